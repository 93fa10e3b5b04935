package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The value of a TLV: hex data for a primitive TLV, child TLVs for a constructed one.
 */
@Namespace(reference = "")
@Root(name = "Value")
public class Value {

    @Attribute(name = "data", required = false)
    private String data;

    @ElementList(entry = "Tlv", inline = true, required = false)
    private List<Tlv> tlvList;

    public String getData() {
        return data;
    }

    public List<Tlv> getTlvList() {
        return tlvList;
    }

}
