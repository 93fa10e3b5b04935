/*
 * Binds the ATR element of the card image XML, holding the cold and warm ATR values as optional
 * raw strings that stay null when absent.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

//	<ATR>
@Namespace(reference = "")
@Root(name = "ATR")
public class Atr {

    /**
     * ColdATR and WarmATR are separate child elements. Either may be missing independently of the
     * other.
     */
    @Element(name = "ColdATR", required = false)
    private String coldAtr;

    @Element(name = "WarmATR", required = false)
    private String warmAtr;

    public String getColdAtr() {
        return coldAtr;
    }

    public String getWarmAtr() {
        return warmAtr;
    }

    public void setColdAtr(String coldAtr) {
        this.coldAtr = coldAtr;
    }

    public void setWarmAtr(String warmAtr) {
        this.warmAtr = warmAtr;
    }

}
