/*
 * Keeps the app-wide card configuration in a singleton. configure reads the chosen type and
 * template name from the default shared preferences, checks NFC and HCE support, and enables only
 * that type's service component. It then builds the template from the assets and stores both type
 * and template behind the getters. The static senders build the broadcasts for session state, each
 * exchange and errors, and the history flag picks the action.
 */
package cz.pb.hce.test_tool.nfc_hce;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.nfc_hce.builder.CardTemplateBuilder;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceState;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceType;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;

import java.io.File;
import java.io.InputStream;

/**
 * Loads the card template that the app selected and keeps it for the card services, and sends
 * the broadcasts that the pages listen to. A live session goes out as HCE_SERVICE_INFO, a replay
 * from History as HCE_SERVICE_HISTORY.
 */
public enum CardServiceFactory {
    INSTANCE;

    public static final String HCE_SERVICE_INFO = "cz.pb.hce.test_tool.HCE_SERVICE_INFO";
    public static final String HCE_SERVICE_HISTORY = "cz.pb.hce.test_tool.HCE_SERVICE_HISTORY";
    public static final String HCE_SERVICE_CONFIG = "cz.pb.hce.test_tool.HCE_SERVICE_CONFIG";
    public static final String HCE_SERVICE_ERROR = "cz.pb.hce.test_tool.HCE_SERVICE_ERROR";
    public static final String EXTRA_CARD_SERVICE_STATE = "extraCardServiceState";
    public static final String EXTRA_APDU_RESULT = "extraApduResult";
    public static final String EXTRA_CARD_TEMPLATE = "extraCardTemplate";
    public static final String EXTRA_CARD_SERVICE_ERROR_CATEGORY = "extraCardServiceErrorCategory";
    public static final String EXTRA_ERROR_MESSAGE = "extraErrorMessage";
    public static final String KEY_CARD_SERVICE_TYPE = "keyCardServiceType";
    public static final String KEY_CARD_TEMPLATE = "keyCardTemplate";

    /**
     * Both stay null until a configure call succeeds.
     */
    private CardServiceType cardServiceType;
    private CardTemplate cardTemplate;

    public CardServiceType getCardServiceType() {
        return cardServiceType;
    }

    public CardTemplate getCardTemplate() {
        return cardTemplate;
    }

