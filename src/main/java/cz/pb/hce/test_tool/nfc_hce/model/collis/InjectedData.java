/*
 * Binds one InjectedData element, with three optional attributes and the element's text content as
 * plain strings, each left null when absent. toString joins whichever of them are present into one
 * line for display.
 */
package cz.pb.hce.test_tool.nfc_hce.model.collis;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

//	<InjectedData Place="" Tag="" Text="">xxx</InjectedData>
@Namespace(reference = "")
@Root(name = "InjectedData")
public class InjectedData {

    @Attribute(name = "Place", required = false)
    private String place;

    @Attribute(name = "Tag", required = false)
    private String tag;

    @Attribute(name = "Text", required = false)
    private String text;

    @Text(required = false)
    private String value;

    public String getPlace() {
        return place;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Order is place, tag, text, value, with nulls skipped and each present part followed by "
        // | ". For place "P", tag null, text "T" and value "01" the result is "P | T | 01 | ".
        return (place == null ? "" : place + " | ") +
                (tag == null ? "" : tag + " | ") +
                (text == null ? "" : text + " | ") +
                (value == null ? "" : value + " | ");
    }

}
