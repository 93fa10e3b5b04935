/*
 * Maps one LogRecord XML element through the Simple XML framework: three optional attributes and
 * the element's text content. All are kept as strings that stay null when absent, and toString
 * joins whichever are present.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "LogRecord")
@Namespace(reference = "")
public class LogRecord {

    @Attribute(required = false, name = "ShortFileIdentifier")
    private String shortFileIdentifier;

    @Attribute(required = false, name = "RecordNumber")
    private String recordNumber;

    @Attribute(required = false, name = "Data")
    private String data;

    @Text(required = false)
    private String value;

    public String getData() {
        return data;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public String getShortFileIdentifier() {
        return shortFileIdentifier;
    }

    public String getValue() {
        return value;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setShortFileIdentifier(String shortFileIdentifier) {
        this.shortFileIdentifier = shortFileIdentifier;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Appends each non-null value with a trailing " | ", in the order data, record number,
        // short file identifier, text, and skips nulls. Data="AB" and RecordNumber="1" alone give
        // "AB | 1 | ", and all null gives an empty result.
        return (data == null ? "" : (data + " | "))
                + (recordNumber == null ? "" : (recordNumber + " | "))
                + (shortFileIdentifier == null ? "" : (shortFileIdentifier + " | "))
                + (value == null ? "" : (value + " | "));
    }

}
