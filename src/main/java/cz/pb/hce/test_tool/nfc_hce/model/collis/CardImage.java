/*
 * Acts as the root of the card image XML model. Simple XML fills it with the card properties, the
 * file properties, the PPSE and PSE elements and any number of Application elements. Each part is
 * optional, so a caller reading a deserialized image must expect null for any missing section,
 * including the application list.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

//<CardImage>
@Namespace(reference = "")
@Root(name = "CardImage")
public class CardImage {

    /**
     * With inline set, the Application elements appear directly as repeated children of CardImage,
     * with no wrapping list element. Their document order is kept in the list.
     */
    @ElementList(entry = "Application", inline = true, name = "Application", required = false)
    private List<Application> applicationList;

    @Element(name = "CardProperties", required = false)
    private CardProperties cardProperties;

    @Element(name = "FileProperties", required = false)
    private FileProperties fileProperties;

    @Element(name = "PPSE", required = false)
    private Ppse ppse;

    @Element(name = "PSE", required = false)
    private Pse pse;

    /**
     * Returns the field's list reference itself, so changes made by a caller affect this image.
     * The result is null when the input had no Application elements.
     */
    public List<Application> getApplicationList() {
        return applicationList;
    }

    public CardProperties getCardProperties() {
        return cardProperties;
    }

    public FileProperties getFileProperties() {
        return fileProperties;
    }

    public Ppse getPpse() {
        return ppse;
    }

    public Pse getPse() {
        return pse;
    }

    public void setApplicationList(List<Application> applicationList) {
        this.applicationList = applicationList;
    }

    public void setCardProperties(CardProperties cardProperties) {
        this.cardProperties = cardProperties;
    }

    public void setFileProperties(FileProperties fileProperties) {
        this.fileProperties = fileProperties;
    }

    public void setPpse(Ppse ppse) {
        this.ppse = ppse;
    }

    public void setPse(Pse pse) {
        this.pse = pse;
    }
    
}
