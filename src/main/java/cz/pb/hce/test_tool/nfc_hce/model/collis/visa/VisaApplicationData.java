package cz.pb.hce.test_tool.nfc_hce.model.collis.visa;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Visa application data of a card image. Nothing reads its content, so its elements are skipped.
 */
@Root(name = "VISApplicationData", strict = false)
@Namespace(reference = "")
public class VisaApplicationData {
}
