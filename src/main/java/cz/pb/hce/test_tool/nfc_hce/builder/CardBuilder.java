package cz.pb.hce.test_tool.nfc_hce.builder;

import cz.pb.hce.test_tool.nfc_hce.model.Card;

/**
 * Builds a Card from a parsed card template. A subclass is created by reflection with the
 * template's parsed root as its only constructor argument.
 */
public abstract class CardBuilder {

    public abstract Card build();

}
