/*
 * Drives card emulation end to end under Robolectric. Preferences pick a service type and a
 * template, CardServiceFactory.configure loads them, and services built by Robolectric answer
 * command APDUs the way a terminal would send them. Every outcome is read from the config, info or
 * error broadcasts the code sends, and a helper drains these so each check sees only what the
 * latest step sent. setUp switches on NFC hardware, both NFC features and the adapter; tests
 * switch them off to reach device errors. Every test calls select before it builds a service or
 * reads a card.
 */
package cz.pb.hce.test_tool.nfc_hce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;

import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceState;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceType;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;
import cz.pb.hce.test_tool.nfc_hce.service.CardService;
import cz.pb.hce.test_tool.nfc_hce.service.MasterCardService;
import cz.pb.hce.test_tool.nfc_hce.service.VisaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {

    /**
     * CDOL1 data comes to 43 bytes once %s is filled with four bytes: 6+6+2+5+2+3+1+4+1+2+8+3.
     * Only the %s bytes vary between commands.
     */
    private static final String CDOL1_DATA = "000000001000 000000000000 0203 0000000000 0203 261216 00 %s 22 0000 0000000000000000 1F0302";
    /**
     * Laid out in the order of the PDOL that visa.xml returns, checked in the fDDA test. With %s
     * filled it is 33 bytes, wrapped after 8321.
     */
    private static final String PDOL_DATA = "36000000 000000001000 000000000000 0203 0000000000 0203 261216 00 %s";

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // These switches are the conditions whose absence the configure test turns into device
        // errors.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(true);
    }

    private void select(String type, String template) {
        // commit writes synchronously, so configure reads the new values straight away.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("keyCardServiceType", type).putString("keyCardTemplate", template).commit();
        // configure reports its result only as a broadcast, either config or error.
        CardServiceFactory.INSTANCE.configure(application);
    }

    private List<Intent> broadcasts() {
        // The broadcasts are copied before clearing, so the returned list survives the clear and
        // the next call sees only newer broadcasts.
        List<Intent> intents = new ArrayList<>(shadowOf(application).getBroadcastIntents());
        shadowOf(application).clearBroadcastIntents();
        return intents;
    }

    /**
     * Asserts that configure sent exactly one error and no template, and returns its message.
     */
    private String configureError(CardServiceErrorCategory category) {
        // The error must be the only broadcast since the last drain, and a failed configure must
        // leave no template set.
        List<Intent> intents = broadcasts();
        assertEquals(1, intents.size());
        assertEquals(CardServiceFactory.HCE_SERVICE_ERROR, intents.get(0).getAction());
        assertEquals(category, intents.get(0).getSerializableExtra("extraCardServiceErrorCategory"));
        assertNull(CardServiceFactory.INSTANCE.getCardTemplate());
        return intents.get(0).getStringExtra("extraErrorMessage");
    }

    /**
     * @return The response data after checking the status word 9000.
     */
    private static byte[] send(CardService service, String command) {
        // The Bundle argument is null. The last two response bytes are the status word, and the
        // rest is copied out as data.
        byte[] response = service.processCommandApdu(Utils.hexStringToByteArray(command), null);
        assertEquals("9000", Utils.byteArrayToHexString(response, response.length - 2, 2));
        byte[] data = new byte[response.length - 2];
        System.arraycopy(response, 0, data, 0, data.length);
        return data;
    }

    private static String value(BerTagType berTagType, byte[] data) {
        // Gives the hex of the first value with that tag found anywhere in the response data.
        return Utils.byteArrayToHexString(Utils.findFirstTypedValue(berTagType.getBerTag().getByteArray(), data));
    }

    /**
     * Builds a short-form case 4 command: header, one Lc byte, data, then Le 00. Lc is the data's
     * byte count cast to one byte, so only data up to 255 bytes fits; for CDOL1_DATA, Lc is 2B,
     * which is 43.
     */
    private static String withLc(String header, String data) {
        data = data.replace(" ", "");
        return header + Utils.byteArrayToHexString(new byte[]{(byte) (data.length() / 2)}) + data + "00";
    }

    private List<Integer> processLabels(List<Intent> intents) {
        List<Integer> labels = new ArrayList<>();
        for (Intent intent : intents) {
            assertEquals(CardServiceFactory.HCE_SERVICE_INFO, intent.getAction());
            // Only PROCESS broadcasts carry an ApduResult. CREATE and DESTROY are skipped, and any
            // broadcast that is not info fails the assertion above.
            if (CardServiceState.PROCESS == intent.getSerializableExtra("extraCardServiceState")) {
                ApduResult result = (ApduResult) intent.getSerializableExtra("extraApduResult");
                // Every answered command must have a positive measured response time.
                assertTrue(result.getResponseDurationNanos() > 0);
                labels.add(result.getLabelResId());
            }
        }
        return labels;
    }

    @Test
    public void configureBroadcastsTheLoadedTemplateAndEnablesOnlyItsService() {
        select(CardServiceType.VISA_HCE_IMAGE.name(), "visa.xml");

        List<Intent> intents = broadcasts();
        assertEquals(1, intents.size());
        // A successful configure sends exactly one broadcast, the config one, with the loaded
        // template as its extra.
        assertEquals(CardServiceFactory.HCE_SERVICE_CONFIG, intents.get(0).getAction());
        CardTemplate template = (CardTemplate) intents.get(0).getSerializableExtra("extraCardTemplate");
        assertEquals("visa.xml", template.getCardTemplateFile().getName());
        // The select AID map is keyed by the AID's hex text.
        assertNotNull(template.getCard().getResponseApduSelectAidMap().get("A0000000031010"));
        assertEquals(CardServiceType.VISA_HCE_IMAGE, CardServiceFactory.INSTANCE.getCardServiceType());

        PackageManager packageManager = application.getPackageManager();
        // configure enables the component of the chosen service and disables the other one.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                packageManager.getComponentEnabledSetting(new ComponentName(application, VisaService.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                packageManager.getComponentEnabledSetting(new ComponentName(application, MasterCardService.class)));
    }

    @Test
    public void configureReportsEachFailureAsAnErrorOfItsCategory() {
        // Each failing select is checked separately because configureError drains after each one.
        // The first four cases keep the device valid and vary only the preferences: an empty type,
        // a name that is no CardServiceType, no template, and a template that fails while the card
        // is built rather than while the file is chosen.
        select("", "master_card.xml");
        assertEquals(application.getString(R.string.error_message_empty_card_service_type),
                configureError(CardServiceErrorCategory.CARD_SERVICE));
        select("AMEX", "master_card.xml");
        assertEquals(application.getString(R.string.error_message_unknown_card_service_type),
                configureError(CardServiceErrorCategory.CARD_SERVICE));
        select(CardServiceType.MASTER_CARD_HCE_IMAGE.name(), "");
        assertEquals(application.getString(R.string.error_message_no_card_template),
                configureError(CardServiceErrorCategory.CARD_TEMPLATE));
        select(CardServiceType.MASTER_CARD_HCE_IMAGE.name(), "visa.xml");
        assertEquals(application.getString(R.string.error_message_parsing_building_card_template),
                configureError(CardServiceErrorCategory.CARD_TEMPLATE_DATA));

        // Device switches are not reset between steps, so later cases stack their faults. Here
        // only the adapter is off.
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(false);
        select(CardServiceType.MASTER_CARD_HCE_IMAGE.name(), "master_card.xml");
        assertEquals(application.getString(R.string.error_message_nfc_disabled),
                configureError(CardServiceErrorCategory.DEVICE));
        // With HCE missing and the adapter off, the HCE message is the one reported, ahead of the
        // disabled adapter.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, false);
        select(CardServiceType.MASTER_CARD_HCE_IMAGE.name(), "master_card.xml");
        assertEquals(application.getString(R.string.error_message_hce_not_supported),
                configureError(CardServiceErrorCategory.DEVICE));
        // With every switch off, the message for missing NFC is reported ahead of the other two.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        select(CardServiceType.MASTER_CARD_HCE_IMAGE.name(), "master_card.xml");
        assertEquals(application.getString(R.string.error_message_nfc_hce_not_supported),
                configureError(CardServiceErrorCategory.DEVICE));
    }

    @Test
    public void aTerminalRunsAMasterCardTransaction() {
        select(CardServiceType.MASTER_CARD_HCE_IMAGE.name(), "master_card.xml");
        // Drains the config broadcast, so the list read at the end starts with the service's
        // CREATE.
        broadcasts();
        ServiceController<MasterCardService> controller = Robolectric.buildService(MasterCardService.class).create();
        CardService service = controller.get();

        // The PPSE select answers with the card's AID.
        assertEquals("A0000000041010", value(BerTagType.AID_CARD, send(service, "00A404000E325041592E5359532E444446303100")));
        // This AID's select answer has no PDOL, so the GPO below sends the empty template 83 00.
        assertNull(Utils.findFirstTypedValue(BerTagType.PDOL.getBerTag().getByteArray(), send(service, "00A4040007A000000004101000")));
        // AFL entries are four bytes each. 08 01 01 00 lists record 1 of SFI 1, and 10 01 01 01
        // lists record 1 of SFI 2; the SFI is the first byte shifted right by three.
        assertEquals("0801010010010101", value(BerTagType.AFL, send(service, "80A8000002830000")));
        // READ RECORD P2 is the SFI shifted left by three, plus 4. So 0C reads SFI 1 and 14 reads
        // SFI 2, each at record P1 = 01.
        assertEquals("5499990123456781D28122010000000000000F", value(BerTagType.TRACK2_EQUIVALENT_DATA, send(service, "00B2010C00")));
        assertEquals("5499990123456781", value(BerTagType.PAN, send(service, "00B2011400")));

        // Two cryptogram requests whose inputs differ only in the four %s bytes.
        byte[] ac1 = send(service, withLc("80AE8000", String.format(CDOL1_DATA, "11223344")));
        byte[] ac2 = send(service, withLc("80AE8000", String.format(CDOL1_DATA, "55667788")));
        assertEquals("80", value(BerTagType.CID, ac1));
        assertEquals("0001", value(BerTagType.ATC, ac1));
        assertEquals("0110A00003220000000000000000000000FF", value(BerTagType.IAD, ac1));
        // The length in bytes is the number of hex characters halved.
        assertEquals(8, value(BerTagType.AC, ac1).length() / 2);
        assertFalse(value(BerTagType.AC, ac1).equals(value(BerTagType.AC, ac2)));
        // Repeating the first input after the second gives the first response back byte for byte,
        // ATC included. The answer therefore follows the command data and not how many commands
        // came before.
        assertArrayEquals(ac1, send(service, withLc("80AE8000", String.format(CDOL1_DATA, "11223344"))));
        // destroy sends the DESTROY broadcast that closes the list checked below.
        controller.destroy();

        List<Intent> intents = broadcasts();
        assertEquals(CardServiceState.CREATE, intents.get(0).getSerializableExtra("extraCardServiceState"));
        assertEquals(CardServiceState.DESTROY, intents.get(intents.size() - 1).getSerializableExtra("extraCardServiceState"));
        List<Integer> labels = processLabels(intents);
        // Eight PROCESS results: PPSE, AID, GPO, two READ RECORDs and three GENERATE ACs. Index 4
        // is the second READ RECORD and index 5 the first cryptogram.
        assertEquals(8, labels.size());
        assertEquals(R.string.command_apdu_select_ppse, (int) labels.get(0));
        assertEquals(R.string.command_apdu_select_aid, (int) labels.get(1));
        assertEquals(R.string.command_apdu_get_processing_options, (int) labels.get(2));
        assertEquals(R.string.command_apdu_read_record, (int) labels.get(3));
        assertEquals(R.string.command_apdu_generate_application_cryptogram, (int) labels.get(5));
    }

    @Test
    public void aTerminalRunsAVisaTransactionWithFdda() {
        select(CardServiceType.VISA_HCE_IMAGE.name(), "visa.xml");
        // There is no drain here, because this test checks only responses.
        CardService service = Robolectric.buildService(VisaService.class).create().get();

        send(service, "00A404000E325041592E5359532E444446303100");
        // The PDOL comes from the AID's select answer, and PDOL_DATA is laid out to match it.
        String pdol = value(BerTagType.PDOL, send(service, "00A4040007A000000003101000"));
        assertEquals("9F66049F02069F03069F1A0295055F2A029A039C019F3704", pdol);
        // 8321 is tag 83 with length 0x21, the 33 bytes of PDOL_DATA, so the whole data is 35
        // bytes and Lc is 23.
        byte[] gpo1 = send(service, withLc("80A80000", "8321" + String.format(PDOL_DATA, "11223344")));
        byte[] gpo2 = send(service, withLc("80A80000", "8321" + String.format(PDOL_DATA, "55667788")));
        // 18 01 01 00 lists record 1 of SFI 3, which is read below with P2 1C.
        assertEquals("18010100", value(BerTagType.AFL, gpo1));
        assertEquals("40", value(BerTagType.CID, gpo1));
        // The cryptogram comes back in the GPO answer itself, and it changes with the varying
        // input bytes.
        assertFalse(value(BerTagType.AC, gpo1).equals(value(BerTagType.AC, gpo2)));
        assertEquals("01", value(BerTagType.VISA_CARD_AUTHENTICATION_RELATED_DATA, gpo1).substring(0, 2));

        // The fDDA signature opens with the ICC public key: header 6A, format 05, trailer BC.
        CardTemplate template = CardServiceFactory.INSTANCE.getCardTemplate();
        // The ICC public key modulus is taken from the loaded template's authentication data for
        // this AID.
        byte[] modulus = template.getCard().getCardAuthenticationMap().get("A0000000031010").getIccPkModulus();
        byte[] sdad = Utils.findFirstTypedValue(BerTagType.SDAD.getBerTag().getByteArray(), gpo1);
        // The signature has the same byte length as the modulus, as raw RSA requires.
        assertEquals(modulus.length, sdad.length);
        // Raises the signature to the public exponent 65537 modulo the modulus, with BigInteger(1,
        // …) reading both as unsigned. toString(16) drops leading zeros, which does not matter
        // here because the recovered block starts with a non-zero byte.
        String recovered = new BigInteger(1, sdad).modPow(BigInteger.valueOf(65537), new BigInteger(1, modulus)).toString(16).toUpperCase();
        assertTrue(recovered.startsWith("6A050109"));
        assertTrue(recovered.endsWith("BC"));
        // P2 1C reads SFI 3, the file that the AFL listed.
        assertEquals("4999990123456782", value(BerTagType.PAN, send(service, "00B2011C00")));
    }

    @Test
    public void commandsThatCannotBeAnsweredGetAStatusWordAndAnApduError() {
        select(CardServiceType.MASTER_CARD_HCE_IMAGE.name(), "master_card.xml");
        CardService service = Robolectric.buildService(MasterCardService.class).create().get();
        // Drains both the config broadcast and the service's CREATE, so only error broadcasts
        // remain.
        broadcasts();

        // An instruction the service does not handle gets 6D00.
        assertEquals("6D00", Utils.byteArrayToHexString(service.processCommandApdu(Utils.hexStringToByteArray("00CA9F1700"), null)));
        // A GPO sent before any AID is selected gets 6985.
        assertEquals("6985", Utils.byteArrayToHexString(service.processCommandApdu(Utils.hexStringToByteArray("80A8000002830000"), null)));
        // Selecting an AID this card does not have gets 6A82.
        assertEquals("6A82", Utils.byteArrayToHexString(service.processCommandApdu(Utils.hexStringToByteArray("00A4040007A000000003101000"), null)));
        // Two bytes are too short for a header, so the command gets 6700.
        assertEquals("6700", Utils.byteArrayToHexString(service.processCommandApdu(new byte[]{0x00, (byte) 0xA4}, null)));

        List<Intent> intents = broadcasts();
        // Each bad command produces exactly one APDU error broadcast and no info broadcast.
        assertEquals(4, intents.size());
        for (Intent intent : intents) {
            assertEquals(CardServiceFactory.HCE_SERVICE_ERROR, intent.getAction());
            assertEquals(CardServiceErrorCategory.APDU, intent.getSerializableExtra("extraCardServiceErrorCategory"));
        }
        ApduResult unknown = (ApduResult) intents.get(0).getSerializableExtra("extraApduResult");
        assertEquals("00CA9F1700", unknown.getCommandApdu().getHexString());
        assertEquals("6D00", unknown.getResponseApdu().getResponseApduCode().getHexString());
        // The two-byte command could not be parsed, so its error broadcast has no ApduResult.
        assertNull(intents.get(3).getSerializableExtra("extraApduResult"));
    }

    @Test
    public void theReaderPlaysATerminalAgainstTheSelectedService() {
        // Both service types load the same master_card.xml and must play out the same steps.
        for (CardServiceType type : new CardServiceType[]{CardServiceType.MASTER_CARD_HCE_IMAGE, CardServiceType.MASTER_CARD_COLLIS}) {
            select(type.name(), "master_card.xml");
            broadcasts();
            // read runs the terminal side against the configured service, from CREATE to DESTROY,
            // before it returns.
            CardReaderFactory.INSTANCE.read(application);

            List<Intent> intents = broadcasts();
            assertEquals(CardServiceState.CREATE, intents.get(0).getSerializableExtra("extraCardServiceState"));
            assertEquals(CardServiceState.DESTROY, intents.get(intents.size() - 1).getSerializableExtra("extraCardServiceState"));
            List<Integer> labels = processLabels(intents);
            // Six results: PPSE, AID, GPO, two READ RECORDs and one GENERATE AC.
            assertEquals(6, labels.size());
            assertEquals(R.string.command_apdu_generate_application_cryptogram, (int) labels.get(5));
        }

        // The Visa card is read up to its records: it has no CDOL1.
        select(CardServiceType.VISA_HCE_IMAGE.name(), "visa.xml");
        broadcasts();
        CardReaderFactory.INSTANCE.read(application);
        // Four results: PPSE, AID, GPO and the one record its AFL lists, with no cryptogram.
        assertEquals(4, processLabels(broadcasts()).size());
    }
}
