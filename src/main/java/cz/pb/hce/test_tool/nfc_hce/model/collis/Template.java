/*
 * Recursive tree node for a Template element: a TemplateTag attribute, nested Template children of
 * the same type, Tag entries read as strings and optional InjectedData. Deeper levels are reached
 * only through templateList. Each list stays null when its entries are absent.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Template")
@Namespace(reference = "")
public class Template {

    @Attribute(required = false, name = "TemplateTag")
    private String templateTag;

    /**
     * Inline lists for both Template and Tag entries let them appear directly under the parent
     * Template. Each element type goes to its own list.
     */
    @ElementList(required = false, entry = "Template", inline = true, name = "Template")
    private List<Template> templateList;

    @ElementList(required = false, entry = "Tag", inline = true, name = "Tag")
    private List<String> tagList;

    @Element(required = false, name = "InjectedData")
    private InjectedData injectedData;

    public InjectedData getInjectedData() {
        return injectedData;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public List<Template> getTemplateList() {
        return templateList;
    }

    public String getTemplateTag() {
        return templateTag;
    }

    public void setInjectedData(InjectedData injectedData) {
        this.injectedData = injectedData;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setTemplateList(List<Template> templateList) {
        this.templateList = templateList;
    }

    public void setTemplateTag(String templateTag) {
        this.templateTag = templateTag;
    }

    @Override
    public String toString() {
        // Shows only the tag attribute, for example "[null]" when TemplateTag is absent. Children
        // and tags are left out.
        return "[" + templateTag + "]";
    }

}
