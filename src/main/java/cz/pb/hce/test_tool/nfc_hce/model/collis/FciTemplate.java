/*
 * Binds the FCITemplate element and its optional Template child. Without strict = false, an
 * unexpected child element makes parsing fail.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Holds the template of the SELECT AID response (FCI).
 */
@Root(name = "FCITemplate")
@Namespace(reference = "")
public class FciTemplate {

    @Element(required = false, name = "Template")
    private Template template;

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

}
