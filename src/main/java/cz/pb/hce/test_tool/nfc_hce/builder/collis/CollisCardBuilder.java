/*
 * Base for builders of a card from a Collis card image. The image is fixed in the constructor and
 * given to subclasses through getCardImage.
 */
package cz.pb.hce.test_tool.nfc_hce.builder.collis;

import cz.pb.hce.test_tool.nfc_hce.builder.CardBuilder;
import cz.pb.hce.test_tool.nfc_hce.model.collis.CardImage;

/**
 * Card builder of a Collis card image.
 */
public abstract class CollisCardBuilder extends CardBuilder
{
    private final CardImage cardImage;

    public CollisCardBuilder(CardImage cardImage)
    {
        this.cardImage = cardImage;
    }

    protected CardImage getCardImage()
    {
        return cardImage;
    }
}
