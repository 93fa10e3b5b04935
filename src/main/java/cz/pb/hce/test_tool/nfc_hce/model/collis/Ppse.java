/*
 * Maps a PPSE XML element with optional DirectoryIdentifier and FCI strings and an optional
 * RecordTemplates subtree. It uses the same child tags and types as Pse under a different root
 * tag.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "PPSE")
@Namespace(reference = "")
public class Ppse {

    @Element(required = false, name = "DirectoryIdentifier")
    private String directoryIdentifier;

    @Element(required = false, name = "FCI")
    private String fci;

    /**
     * Simple builds a RecordTemplates object from this child, or leaves the field null when the
     * child is absent, so callers check it before walking the templates.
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
