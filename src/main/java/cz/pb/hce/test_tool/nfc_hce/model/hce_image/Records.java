/*
 * Holds the Record elements placed directly inside Records (inline). The list may be null when
 * there is none.
 */
package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.List;

@Namespace(reference = "")
@Root(name = "Records")
public class Records {

    @ElementList(entry = "Record", inline = true, required = false)
    private List<Record> recordList;

    public List<Record> getRecordList() {
        return recordList;
    }

}
