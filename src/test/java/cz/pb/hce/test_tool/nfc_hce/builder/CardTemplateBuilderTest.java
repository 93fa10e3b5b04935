/*
 * Builds card templates from bundled asset files and checks both the Card that commands are
 * answered from and the CardTemplateData tree built alongside it. load reads an asset as UTF-8
 * text, can rewrite parts of it, and hands the builder the resulting stream together with a File
 * giving the template's name, so template variants need no extra assets. Each template builder is
 * paired with the card builder class it builds through: HceImageCardTemplateBuilder with
 * HceImageEmvCardBuilder, and CollisCardTemplateBuilder with CollisMasterCardBuilder. The shared
 * card check ties the PPSE, select, GPO and READ RECORD answers together by AID.
 */
package cz.pb.hce.test_tool.nfc_hce.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.nfc_hce.R;
import cz.pb.hce.test_tool.nfc_hce.builder.collis.CollisCardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.collis.CollisMasterCardBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.hce_image.HceImageCardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.builder.hce_image.HceImageEmvCardBuilder;
import cz.pb.hce.test_tool.nfc_hce.model.Card;
import cz.pb.hce.test_tool.nfc_hce.model.CardAuthentication;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateData;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateDataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CardTemplateBuilderTest {

    /**
     * Builds a bundled template; replacements are pairs of a text of it and the text put in its
     * place.
     */
    private static CardTemplate load(CardTemplateBuilder<?> builder, int pathResId, String name,
                                     Class<? extends CardBuilder> cardBuilder, String... replacements) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The asset folder comes from a string resource.
        String path = context.getString(pathResId);
        // try-with-resources closes the asset stream even when the build throws.
        try (InputStream in = context.getAssets().open(path + "/" + name)) {
            String image = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Pairs are applied in order and String.replace changes every occurrence. An odd
            // number of replacement strings runs past the end of the array.
            for (int i = 0; i < replacements.length; i += 2)
                image = image.replace(replacements[i], replacements[i + 1]);
            // The File supplies the template's path and name, which getCardTemplateFile gives
            // back; the content comes from the stream, rewrites included.
            return builder.build(new File(path, name), new ByteArrayInputStream(image.getBytes(StandardCharsets.UTF_8)), cardBuilder);
        }
    }

    /**
     * The PPSE lists the AID, the AID and GPO answers are there, and the READ RECORD keys are the
     * records that the GPO's AFL lists.
     */
    private static void assertCardAgreesWithItsTemplate(Card card, String aid, String... records) {
        // The AID must appear in the PPSE answer and again as the DF name in its own select
        // answer.
        assertEquals(aid, Utils.byteArrayToHexString(Utils.findFirstTypedValue(
                BerTagType.AID_CARD.getBerTag().getByteArray(), card.getResponseApduSelectPpse().getData())));
        assertEquals(aid, Utils.byteArrayToHexString(Utils.findFirstTypedValue(
                BerTagType.DF_NAME.getBerTag().getByteArray(), card.getResponseApduSelectAidMap().get(aid).getData())));
        ResponseApdu gpo = card.getResponseApduGpoMap().get(aid);
        assertEquals("9000", gpo.getResponseApduCode().getHexString());
        assertNotNull(Utils.findFirstTypedValue(BerTagType.AFL.getBerTag().getByteArray(), gpo.getData()));
        // The comparison uses sets, so order is ignored, but every listed key must be present and
        // no other key allowed.
        assertEquals(new HashSet<>(Arrays.asList(records)), card.getResponseApduReadRecordMap().get(aid).keySet());
    }

    /**
     * Returns the first direct child with that label and searches one level only; a miss fails the
     * test.
     */
    private static CardTemplateData child(CardTemplateData parent, int labelResId) {
        for (CardTemplateData data : parent.getCardTemplateDataList()) {
            if (data.getLabelResId() == labelResId)
                return data;
        }
        throw new AssertionError("No child " + labelResId);
    }

    @Test
    public void theMasterCardHceImageLoads() throws Exception {
        CardTemplate template = load(new HceImageCardTemplateBuilder(), R.string.card_template_path_hce_image_master_card,
                "master_card.xml", HceImageEmvCardBuilder.class);
        assertEquals("master_card.xml", template.getCardTemplateFile().getName());

        Card card = template.getCard();
        // Keys are the record number then the SFI, two hex digits each: 0101 is record 1 of SFI 1,
        // and 0102 is record 1 of SFI 2.
        assertCardAgreesWithItsTemplate(card, "A0000000041010", "0101", "0102");
        CardAuthentication authentication = card.getCardAuthenticationMap().get("A0000000041010");
        assertEquals("5499990123456781", Utils.byteArrayToHexString(authentication.getPanValue()));
        // Only the CDOL1's first three bytes, its first tag and length, are checked.
        assertEquals("9F0206", Utils.byteArrayToHexString(authentication.getCdol1Value(), 0, 3));
        assertEquals("80", Utils.byteArrayToHexString(authentication.getCidValue()));
        // This image yields no Visa card authentication related data.
        assertNull(authentication.getVisaCardAuthenticationRelatedData());

        CardTemplateData root = template.getCardTemplateData();
        // The tree has a HEADER root with metadata and application children, and the application's
        // first entries are its FCI and then the DF name.
        assertEquals(CardTemplateDataType.HEADER, root.getCardTemplateDataType());
        assertEquals(R.string.hce_image_template_hce, root.getLabelResId());
        assertEquals("MASTER_CARD", child(child(root, R.string.hce_image_template_metadata),
                R.string.hce_image_template_metadata_category).getValue());
        CardTemplateData application = child(root, R.string.hce_image_template_application);
        assertEquals("A0000000041010", application.getValue());
        CardTemplateData fci = application.getCardTemplateDataList().get(0);
        assertEquals(R.string.ber_tag_fci_template, fci.getLabelResId());
        CardTemplateData dfName = fci.getCardTemplateDataList().get(0);
        assertEquals(R.string.ber_tag_df_name, dfName.getLabelResId());
        // The label info holds the entry's tag in hex.
        assertEquals("84", dfName.getLabelInfo());
        assertEquals(2, child(application, R.string.hce_image_template_application_records).getCardTemplateDataList().size());

        // A record of SFI 16 is served under the key that its READ RECORD gives.
        card = load(new HceImageCardTemplateBuilder(), R.string.card_template_path_hce_image_master_card, "master_card.xml",
                HceImageEmvCardBuilder.class, "08010100 1001", "80010100 1001", "sfi=\"01\"", "sfi=\"10\"").getCard();
        // The rewrite changes the first AFL entry from 08 (SFI 1 shifted by three) to 80 (SFI 16),
        // and the record's sfi attribute from hex 01 to hex 10. Both sides then name SFI 16, and
        // the key comes out as 0110.
        assertCardAgreesWithItsTemplate(card, "A0000000041010", "0110", "0102");
    }

    @Test
    public void theVisaHceImageYieldsVisaCardAuthenticationData() throws Exception {
        CardTemplate template = load(new HceImageCardTemplateBuilder(), R.string.card_template_path_hce_image_visa,
                "visa.xml", HceImageEmvCardBuilder.class);

        Card card = template.getCard();
        // One record key, 0103, which is record 1 of SFI 3.
        assertCardAgreesWithItsTemplate(card, "A0000000031010", "0103");
        CardAuthentication authentication = card.getCardAuthenticationMap().get("A0000000031010");
        assertEquals("9F6604", Utils.byteArrayToHexString(authentication.getPdolValue(), 0, 3));
        // fDDA version, four random bytes, then the card's CTQ.
        byte[] related = authentication.getVisaCardAuthenticationRelatedDataValue();
        // 7 bytes: one version byte, four random bytes and two CTQ bytes.
        assertEquals(7, related.length);
        assertEquals("01", Utils.byteArrayToHexString(related, 0, 1));
        assertEquals("1600", Utils.byteArrayToHexString(related, 5, 2));
        // The shared tag 9F6C is read in the image's category.
        CardTemplateData gpo = child(child(template.getCardTemplateData(), R.string.hce_image_template_application),
                R.string.hce_image_template_application_gpo);
        // get(0) is the GPO response template, and index 4 is its fifth entry.
        assertEquals(R.string.ber_tag_visa_ctq,
                gpo.getCardTemplateDataList().get(0).getCardTemplateDataList().get(4).getLabelResId());
    }

    @Test
    public void theCollisCardImageLoads() throws Exception {
        CardTemplate template = load(new CollisCardTemplateBuilder(), R.string.card_template_path_collis_master_card,
                "master_card.xml", CollisMasterCardBuilder.class);

        Card card = template.getCard();
        assertCardAgreesWithItsTemplate(card, "A0000000041010", "0101", "0102");
        CardAuthentication authentication = card.getCardAuthenticationMap().get("A0000000041010");
        // The ATC of the image is counted up by one.
        assertArrayEquals(new byte[]{0x00, 0x02}, authentication.getAtcValue());
        // A two-byte ATC keeps its byte order.
        card = load(new CollisCardTemplateBuilder(), R.string.card_template_path_collis_master_card, "master_card.xml",
                CollisMasterCardBuilder.class, "<ATC>0001</ATC>", "<ATC>00FF</ATC>").getCard();
        // 0x00FF plus one is 0x0100, so the carry reaches the high byte, which stays first.
        assertArrayEquals(new byte[]{0x01, 0x00}, card.getCardAuthenticationMap().get("A0000000041010").getAtcValue());
        // template still refers to the first, unrewritten build, whose root is labelled as a
        // Collis card image.
        assertEquals(R.string.collis_template_card_image, template.getCardTemplateData().getLabelResId());
    }

    @Test(expected = Exception.class)
    public void aMalformedTemplateFails() throws Exception {
        // The stream ends inside an element. Any Exception passes the test, so it checks only that
        // the build fails.
        new HceImageCardTemplateBuilder().build(new File("broken.xml"),
                new ByteArrayInputStream("<Hce><Metadata><Name>".getBytes()), HceImageEmvCardBuilder.class);
    }
}
