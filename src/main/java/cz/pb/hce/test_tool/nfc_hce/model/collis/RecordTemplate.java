/*
 * Maps one RecordTemplate element: four optional attributes and an optional Template child holding
 * a tree of nested templates and tags. toString summarises only the attributes.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "RecordTemplate")
@Namespace(reference = "")
public class RecordTemplate {

    @Element(required = false, name = "Template")
    private Template template;

    /**
     * Kept as the raw attribute string. Nothing in this class interprets it.
     */
    @Attribute(required = false, name = "OfflineDataAuthentication")
    private String offlineDataAuthentication;

    @Attribute(required = false, name = "RecordNumber")
    private String recordNumber;

    @Attribute(required = false, name = "ShortFileIdentifier")
    private String shortFileIdentifier;

    /**
     * The only non-string attribute. Simple converts the text to an Integer on read, so a
     * non-numeric value makes reading fail. Being a boxed type, it stays null when absent instead
     * of becoming 0.
     */
    @Attribute(required = false, name = "VLP")
    private Integer vlp;

    public String getOfflineDataAuthentication() {
        return offlineDataAuthentication;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public String getShortFileIdentifier() {
        return shortFileIdentifier;
    }

    public Template getTemplate() {
        return template;
    }

    public Integer getVlp() {
        return vlp;
    }

    public void setOfflineDataAuthentication(String offlineDataAuthentication) {
        this.offlineDataAuthentication = offlineDataAuthentication;
    }

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setShortFileIdentifier(String shortFileIdentifier) {
        this.shortFileIdentifier = shortFileIdentifier;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public void setVlp(Integer vlp) {
        this.vlp = vlp;
    }

    @Override
    public String toString() {
        // Prints the four attributes under short labels and leaves out the template. A record with
        // only RecordNumber="2" gives "[oda = 'null', rec = '2', sfi = 'null', vlp = 'null']".
        return "[oda = '"
                + offlineDataAuthentication
                + "', rec = '"
                + recordNumber
                + "', sfi = '"
                + shortFileIdentifier
                + "', vlp = '"
                + vlp + "']";
    }

}
