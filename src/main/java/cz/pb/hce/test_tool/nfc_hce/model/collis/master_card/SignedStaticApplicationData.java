package cz.pb.hce.test_tool.nfc_hce.model.collis.master_card;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

//	<SignedStaticApplicationData Text="">
@Namespace(reference = "")
@Root(name = "SignedStaticApplicationData", strict = false)
public class SignedStaticApplicationData {

    /**
     * The signed static application data in hex, written as tag 93 into a record.
     */
    @Attribute(name = "Text", required = false)
    private String text;

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text == null ? "" : text + " | ";
    }

}
