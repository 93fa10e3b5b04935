/*
 * Binds the CardProperties element, grouping the ATR data, the contactless settings and three
 * plain-string values: Blocked, GuardTime and Protocol. All are optional and stay null when
 * missing, and no value is parsed or checked here.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

//<CardProperties>
@Namespace(reference = "")
@Root(name = "CardProperties")
public class CardProperties {

    /**
     * Nested ATR element mapped to an Atr object with its own cold and warm values.
     */
    @Element(name = "ATR", required = false)
    private Atr atr;

    @Element(name = "Blocked", required = false)
    private String blocked;

    /**
     * Contactless settings are a nested element mapped to their own bound class.
     */
    @Element(name = "Contactless", required = false)
    private Contactless contactless;

    /**
     * GuardTime is kept as the raw element text. Callers needing a number must parse it themselves
     * and handle null.
     */
    @Element(name = "GuardTime", required = false)
    private String guardTime;

    @Element(name = "Protocol", required = false)
    private String protocol;

    public Atr getAtr() {
        return atr;
    }

    public String getBlocked() {
        return blocked;
    }

    public Contactless getContactless() {
        return contactless;
    }

    public String getGuardTime() {
        return guardTime;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setAtr(Atr atr) {
        this.atr = atr;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public void setContactless(Contactless contactless) {
        this.contactless = contactless;
    }

    public void setGuardTime(String guardTime) {
        this.guardTime = guardTime;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    
}
