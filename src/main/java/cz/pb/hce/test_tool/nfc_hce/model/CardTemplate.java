/*
 * Pairs a template File with a Card and the CardTemplateData shown for it; all three are set once
 * in the constructor and are final afterwards.
 */
package cz.pb.hce.test_tool.nfc_hce.model;

import java.io.File;
import java.io.Serializable;

/**
 * Card template with its file, card and displayed data.
 */
public class CardTemplate implements Serializable {

    private final Card card;
    private final CardTemplateData cardTemplateData;
    private final File cardTemplateFile;

    public CardTemplate(File cardTemplateFile, Card card, CardTemplateData cardTemplateData) {
        this.cardTemplateFile = cardTemplateFile;
        this.card = card;
        this.cardTemplateData = cardTemplateData;
    }

    public Card getCard() {
        return card;
    }

    public CardTemplateData getCardTemplateData() {
        return cardTemplateData;
    }

    public File getCardTemplateFile() {
        return cardTemplateFile;
    }

    @Override
    public String toString() {
        // Card and CardTemplateData override no toString, so they print in the default
        // class-name-and-hash form, while the File prints its path.
        return "CardTemplate{" +
                "cardTemplateFile=" + cardTemplateFile +
                ", card=" + card +
                ", cardTemplateData=" + cardTemplateData +
                '}';
    }

}
