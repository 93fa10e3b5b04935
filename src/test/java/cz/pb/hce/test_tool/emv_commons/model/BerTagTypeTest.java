/*
 * Checks BerTagType lookups by tag bytes and by hex text, and checks that resource ids agree
 * between two generated R classes. Some tags belong to more than one type, so findByHexString
 * returns every match and valueOf with a candidate array picks the one whose category matches the
 * BerTag's. Robolectric supplies the application whose strings resolve the label ids.
 */
package cz.pb.hce.test_tool.emv_commons.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BerTagTypeTest {

    @Test
    public void aSharedTagResolvesByCategory() {
        // Hex text is matched without regard to case, and the list holds every type with that tag
        // in the order asserted below.
        List<BerTagType> found = BerTagType.findByHexString("9f6c");
        assertEquals(Arrays.asList(BerTagType.MASTER_CARD_MAGSTRIPE_APPLICATION_VERSION, BerTagType.VISA_CTQ), found);

        BerTagType[] candidates = found.toArray(new BerTagType[0]);
        // The tag bytes are the same and only the categories differ, so the category alone decides
        // which candidate comes back.
        assertEquals(BerTagType.VISA_CTQ, BerTagType.valueOf(candidates, new BerTag("9F6C", BerTagCategory.VISA)));
        assertEquals(BerTagType.MASTER_CARD_MAGSTRIPE_APPLICATION_VERSION,
                BerTagType.valueOf(candidates, new BerTag("9F6C", BerTagCategory.MASTER_CARD)));
        // No candidate has the EMV category, so the lookup gives null instead of falling back to
        // the first candidate.
        assertNull(BerTagType.valueOf(candidates, new BerTag("9F6C", BerTagCategory.EMV)));
    }

    @Test
    public void lookupsByTagBytes() {
        // The one-argument valueOf searches all types, and 9F10 in the EMV category resolves to
        // IAD.
        assertEquals(BerTagType.IAD, BerTagType.valueOf(new BerTag(new byte[]{(byte) 0x9F, 0x10}, BerTagCategory.EMV)));
        // Spaces in the hex text are ignored, and the two-byte tag starting BF is matched whole.
        assertEquals(Arrays.asList(BerTagType.FCI_ISSUER_DISCRETIONARY_DATA), BerTagType.findByHexString("BF 0C"));
        // An unknown tag gives an empty list, not null.
        assertTrue(BerTagType.findByHexString("DF01").isEmpty());
        assertEquals("Issuer Application Data",
                RuntimeEnvironment.getApplication().getString(BerTagType.IAD.getLabelResId()));
    }

    /**
     * The generated R must give each name of the committed nfc_hce R that it holds the same id.
     */
    @Test
    public void generatedIdsAgreeWithTheCommittedR() throws Exception {
        // Only names found in both R classes are counted, so the floor at the end fails if the
        // lookups matched nothing.
        int compared = 0;
        for (String type : new String[]{"string", "drawable", "xml"}) {
            // Nested R classes are loaded by their binary names, with $ before the resource type.
            Class<?> app = Class.forName("cz.pb.hce.test_tool.R$" + type);
            for (Field committed : Class.forName("cz.pb.hce.test_tool.nfc_hce.R$" + type).getFields()) {
                try {
                    // getField throws NoSuchFieldException when the app's R lacks the name, and
                    // that case is skipped without counting.
                    Field generated = app.getField(committed.getName());
                    // getInt(null) reads the static int, and the field name becomes the failure
                    // message.
                    assertEquals(committed.getName(), committed.getInt(null), generated.getInt(null));
                    compared++;
                } catch (NoSuchFieldException notUsed) {
                    // A name that no code uses is not written.
                }
            }
        }
        // At least as many ids must have been compared as there are tag types.
        assertTrue(compared >= BerTagType.values().length);
    }
}
