/*
 * Binds a CreatedBy element, with name and version attributes and the element's text content, each
 * optional and left null when missing. toString gives a compact readable form.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

//<CreatedBy name="" version="">
@Namespace(reference = "")
@Root(name = "CreatedBy")
public class CreatedBy {

    @Attribute(name = "name", required = false)
    private String name;

    @Text(required = false)
    private String value;

    @Attribute(name = "version", required = false)
    private String version;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints name, version, then text value, skipping nulls and ending each part with " | ".
        // For name "Tool", version null and value "x" this yields "Tool | x | ". With all three
        // null it yields an empty string.
        return (name == null ? "" : name + " | ") +
                (version == null ? "" : version + " | ") +
                (value == null ? "" : value + " | ");
    }

}
