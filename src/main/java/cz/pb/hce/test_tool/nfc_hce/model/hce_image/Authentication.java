package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Keys of an application in hex: the issuer master key for the cryptograms and the ICC RSA key
 * pair (modulus and private exponent) for the signatures.
 */
@Namespace(reference = "")
@Root(name = "Authentication")
public class Authentication {

    @Element(name = "Imk", required = false)
    private String imk;

    @Element(name = "IccPkModulus", required = false)
    private String iccPkModulus;

    @Element(name = "IccSk", required = false)
    private String iccSk;

    public String getImk() {
        return imk;
    }

    public String getIccPkModulus() {
        return iccPkModulus;
    }

    public String getIccSk() {
        return iccSk;
    }

}
