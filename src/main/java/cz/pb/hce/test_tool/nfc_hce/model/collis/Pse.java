/*
 * Maps a PSE XML element. Its three optional children carry the same tags and types as in Ppse,
 * and only the root tag differs.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "PSE")
@Namespace(reference = "")
public class Pse {

    @Element(required = false, name = "DirectoryIdentifier")
    private String directoryIdentifier;

    @Element(required = false, name = "FCI")
    private String fci;

    /**
     * The nested subtree is null when the document has no RecordTemplates child. The two string
     * fields likewise stay null when their elements are missing.
     */
    @Element(required = false, name = "RecordTemplates")
    private RecordTemplates recordTemplates;

    public String getDirectoryIdentifier() {
        return directoryIdentifier;
    }

    public String getFci() {
        return fci;
    }

    public RecordTemplates getRecordTemplates() {
        return recordTemplates;
    }

    public void setDirectoryIdentifier(String directoryIdentifier) {
        this.directoryIdentifier = directoryIdentifier;
    }

    public void setFci(String fci) {
        this.fci = fci;
    }

    public void setRecordTemplates(RecordTemplates recordTemplates) {
        this.recordTemplates = recordTemplates;
    }

}
