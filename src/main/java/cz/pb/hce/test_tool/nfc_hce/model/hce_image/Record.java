package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A READ RECORD response, found by its record number and SFI (hex bytes, e.g. "01" and "01").
 */
@Namespace(reference = "")
@Root(name = "Record")
public class Record {

    @Attribute(name = "number")
    private String number;

    @Attribute(name = "sfi")
    private String sfi;

    @Element(name = "Tlv", required = false)
    private Tlv tlv;

    public String getNumber() {
        return number;
    }

    public String getSfi() {
        return sfi;
    }

    public Tlv getTlv() {
        return tlv;
    }

}
