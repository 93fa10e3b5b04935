package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A TLV: its hex tag, its entity (empty for a primitive TLV, "constructed" for a template) and
 * its value.
 */
@Namespace(reference = "")
@Root(name = "Tlv")
public class Tlv {

    @Attribute(name = "type")
    private String type;

    @Attribute(name = "entity", required = false)
    private String entity;

    @Element(name = "Value")
    private Value value;

    public String getType() {
        return type;
    }

    public String getEntity() {
        return entity;
    }

    public Value getValue() {
        return value;
    }

}
