/*
 * Binds the root Hce element. Metadata is mandatory; the PPSE and the applications may be absent
 * and then stay null for the template builder to skip.
 */
package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Root of an HCE image: metadata, the PPSE and the applications.
 */
@Namespace(reference = "")
@Root(name = "Hce")
public class Hce {

    /**
     * Required: parsing fails without it, and HceImageCardTemplateBuilder reads it without a null
     * check.
     */
    @Element(name = "Metadata")
    private Metadata metadata;

    @Element(name = "Ppse", required = false)
    private Ppse ppse;

    @Element(name = "Applications", required = false)
    private Applications applications;

    public Metadata getMetadata() {
        return metadata;
    }

    public Ppse getPpse() {
        return ppse;
    }

    public Applications getApplications() {
        return applications;
    }

}
