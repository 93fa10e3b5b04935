/*
 * Builds the template data of a parsed Collis CardImage by handing the image to
 * CollisCardTemplateDataInterpreter.build.
 */
package cz.pb.hce.test_tool.nfc_hce.builder.collis;

import cz.pb.hce.test_tool.nfc_hce.builder.CardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateData;
import cz.pb.hce.test_tool.nfc_hce.model.collis.CardImage;

/**
 * Reads a Collis card image; its template data comes from CollisCardTemplateDataInterpreter.
 */
public class CollisCardTemplateBuilder extends CardTemplateBuilder<CardImage>
{
    public CollisCardTemplateBuilder()
    {
        // Gives the base builder CardImage.class, the runtime class of the type parameter.
        super(CardImage.class);
    }

    @Override
    protected CardTemplateData buildCardTemplateData(CardImage cardImage)
    {
        return CollisCardTemplateDataInterpreter.build(cardImage);
    }
}
