/*
 * Holds one AFL element of the card image XML, bound by the Simple XML framework. The Text and
 * Type attributes and the element's text content each map to one String field, and each stays null
 * when absent from the input.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

//	<AFL Text="" Type="">
@Namespace(reference = "")
@Root(name = "AFL")
public class Afl {

    @Attribute(name = "Text", required = false)
    private String text;

    @Attribute(name = "Type", required = false)
    private String type;

    @Text(required = false)
    private String value;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Joins only the non-null parts in the order type, text, value, each followed by " | ".
        // For type "A", text null and value "B" this gives "A | B | ", and it gives an empty
        // string when all three are null.
        return (type == null ? "" : type + " | ") +
                (text == null ? "" : text + " | ") +
                (value == null ? "" : value + " | ");
    }

}
