package cz.pb.hce.test_tool.nfc_hce.model.collis.master_card;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

//	<SignedStaticApplicationData Text="" Type="">
@Namespace(reference = "")
@Root(name = "SignedStaticApplicationData", strict = false)
public class SignedStaticApplicationData {

    /**
     * The signed static application data in hex, written as tag 93 into a record.
     */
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
        return (type == null ? "" : type + " | ") +
                (text == null ? "" : text + " | ") +
                (value == null ? "" : value + " | ");
    }

}
