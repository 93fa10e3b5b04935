package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * One application: its SELECT AID response (FCI), GPO response, records, GENERATE AC data and
 * keys. The AID must be written as the PPSE lists it.
 */
@Namespace(reference = "")
@Root(name = "Application")
public class Application {

    @Attribute(name = "aid", required = false)
    private String aid;

    @Element(name = "Tlv", required = false)
    private Tlv tlv;

    @Element(name = "Gpo", required = false)
    private Gpo gpo;

    @Element(name = "Records", required = false)
    private Records records;

    @Element(name = "Gac", required = false)
    private Gac gac;

    @Element(name = "Authentication", required = false)
    private Authentication authentication;

    public String getAid() {
        return aid;
    }

    public Tlv getTlv() {
        return tlv;
    }

    public Gpo getGpo() {
        return gpo;
    }

    public Records getRecords() {
        return records;
    }

    public Gac getGac() {
        return gac;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

}
