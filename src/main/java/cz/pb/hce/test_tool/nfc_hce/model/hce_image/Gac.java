package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The GENERATE AC data: read for the card authentication, never served.
 */
@Namespace(reference = "")
@Root(name = "Gac")
public class Gac {

    @Element(name = "Tlv", required = false)
    private Tlv tlv;

    public Tlv getTlv() {
        return tlv;
    }

}
