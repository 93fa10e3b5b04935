/*
 * Binds one Application element of the card image XML through Simple XML annotations, with the
 * Type attribute and a set of optional child elements. Simple values such as AID, FCI, Blocked and
 * KernelIdentifier stay as raw strings, with no parsing or checks. The structured children (AFL,
 * Keys, LogRecord, RecordTemplates and the two scheme-specific data blocks) map to their own bound
 * classes. Each child is optional and left null when missing. Nothing here requires that only one
 * of the MCHIP or VIS data blocks is present, so both can be set at once.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import cz.pb.hce.test_tool.nfc_hce.model.collis.master_card.MChipApplicationData;
import cz.pb.hce.test_tool.nfc_hce.model.collis.visa.VisaApplicationData;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

//	<Application Type="">
@Namespace(reference = "")
@Root(name = "Application")
public class Application {

    /**
     * Nested AFL element, deserialized into an Afl object with its own attributes and text, unlike
     * the plain-string AFLVLP sibling below.
     */
    @Element(name = "AFL", required = false)
    private Afl afl;

    @Element(name = "AFLVLP", required = false)
    private String aflvlp;

    @Element(name = "AID", required = false)
    private String aid;

    @Element(name = "Blocked", required = false)
    private String blocked;

    @Element(name = "FCI", required = false)
    private String fci;

    @Element(name = "KernelIdentifier", required = false)
    private String kernelIdentifier;

    @Element(name = "Keys", required = false)
    private Keys keys;

    @Element(name = "LogRecord", required = false)
    private LogRecord logRecord;

    @Element(name = "MCHIPApplicationData", required = false)
    private MChipApplicationData mChipApplicationData;

    @Element(name = "RecordTemplates", required = false)
    private RecordTemplates recordTemplates;

    /**
     * Type is an XML attribute on the Application tag rather than a child element. toString
     * reports only this value.
     */
    @Attribute(name = "Type", required = false)
    private String type;

    /**
     * The element name must match the XML tag exactly as spelled here, or the VIS data block will
     * silently stay null, because it is not required.
     */
    @Element(name = "VISApplicationData", required = false)
    private VisaApplicationData visaApplicationData;

    public Afl getAfl() {
        return afl;
    }

    public String getAflvlp() {
        return aflvlp;
    }

    public String getAid() {
        return aid;
    }

    public String getBlocked() {
        return blocked;
    }

    public String getFci() {
        return fci;
    }

    public String getKernelIdentifier() {
        return kernelIdentifier;
    }

    public Keys getKeys() {
        return keys;
    }

    public LogRecord getLogRecord() {
        return logRecord;
    }

    public MChipApplicationData getMChipApplicationData() {
        return mChipApplicationData;
    }

    public RecordTemplates getRecordTemplates() {
        return recordTemplates;
    }

    public String getType() {
        return type;
    }

    public VisaApplicationData getVisaApplicationData() {
        return visaApplicationData;
    }

    public void setAfl(Afl afl) {
        this.afl = afl;
    }

    public void setAflvlp(String aflvlp) {
        this.aflvlp = aflvlp;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public void setFci(String fci) {
        this.fci = fci;
    }

    public void setKernelIdentifier(String kernelIdentifier) {
        this.kernelIdentifier = kernelIdentifier;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    public void setLogRecord(LogRecord logRecord) {
        this.logRecord = logRecord;
    }

    public void setMChipApplicationData(MChipApplicationData mChipApplicationData) {
        this.mChipApplicationData = mChipApplicationData;
    }

    public void setRecordTemplates(RecordTemplates recordTemplates) {
        this.recordTemplates = recordTemplates;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisaApplicationData(VisaApplicationData visaApplicationData) {
        this.visaApplicationData = visaApplicationData;
    }

    @Override
    public String toString() {
        // Shows only the Type attribute in brackets. String concatenation turns a missing type
        // into "[null]".
        return "[" + type + "]";
    }

}
