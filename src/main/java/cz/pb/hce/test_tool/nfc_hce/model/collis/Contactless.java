/*
 * Binds the Contactless element of a Collis image: its optional Type attribute and text content.
 * Unknown content is skipped because strict is false.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

//	<Contactless Type="">
@Namespace(reference = "")
@Root(name = "Contactless", strict = false)
public class Contactless {

    @Attribute(name = "Type", required = false)
    private String type;

    @Text(required = false)
    private String value;

    @Override
    public String toString() {
        // Joins the non-null parts, each followed by " | ". For example, type "A" with no value
        // gives "A | ".
        return (type == null ? "" : type + " | ") +
                (value == null ? "" : value + " | ");
    }

}