    /**
     * Reads the stored type and template, checks the device, loads the template from the type's
     * asset folder and broadcasts it. Each failure is broadcast as an error instead; nothing is
     * thrown, and no template is kept after a failure.
     */
    public void configure(Context context) {
        // Cleared first, so that any early return below leaves no stale type or template from an
        // earlier call.
        cardServiceType = null;
        cardTemplate = null;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String typeName = sharedPreferences.getString(KEY_CARD_SERVICE_TYPE, null);
        if (TextUtils.isEmpty(typeName)) {
            sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_SERVICE, R.string.error_message_empty_card_service_type);
            return;
        }
        CardServiceType type;
        try {
            // valueOf throws IllegalArgumentException for a stored name that matches no constant,
            // and that becomes an error broadcast.
            type = CardServiceType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_SERVICE, R.string.error_message_unknown_card_service_type);
            return;
        }

        // The device checks run before any component is toggled, so an unsupported device or one
        // with NFC off leaves the service components as they were.
        int deviceError = checkDevice(context);
        if (0 != deviceError) {
            sendServiceErrorBroadcast(context, CardServiceErrorCategory.DEVICE, deviceError);
            return;
        }

        // Both services share one AID list, so only the service of the chosen type stays enabled.
        PackageManager packageManager = context.getPackageManager();
        // The getters return Class objects, so != compares identity. Types that share the chosen
        // service class are skipped here and handled by the enable call below.
        for (CardServiceType otherType : CardServiceType.values()) {
            if (otherType.getCardService() != type.getCardService()) {
                packageManager.setComponentEnabledSetting(new ComponentName(context, otherType.getCardService()),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        // DONT_KILL_APP keeps the app process running while the component states change.
        packageManager.setComponentEnabledSetting(new ComponentName(context, type.getCardService()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // The template name is checked only after the components are switched, so a missing name
        // still leaves the chosen service enabled.
        String name = sharedPreferences.getString(KEY_CARD_TEMPLATE, null);
        if (TextUtils.isEmpty(name)) {
            sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_TEMPLATE, R.string.error_message_no_card_template);
            return;
        }
        CardTemplateBuilder<?> cardTemplateBuilder;
        try {
            // Any reflective failure, such as an abstract class or a missing constructor, becomes
            // a CARD_TEMPLATE error.
            cardTemplateBuilder = type.getCardTemplateBuilder().newInstance();
        } catch (Exception e) {
            sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_TEMPLATE, R.string.error_message_cannot_instantiate_card_template);
            return;
        }
        // The asset folder comes from the type's string resource, and the template is opened at
        // folder/name; for example, folder "f" and name "t.xml" give "f/t.xml".
        String path = context.getString(type.getCardTemplatePathResId());
        CardTemplate template;
        // try-with-resources closes the stream even when building fails. The File is made from the
        // same two parts and handed to the template, while the bytes come from the asset stream.
        try (InputStream inputStream = context.getAssets().open(path + "/" + name)) {
            template = cardTemplateBuilder.build(new File(path, name), inputStream, type.getCardBuilder());
        } catch (Exception e) {
            sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_TEMPLATE_DATA, R.string.error_message_parsing_building_card_template);
            return;
        }

        // Stored only here, after every step succeeded, and then the template goes out on
        // HCE_SERVICE_CONFIG.
        cardServiceType = type;
        cardTemplate = template;
        Intent intent = new Intent(HCE_SERVICE_CONFIG);
        intent.putExtra(EXTRA_CARD_TEMPLATE, template);
        context.sendBroadcast(intent);
    }

    /**
     * @return The message of the first device check that fails, or 0.
     */
    private static int checkDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // A missing adapter counts as no NFC, so the isEnabled call further down is reached only
        // with a non-null adapter.
        boolean nfc = (nfcAdapter != null) && packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
        boolean hce = packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
        // The order of the checks matters. A device lacking both features gets one combined
        // message. NFC present with HCE missing returns the HCE message, and NFC turned off is
        // reported only when both features exist.
        if (!nfc && !hce)
            return R.string.error_message_nfc_hce_not_supported;
        if (!nfc)
            return R.string.error_message_nfc_not_supported;
        if (!hce)
            return R.string.error_message_hce_not_supported;
        if (!nfcAdapter.isEnabled())
            return R.string.error_message_nfc_disabled;
        return 0;
    }

    /**
     * Every state and exchange broadcast goes through here, so the history flag alone sets the
     * action: true gives HCE_SERVICE_HISTORY, false gives HCE_SERVICE_INFO.
     */
    private static Intent createServiceIntent(CardServiceState cardServiceState, boolean history) {
        Intent intent = new Intent(history ? HCE_SERVICE_HISTORY : HCE_SERVICE_INFO);
        intent.putExtra(EXTRA_CARD_SERVICE_STATE, cardServiceState);
        return intent;
    }

    public static void sendServiceStateBroadcast(Context context, CardServiceState cardServiceState, boolean history) {
        context.sendBroadcast(createServiceIntent(cardServiceState, history));
    }

    public static void sendServiceApduResultBroadcast(Context context, ApduResult apduResult, boolean history) {
        Intent intent = createServiceIntent(CardServiceState.PROCESS, history);
        intent.putExtra(EXTRA_APDU_RESULT, apduResult);
        context.sendBroadcast(intent);
    }

    public static void sendServiceErrorBroadcast(Context context, CardServiceErrorCategory category, int messageResId) {
        // The resource id is resolved to text here with the given context, so receivers always get
        // the message as a string.
        sendServiceErrorBroadcast(context, category, context.getString(messageResId), null);
    }

    public static void sendServiceErrorBroadcast(Context context, CardServiceErrorCategory category, String message) {
        sendServiceErrorBroadcast(context, category, message, null);
    }

    public static void sendServiceErrorBroadcast(Context context, CardServiceErrorCategory category, String message,
                                                 ApduResult apduResult) {
        Intent intent = new Intent(HCE_SERVICE_ERROR);
        intent.putExtra(EXTRA_CARD_SERVICE_ERROR_CATEGORY, category);
        intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        // The exchange extra is added only when present, so error receivers must handle its
        // absence. Errors always go out on HCE_SERVICE_ERROR, since these methods take no history
        // flag.
        if (apduResult != null) {
            intent.putExtra(EXTRA_APDU_RESULT, apduResult);
        }
        context.sendBroadcast(intent);
    }
}
