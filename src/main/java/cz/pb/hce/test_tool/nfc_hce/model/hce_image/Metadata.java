/*
 * Binds the six optional text children of Metadata, any of which may be null after parsing.
 * HceImageCardTemplateBuilder lists them all and uses category to pick the tag labels.
 */
package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Describes an HCE image. The category is a BerTagCategory name; empty means EMV.
 */
@Namespace(reference = "")
@Root(name = "Metadata")
public class Metadata {

    @Element(name = "Name", required = false)
    private String name;

    @Element(name = "Author", required = false)
    private String author;

    /**
     * Must be absent, empty or the exact name of a BerTagCategory constant. Other text makes the
     * template builder's valueOf throw.
     */
    @Element(name = "Category", required = false)
    private String category;

    @Element(name = "Description", required = false)
    private String description;

    @Element(name = "Version", required = false)
    private String version;

    @Element(name = "Workflow", required = false)
    private String workflow;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getWorkflow() {
        return workflow;
    }

}
