/*
 * Holds the Application elements placed directly inside Applications, since inline = true needs no
 * wrapper element. With required = false the list may be null.
 */
package cz.pb.hce.test_tool.nfc_hce.model.hce_image;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.List;

@Namespace(reference = "")
@Root(name = "Applications")
public class Applications {

    @ElementList(entry = "Application", inline = true, required = false)
    private List<Application> applicationList;

    public List<Application> getApplicationList() {
        return applicationList;
    }

}
