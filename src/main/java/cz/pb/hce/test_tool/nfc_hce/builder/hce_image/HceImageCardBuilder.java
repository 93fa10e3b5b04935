/*
 * Base for builders of a card from a parsed Hce image. The image is set once and read by
 * subclasses through getHce.
 */
package cz.pb.hce.test_tool.nfc_hce.builder.hce_image;

import cz.pb.hce.test_tool.nfc_hce.builder.CardBuilder;
import cz.pb.hce.test_tool.nfc_hce.model.hce_image.Hce;

/**
 * Card builder of an HCE image.
 */
public abstract class HceImageCardBuilder extends CardBuilder {

    private final Hce hce;

    public HceImageCardBuilder(Hce hce) {
        this.hce = hce;
    }

    protected Hce getHce() {
        return hce;
    }

}
