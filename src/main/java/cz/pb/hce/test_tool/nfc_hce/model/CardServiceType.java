/*
 * Enumerates the supported emulated card setups. Each constant binds a card service class, a card
 * reader class, a label string, a logo drawable, a string resource naming the card template path,
 * a template builder class and a card builder class. Getters hand out Class objects rather than
 * instances, so the objects themselves are created elsewhere. All values are set at construction
 * and never change.
 */
package cz.pb.hce.test_tool.nfc_hce.model;

import cz.pb.hce.test_tool.nfc_hce.R;
import cz.pb.hce.test_tool.nfc_hce.builder.CardBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.CardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.collis.CollisCardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.collis.CollisMasterCardBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.hce_image.HceImageCardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.hce_image.HceImageEmvCardBuilder;
import cz.pb.hce.test_tool.nfc_hce.reader.CardReader;
import cz.pb.hce.test_tool.nfc_hce.reader.MasterCardReader;
import cz.pb.hce.test_tool.nfc_hce.service.CardService;
import cz.pb.hce.test_tool.nfc_hce.service.MasterCardService;
import cz.pb.hce.test_tool.nfc_hce.service.VisaService;

/**
 * Card service type.
 */
public enum CardServiceType {

    MASTER_CARD_COLLIS(MasterCardService.class,
            MasterCardReader.class,
            R.string.service_master_card_collis,
            R.drawable.ic_master_card,
            R.string.card_template_path_collis_master_card,
            CollisCardTemplateBuilder.class,
            CollisMasterCardBuilder.class),
    /**
     * Uses the same service, reader and logo as MASTER_CARD_COLLIS, but its own label and template
     * path and the HCE-image builders it shares with VISA_HCE_IMAGE.
     */
    MASTER_CARD_HCE_IMAGE(MasterCardService.class,
            MasterCardReader.class,
            R.string.service_master_card_hce_image,
            R.drawable.ic_master_card,
            R.string.card_template_path_hce_image_master_card,
            HceImageCardTemplateBuilder.class,
            HceImageEmvCardBuilder.class),
    VISA_HCE_IMAGE(VisaService.class,
            MasterCardReader.class,
            R.string.service_visa_hce_image,
            R.drawable.ic_visa,
            R.string.card_template_path_hce_image_visa,
            HceImageCardTemplateBuilder.class,
            HceImageEmvCardBuilder.class);

    /**
     * Bounded class tokens, so each constant can only name a subtype of the matching base type.
     */
    private final Class<? extends CardBuilder> cardBuilder;
    private final Class<? extends CardReader> cardReader;
    private final Class<? extends CardService> cardService;
    private final Class<? extends CardTemplateBuilder> cardTemplateBuilder;
    /**
     * The template path, label and logo are Android resource IDs, not text, files or images; they
     * must be resolved through resources before use.
     */
    private final int cardTemplatePathResId;
    private final int labelResId;
    private final int logoResId;

    /**
     * Arguments run service, reader, label, logo, template path, template builder, card builder,
     * which differs from the field order above; the three int resource IDs are not type-checked
     * against each other, so swapping them in a new constant still compiles.
     */
    CardServiceType(Class<? extends CardService> cardService,
                    Class<? extends CardReader> cardReader,
                    int labelResId,
                    int logoResId,
                    int cardTemplatePathResId,
                    Class<? extends CardTemplateBuilder> cardTemplateBuilder,
                    Class<? extends CardBuilder> cardBuilder) {
        this.cardService = cardService;
        this.cardReader = cardReader;
        this.labelResId = labelResId;
        this.logoResId = logoResId;
        this.cardTemplatePathResId = cardTemplatePathResId;
        this.cardTemplateBuilder = cardTemplateBuilder;
        this.cardBuilder = cardBuilder;
    }

    public Class<? extends CardBuilder> getCardBuilder() {
        return cardBuilder;
    }

    public Class<? extends CardReader> getCardReader() {
        return cardReader;
    }

    public Class<? extends CardService> getCardService() {
        return cardService;
    }

    public Class<? extends CardTemplateBuilder> getCardTemplateBuilder() {
        return cardTemplateBuilder;
    }

    public int getCardTemplatePathResId() {
        return cardTemplatePathResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public int getLogoResId() {
        return logoResId;
    }

}
