/*
 * Binds the Gpo element. Its one optional Tlv child holds the answer, and getTlv returns null when
 * it is missing.
 */
package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The GET PROCESSING OPTIONS response.
 */
@Namespace(reference = "")
@Root(name = "Gpo")
public class Gpo {

    @Element(name = "Tlv", required = false)
    private Tlv tlv;

    public Tlv getTlv() {
        return tlv;
    }

}
