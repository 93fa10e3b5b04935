/*
 * Binds the FileProperties element, which describes the card image file itself. It holds author,
 * date-time and file values as raw strings, plus a nested CreatedBy element, and each of these
 * stays null when missing.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

//<FileProperties>
@Namespace(reference = "")
@Root(name = "FileProperties")
public class FileProperties {

    @Element(name = "Author", required = false)
    private String author;

    /**
     * Nested element mapped to CreatedBy, which carries its own name and version attributes.
     */
    @Element(name = "CreatedBy", required = false)
    private CreatedBy createdBy;

    /**
     * Kept as the raw text of the element, with no date parsing or format check.
     */
    @Element(name = "DateTime", required = false)
    private String dateTime;

    @Element(name = "File", required = false)
    private String file;

    public String getAuthor() {
        return author;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getFile() {
        return file;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setFile(String file) {
        this.file = file;
    }

}
