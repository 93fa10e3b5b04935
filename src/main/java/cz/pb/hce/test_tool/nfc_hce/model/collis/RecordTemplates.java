/*
 * Holds the contents of a RecordTemplates element: an optional FCITemplate child and a list of
 * RecordTemplate entries.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "RecordTemplates")
@Namespace(reference = "")
public class RecordTemplates {

    @Element(required = false, name = "FCITemplate")
    private FciTemplate fciTemplate;

    /**
     * Inline, so RecordTemplate elements sit directly inside RecordTemplates with no wrapper. When
     * none are present the field stays null rather than an empty list, so callers check before
     * iterating.
     */
    @ElementList(required = false, entry = "RecordTemplate", inline = true, name = "RecordTemplate")
    private List<RecordTemplate> recordTemplateList;

    public FciTemplate getFciTemplate() {
        return fciTemplate;
    }

    public List<RecordTemplate> getRecordTemplateList() {
        return recordTemplateList;
    }

    public void setFciTemplate(FciTemplate fciTemplate) {
        this.fciTemplate = fciTemplate;
    }

    public void setRecordTemplateList(List<RecordTemplate> recordTemplateList) {
        this.recordTemplateList = recordTemplateList;
    }

}
