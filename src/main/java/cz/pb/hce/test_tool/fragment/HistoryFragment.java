package cz.pb.hce.test_tool.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pb.hce.test_tool.R;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTag;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.BerTlv;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApduHeader;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApduCode;
import cz.pb.hce.test_tool.fragment.dialog.ConfirmationFragment;
import cz.pb.hce.test_tool.model.CApduItem;
import cz.pb.hce.test_tool.model.History;
import cz.pb.hce.test_tool.model.HistoryExtractedData;
import cz.pb.hce.test_tool.model.HistoryItem;
import cz.pb.hce.test_tool.model.PageConfig;
import cz.pb.hce.test_tool.model.PageDialogConfig;
import cz.pb.hce.test_tool.model.PageType;
import cz.pb.hce.test_tool.model.RApduItem;
import cz.pb.hce.test_tool.model.TlvItem;
import cz.pb.hce.test_tool.nfc_hce.CardServiceFactory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceState;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;
import cz.pb.hce.test_tool.nfc_hce.service.MasterCardService;
import cz.pb.hce.test_tool.nfc_hce.service.VisaService;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * A {@link PageFragment} subclass that represents a page
 * displays a content of the history of Card Service packets.
 */
public class HistoryFragment extends PageFragment {

    private static final String HISTORY_LIST_COUNT_TAG = "historyListCount";
    private static final String HISTORY_LIST_END_TAG = "historyListEnd";

    private static final String FORMAT_HISTORY_LIST_COUNT = "%s %d";

    private static final String FORMAT_HISTORY_EXTRACTED_DATA_NAME = "%s:";

    private static final String PATTERN_CREATED = "yyyy-MM-dd HH:mm:ss";

    private static final int NO_HISTORY_LIST_COUNT = 0;
    private static final int FIRST_HISTORY_LIST_VIEW_POSITION = 0;

    private static final int NO_DATA_LENGTH = 0;

    /**
     * Card template, received in the latest HCE service config intent.
     */
    private CardTemplate cardTemplate;

    /**
     * Processing Options Data Object List.
     */
    private byte[] pdol;

    /**
     * Card Risk Management Data Object List 1.
     */
    private byte[] cdol1;

    /**
     * Current state of History Items.
     */
    private final RealmList<HistoryItem> historyItemList;

    /**
     * Current state of History Extracted Data.
     */
    private HistoryExtractedData historyExtractedData;

    /**
     * Number of History Items displayed in the page.
     */
    private int historyListCount;

    /**
     * Default constructor.
     */
    public HistoryFragment() {
        // An unmanaged list and object, filled in memory during a card session and written into
        // the realm by storeHistory.
        historyItemList = new RealmList<>();
        historyExtractedData = new HistoryExtractedData();
    }

    /**
     * {@link PageFragment}'s override.
     *
     * @return a configuration {@link PageConfig} object.
     */
    @Override
    protected PageConfig configure() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CardServiceFactory.HCE_SERVICE_INFO);
        intentFilter.addAction(CardServiceFactory.HCE_SERVICE_CONFIG);
        return new PageConfig(R.layout.fragment_history, R.menu.menu_history_page,
                new PageHeaderMenuClicked(), PageConfig.CARD_SERVICE_ERROR_CATEGORY_LIST_FULL, intentFilter);
    }

    /**
     * {@link PageFragment}'s override.
     *
     * @param rootView a root view,
     *                 loaded from the page layout.
     */
    @Override
    protected void onCreate(final View rootView) {
        // Nothing needed.
    }

    /**
     * {@link PageFragment}'s override.
     * Depending on {@link CardServiceErrorCategory} of the received error,
     * does or does not add History item to the {@link #historyItemList}.
     *
     * @param category {@link CardServiceErrorCategory}  of the error.
     * @param error    error message.
     * @param result   command APDU and response APDU objects,
     *                 processed before the error occurred.
     */
    @Override
    protected void onErrorReceived(CardServiceErrorCategory category, String error, ApduResult result) {
        if (CardServiceErrorCategory.APDU.equals(category)) {
            // APDU errors become history items of the current session. The result may be null, in
            // which case only the message is stored.
            addHistoryItem(result, error);       // Error during APDU commands processing.
        } else {
            super.onErrorReceived(category, error, result);
            // Dropping the template makes refresh and removeAllHistory do nothing and skips the
            // CREATE query until a new HCE_SERVICE_CONFIG arrives. pdol and cdol1 are kept.
            cardTemplate = null;    // Error during initialization/destroying.
        }
    }

    /**
     * {@link PageFragment}'s override.
     * Receives and processes the newly broadcasted intent.
     *
     * @param intent received intent.
     */
    @Override
    protected void onServiceReceived(Intent intent) {
        // A String switch throws NullPointerException on a null action. Actions other than the two
        // registered in configure are ignored.
        switch (intent.getAction()) {
            case CardServiceFactory.HCE_SERVICE_INFO:              // Card service has changed it's state
                receiveHceServiceInfo(intent);
                break;
            case CardServiceFactory.HCE_SERVICE_CONFIG:            // A new card template has been configured
                receiveHceServiceConfig(intent);
                break;
        }
    }

    /**
     * Adds a new History Item to the {@link #historyItemList},
     * for each APDU command and response pair processed by the card service.
     *
     * @param result command APDU and response APDU objects,
     *               processed before described error occurred.
     * @param error  error message.
     */
    private void addHistoryItem(ApduResult result, final String error) {
        HistoryItem historyItem = new HistoryItem();

        byte[] commandTemplateData;             // For searching {@link BerTagType.COMMAND_TEMPLATE} data

        // Without a result, store only the error message.
        if (result == null) {
            historyItem.setErrorMessage(error);     // Set the error message.
            historyItemList.add(historyItem);       // Add it to the list.
            return;                                 // and finish.
        }

        historyItem.setLabelResId(result.getLabelResId());
        historyItem.setResponseDurationNanos(result.getResponseDurationNanos());

        // Command APDU.
        final CommandApdu commandApdu = result.getCommandApdu();
        if (commandApdu != null) {
            CApduItem cApduItem = new CApduItem();
            // Set command APDU header value and data and Lc and Le values.
            cApduItem.setHeader(commandApdu.getCommandApduHeader().getByteArray());
            cApduItem.setLc(commandApdu.getLc());
            final byte[] dataC = commandApdu.getData();
            cApduItem.setData(dataC);
            cApduItem.setLe(commandApdu.getLe());
            historyItem.setCApduItem(cApduItem);

            // GET PROCESSING OPTIONS APDU command processing
            if (dataC != null && dataC.length > NO_DATA_LENGTH) {
                // Both branches need a DOL saved from an earlier response: GPO needs pdol from
                // SELECT AID, and GENERATE AC needs cdol1 from READ RECORD. Without it nothing is
                // extracted for this command.
                if (R.string.command_apdu_get_processing_options == result.getLabelResId()) {
                    // The GPO data is wrapped in the COMMAND_TEMPLATE TLV, so its value is
                    // unwrapped before being matched against the PDOL. The GENERATE AC data below
                    // is matched directly against CDOL1.
                    if (pdol != null) {
                        // Extract {@link BerTagType.COMMAND_TEMPLATE} TLV object data.
                        commandTemplateData = Utils.findFirstTypedValue(
                                BerTagType.COMMAND_TEMPLATE.getBerTag().getByteArray(), dataC);
                        // Each of the six fields is located through the PDOL layout with
                        // VisaService.PDOL_SET. A later GPO or GENERATE AC in the same session
                        // overwrites what an earlier one set.
                        historyExtractedData.setAmountAuthorisedNumeric(Utils.findDolDataValue(
                                BerTagType.AMOUNT_AUTHORISED_NUMERIC.getBerTag().getByteArray(), VisaService.PDOL_SET,
                                pdol, commandTemplateData));
                        historyExtractedData.setAmountOtherNumeric(Utils.findDolDataValue(
                                BerTagType.AMOUNT_OTHER_NUMERIC.getBerTag().getByteArray(), VisaService.PDOL_SET,
                                pdol, commandTemplateData));
                        historyExtractedData.setTerminalCountryCode(Utils.findDolDataValue(
                                BerTagType.TERMINAL_COUNTRY_CODE.getBerTag().getByteArray(), VisaService.PDOL_SET,
                                pdol, commandTemplateData));
                        historyExtractedData.setTransactionCurrencyCode(Utils.findDolDataValue(
                                BerTagType.TRANSACTION_CURRENCY_CODE.getBerTag().getByteArray(), VisaService.PDOL_SET,
                                pdol, commandTemplateData));
                        historyExtractedData.setTransactionDate(Utils.findDolDataValue(
                                BerTagType.TRANSACTION_DATE.getBerTag().getByteArray(), VisaService.PDOL_SET,
                                pdol, commandTemplateData));
                        historyExtractedData.setTransactionType(Utils.findDolDataValue(
                                BerTagType.TRANSACTION_TYPE.getBerTag().getByteArray(), VisaService.PDOL_SET,
                                pdol, commandTemplateData));
                    }
                }
                // GENERATE APPLICATION CRYPTOGRAM APDU command processing
                else if (R.string.command_apdu_generate_application_cryptogram == result.getLabelResId()) {
                    if (cdol1 != null) {
                        // These are the same six fields as in the GPO branch, but they are laid
                        // out by CDOL1 with MasterCardService.CDOL1_SET and read from the raw
                        // command data.
                        historyExtractedData.setAmountAuthorisedNumeric(Utils.findDolDataValue(
                                BerTagType.AMOUNT_AUTHORISED_NUMERIC.getBerTag().getByteArray(),
                                MasterCardService.CDOL1_SET, cdol1, dataC));
                        historyExtractedData.setAmountOtherNumeric(Utils.findDolDataValue(
                                BerTagType.AMOUNT_OTHER_NUMERIC.getBerTag().getByteArray(),
                                MasterCardService.CDOL1_SET, cdol1, dataC));
                        historyExtractedData.setTerminalCountryCode(Utils.findDolDataValue(
                                BerTagType.TERMINAL_COUNTRY_CODE.getBerTag().getByteArray(),
                                MasterCardService.CDOL1_SET, cdol1, dataC));
                        historyExtractedData.setTransactionCurrencyCode(Utils.findDolDataValue(
                                BerTagType.TRANSACTION_CURRENCY_CODE.getBerTag().getByteArray(),
                                MasterCardService.CDOL1_SET, cdol1, dataC));
                        historyExtractedData.setTransactionDate(Utils.findDolDataValue(
                                BerTagType.TRANSACTION_DATE.getBerTag().getByteArray(),
                                MasterCardService.CDOL1_SET, cdol1, dataC));
                        historyExtractedData.setTransactionType(Utils.findDolDataValue(
                                BerTagType.TRANSACTION_TYPE.getBerTag().getByteArray(),
                                MasterCardService.CDOL1_SET, cdol1, dataC));
                    }
                }
            }
        }

        // Response APDU.
        final ResponseApdu responseApdu = result.getResponseApdu();
        if (responseApdu != null) {
            RApduItem rApduItem = new RApduItem();

            final byte[] dataR = responseApdu.getData();
            // Set response APDU value and code.
            rApduItem.setData(dataR);
            rApduItem.setCode(responseApdu.getResponseApduCode().getByteArray());

            // Fill the TLV Items list.
            RealmList<TlvItem> tlvItemList = new RealmList<>();
            for (BerTlv berTlv : responseApdu.getBerTlvList()) {
                TlvItem tlvItem = new TlvItem();
                BerTag berTag = berTlv.getBerTag();
                tlvItem.setType(berTag.getByteArray());
                tlvItem.setBerTagCategory(berTag.getBerTagCategory());
                tlvItem.setLength(berTlv.getLength());
                tlvItem.setValue(berTlv.getValue());
                tlvItemList.add(tlvItem);
            }
            rApduItem.setTlvItemList(tlvItemList);

            historyItem.setRApduItem(rApduItem);

            // SELECT AID APDU command processing
            if (dataR != null && dataR.length > NO_DATA_LENGTH) {
                // Only a SELECT AID while pdol is still null sets it. Later SELECT responses are
                // ignored until receiveHceServiceConfig clears the field for a new card template.
                if (R.string.command_apdu_select_aid == result.getLabelResId()
                        && pdol == null) {                 // Save PDOL value, if it is not already saved.
                    pdol = Utils.findFirstTypedValue(BerTagType.PDOL.getBerTag().getByteArray(), dataR);
                }
                // READ RECORD APDU command processing
                else if (R.string.command_apdu_read_record == result.getLabelResId()
                        && pdol == null && cdol1 == null) {       // Save CDOL1 value, if neither PDOL nor CDOL1 is saved.
                    // CDOL1 is captured from READ RECORD only while no PDOL is known. Once a
                    // SELECT AID response has supplied a PDOL, GENERATE AC data is never decoded
                    // and only GPO data is.
                    cdol1 = Utils.findFirstTypedValue(BerTagType.CDOL1.getBerTag().getByteArray(), dataR);
                }
            }
        }

        historyItem.setErrorMessage(error);	    // Set the final error message.
        historyItemList.add(historyItem);       // Add the history item to the list.
    }

    /**
     * Fills the name text view with the formatted field name and the value text view
     * with the hexadecimal presentation of the value.
     *
     * @param parent     {@link ViewGroup} object containing both text views.
     * @param tagResId   resource ID for the tag name
     * @param valueResId resource ID for the translated value
     * @param dolValue   generated value for the data object
     */
    private void createHistoryExtractedDataView(final ViewGroup parent, int tagResId, int valueResId,
                                                final byte[] dolValue) {
        if (parent == null) {
            throw new IllegalArgumentException("Invalid input parent.");
        }

        TextView textViewName = parent.findViewById(tagResId);
        if (textViewName != null) {
            // Appends a colon to the name taken from the layout, e.g. "Amount" becomes "Amount:".
            // Each call gets a freshly inflated layout, so the colon is added once per view.
            textViewName.setText(String.format(Locale.getDefault(), FORMAT_HISTORY_EXTRACTED_DATA_NAME,
                    textViewName.getText()));
        }
        TextView textViewValue = parent.findViewById(valueResId);
        if (textViewValue != null) {
            // A null value shows the unknown_field text instead of hex.
            if (dolValue != null) {
                textViewValue.setText(Utils.byteArrayToHexString(dolValue));
            } else {
                textViewValue.setText(R.string.unknown_field);
            }
        }
    }

    /**
     * Creates {@link TextView} to display total history item count.
     */
    private void createHistoryListCountView() {
        // Remove existing views.
        View existingHistoryView = getDataContainer().findViewWithTag(HISTORY_LIST_COUNT_TAG);
        if (existingHistoryView != null) {
            getDataContainer().removeView(existingHistoryView);
        }

        TextView textView = (TextView) getLayoutInflater()
                .inflate(R.layout.view_history_header, getViewGroup(), false);
        // Set content.
        if (textView != null) {
            // Renders as the label, a space and the count, e.g. a label followed by " 3".
            textView.setText(String.format(Locale.getDefault(), FORMAT_HISTORY_LIST_COUNT,
                    getString(R.string.history_items_count), historyListCount));
            textView.setTag(HISTORY_LIST_COUNT_TAG);
            // Any previous header is found by its tag and removed first, so re-inserting at the
            // top leaves exactly one count header.
            getDataContainer().addView(textView, FIRST_HISTORY_LIST_VIEW_POSITION);
        }
    }

    /**
     * Creates {@link TextView} to display no history.
     */
    private void createHistoryListEmptyView() {
        TextView textView = (TextView) getLayoutInflater()
                .inflate(R.layout.view_history_header, getViewGroup(), false);
        // Set content.
        if (textView != null) {
            textView.setText(R.string.no_history_items);
            getDataContainer().addView(textView);
            // Reset only when the empty message was inflated, so the next stored session counts up
            // from zero.
            historyListCount = NO_HISTORY_LIST_COUNT;
        }
    }

    /**
     * Creates {@link RelativeLayout} spacer at the end of the history list.
     */
    private void createHistoryListEndView() {
        // Remove existing views.
        View existingHistoryView = getDataContainer().findViewWithTag(HISTORY_LIST_END_TAG);
        if (existingHistoryView != null) {
            getDataContainer().removeView(existingHistoryView);
        }

        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.view_history_spacer, getViewGroup(), false);
        // Set content.
        if (relativeLayout != null) {
            relativeLayout.setTag(HISTORY_LIST_END_TAG);
            // Appended after the last history view. The tag lets the next call find and remove it,
            // so only one spacer exists.
            getDataContainer().addView(relativeLayout);
        }
    }

    /**
     * Creates views of all history items, stored in the database.
     */
    private void createHistoryListView(RealmResults<History> historyList) {
        // Reject a missing history list.
        if (historyList == null) {
            throw new IllegalArgumentException("Invalid input history list.");
        }

        // Add each history item.
        for (History history : historyList) {
            // createHistoryView increments historyListCount for each view, and the assignment
            // after the loop replaces that running total with the list size. This keeps a stale
            // count from before refresh from carrying over. For example, a stale count of 5 with
            // three stored histories reaches 8 in the loop and ends at 3.
            createHistoryView(history, false);
        }

        // Save the list size.
        historyListCount = historyList.size();
    }

    /**
     * Creates a new history view.
     *
     * @param history a {@link History} object to be display.
     * @param first   true if the view should be added on the first position.
     */
    private void createHistoryView(final History history, boolean first) {
        // Reject a missing {@link History} variable.
        if (history == null) {
            throw new IllegalArgumentException("Invalid input history.");
        }


        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().
                inflate(R.layout.view_history, getViewGroup(), false);
        if (relativeLayout != null) {

            // Initialize the status container view's color.
            View statusContainer = relativeLayout.findViewById(R.id.status_container);
            if (statusContainer != null) {
                statusContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_green));
                RealmList<HistoryItem> historyItemList = history.getHistoryItemList();
                if (historyItemList != null) {
                    for (HistoryItem historyItem : historyItemList) {
                        // The status stays green unless at least one item carries a non-empty
                        // error message.
                        if (!TextUtils.isEmpty(historyItem.getErrorMessage())) {
                            statusContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_red));
                            break;      // Set the red color, if at least one error occurred.
                        }
                    }
                }
            }

            // Initialize the Toolbar.
            Toolbar toolbar = relativeLayout.findViewById(R.id.history_toolbar);
            if (toolbar != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayout.setLayoutParams(layoutParams);
                toolbar.setClickable(true);

                // Use the theme's selectable background to show the click feedback.
                TypedValue outValue = new TypedValue();
                // With resolveRefs true, resourceId holds the resource behind
                // selectableItemBackground, used as the toolbar's press feedback.
                getContext().getTheme().resolveAttribute(
                        R.attr.selectableItemBackground, outValue, true);
                toolbar.setBackgroundResource(outValue.resourceId);
                toolbar.setOnClickListener(new ReportClicked(history));
            }

            // Set the date and time of the creation.
            TextView textView = relativeLayout.findViewById(R.id.created_text);
            if (textView != null) {
                // Uses the default locale. A new formatter is made per view because
                // SimpleDateFormat instances are not thread-safe.
                SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_CREATED, Locale.getDefault());
                textView.setText(sdf.format(history.getCreated()));
            }

            // Set the history extracted data.
            final HistoryExtractedData historyExtractedData = history.getHistoryExtractedData();
            if (historyExtractedData != null) {
                createHistoryExtractedDataView(relativeLayout, R.id.amount_authorised_numeric_name_text,
                        R.id.amount_authorised_numeric_text, historyExtractedData.getAmountAuthorisedNumeric());
                createHistoryExtractedDataView(relativeLayout, R.id.amount_other_numeric_name_text,
                        R.id.amount_other_numeric_text, historyExtractedData.getAmountOtherNumeric());
                createHistoryExtractedDataView(relativeLayout, R.id.terminal_country_code_name_text,
                        R.id.terminal_country_code_text, historyExtractedData.getTerminalCountryCode());
                createHistoryExtractedDataView(relativeLayout, R.id.transaction_currency_code_name_text,
                        R.id.transaction_currency_code_text, historyExtractedData.getTransactionCurrencyCode());
                createHistoryExtractedDataView(relativeLayout, R.id.transaction_date_name_text,
                        R.id.transaction_date_text, historyExtractedData.getTransactionDate());
                createHistoryExtractedDataView(relativeLayout, R.id.transaction_type_name_text,
                        R.id.transaction_type_text, historyExtractedData.getTransactionType());
            }

            // Add the view to the top of the page, or to its end.
            if (first) {
                getDataContainer().addView(relativeLayout, FIRST_HISTORY_LIST_VIEW_POSITION);
            } else {
                getDataContainer().addView(relativeLayout);
            }

            // Counts only views actually added. After an empty page, a DESTROY takes the count
            // from 0 to 1 here.
            historyListCount++;
        }
    }

    /**
     * Extracts the broadcasted {@link CardTemplate} variable
     * and refreshes the page for it.
     *
     * @param intent received intent.
     */
    private void receiveHceServiceConfig(Intent intent) {
        // Extract the broadcasted {@link CardTemplate} object.
        cardTemplate = (CardTemplate) intent.getSerializableExtra(CardServiceFactory.EXTRA_CARD_TEMPLATE);
        if (cardTemplate == null) {
            // A config intent without the card template extra throws instead of refreshing the
            // page.
            throw new IllegalArgumentException("Invalid input card template.");
        }

        // Clear the previous card's values.
        pdol = null;
        // pdol and cdol1 belong to the previous card, and addHistoryItem only captures each while
        // it is null. They must be cleared before the new card's SELECT AID and READ RECORD
        // responses arrive.
        cdol1 = null;

        refresh();
    }

    /**
     * Extracts the broadcasted card service state
     * and processes it.
     *
     * @param intent received intent.
     */
    private void receiveHceServiceInfo(Intent intent) {
        // Look up the CardServiceState variable.
        CardServiceState cardServiceState = (CardServiceState)
                intent.getSerializableExtra(CardServiceFactory.EXTRA_CARD_SERVICE_STATE);
        if (cardServiceState != null) {
            switch (cardServiceState) {
                case PROCESS: // Card service is processing APDU commands.
                    ApduResult result = (ApduResult) intent.getSerializableExtra(CardServiceFactory.EXTRA_APDU_RESULT);
                    // Fill the HistoryItem list.
                    addHistoryItem(result, null);
                    break;

                case CREATE:  // Card service has been created.
                    // Drops what arrived between sessions, such as the errors of a History replay.
                    historyItemList.clear();
                    // With no card template, as after a non-APDU error, the page is left as it is.
                    if (cardTemplate != null) {
                        // count() queries without loading the History objects. The page is only
                        // cleared when nothing is stored for this template.
                        long historyListSize = getRealm().where(History.class).equalTo(History.FIELD_NAME_CARD_TEMPLATE_FILE_PATH,
                                cardTemplate.getCardTemplateFile().getAbsolutePath()).count();
                        if (historyListSize == NO_HISTORY_LIST_COUNT) {     // Clear the page when no history is stored for the card template.
                            // Removes the no-history message left by refresh. It carries no tag
                            // and would otherwise stay on the page next to the first stored
                            // session.
                            getDataContainer().removeAllViews();
                        }
                    }
                    break;

                case DESTROY: // Card service is destroying.
                    // The new history view goes to position 0 first, and the count header is then
                    // re-created at position 0 above it, so the header stays above the newest
                    // entry. Reversing these calls would put the new entry above the header. The
                    // end spacer is removed and re-added so it stays last. Nothing is shown when
                    // nothing was stored.
                    History history = storeHistory();  // Also store the added History item.
                    if (history != null) {
                        createHistoryView(history, true);
                        // Update showed History list.
                        createHistoryListCountView();
                        createHistoryListEndView();
                    }
                    break;
            }
        }
    }

    /**
     * Refreshes the content of the page,
     * if the current {@link #cardTemplate} is not null.
     */
    private void refresh() {
        // Do nothing without the {@link CardTemplate} object.
        if (cardTemplate != null) {
            // Initialise new page state.
            getDataContainer().removeAllViews();              // Clear the dataContainer
            // Sorted newest first, which matches DESTROY inserting each new session at the top.
            RealmResults<History> historyList = getRealm().where(History.class).equalTo(History.FIELD_NAME_CARD_TEMPLATE_FILE_PATH,
                    cardTemplate.getCardTemplateFile().getAbsolutePath()).findAllSorted(History.FIELD_NAME_CREATED, Sort.DESCENDING);

            // The count header and end spacer are only added when at least one history exists.
            // Otherwise a single untagged message is shown.
            if (!historyList.isEmpty()) {               // Fill the page with a history list.
                createHistoryListView(historyList);
                createHistoryListCountView();
                createHistoryListEndView();
            } else {
                createHistoryListEmptyView();
            }
        }
    }

    /**
     * Removes from the database all stored history items of the current card template.
     */
    private void removeAllHistory() {
        // Do nothing without the {@link CardTemplate} object.
        if (cardTemplate != null) {
            try {
                getRealm().beginTransaction();      // Start new transaction.
                // Remove from the database all History items for the current card template
                getRealm().where(History.class).equalTo(History.FIELD_NAME_CARD_TEMPLATE_FILE_PATH,
                        cardTemplate.getCardTemplateFile().getAbsolutePath()).findAll().deleteAllFromRealm();
                getRealm().commitTransaction();     // Commit the transaction.
            } catch (Exception e) {
                // A failed delete is rolled back, leaving the stored history unchanged. The menu
                // handler refreshes the page either way.
                getRealm().cancelTransaction();     // Cancel the incomplete transaction.
            }
        }
    }

    /**
     * Stores all the previously added {@link HistoryItem}s
     * into the database.
     */
    private History storeHistory() {
        History history = null;
        try {
            getRealm().beginTransaction();  // Start new transaction.
            // Add History item to the database.
            history = getRealm().createObject(History.class, UUID.randomUUID().toString());
            // Set the date and time of the creation.
            history.setCreated(new Date());
            // Set the card template file.
            history.setCardTemplateFilePath(cardTemplate.getCardTemplateFile().getAbsolutePath());
            // Add all the History items.
            history.getHistoryItemList().addAll(historyItemList);
            // Set the History extracted data.
            history.setHistoryExtractedData(getRealm().copyToRealm(historyExtractedData));

            getRealm().commitTransaction();     // Commit the transaction.
        } catch (Exception e) {
            // Rolls back the History object created above, so no partial record stays in the
            // realm.
            getRealm().cancelTransaction();     // Cancel the incomplete transaction.
            history = null;
        } finally {
            // Runs even when the transaction is cancelled, so the items and extracted data of a
            // failed session are dropped and the next card session starts without them.
            historyItemList.clear();   // Remove all the current items from the list.
            historyExtractedData = new HistoryExtractedData();
        }

        // Null when the transaction was cancelled. This includes a null cardTemplate, whose path
        // lookup throws inside the try.
        return history;
    }

    /**
     * Implementation of the {@link Toolbar.OnMenuItemClickListener}.
     * The class is responsible for processing the user events when
     * the menu's item will be pressed.
     */
    private class PageHeaderMenuClicked implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_clear_history:
                    removeAllHistory();
                    refresh();
                    callAppSupport(null);
                    return true;

                default:
                    return false;
            }
        }
    }

    /**
     * Implementation of the {@link View.OnClickListener}.
     * The class is responsible for processing the user events when
     * the button/s will be pressed.
     */
    private class ReportClicked implements View.OnClickListener {

        /**
         * Current state of History.
         */
        private final History history;

        /**
         * Class constructor.
         *
         * @param history a {@link History} object to be report again.
         */
        private ReportClicked(final History history) {
            if (history == null) {
                // Rejects null, since onClick reads the history's item list when the dialog is
                // confirmed.
                throw new IllegalArgumentException("Invalid input history");
            }
            this.history = history;
        }

        @Override
        public void onClick(View v) {
            PageDialogConfig pageDialogConfig = new PageDialogConfig(R.layout.fragment_confirmation, R.string.open,
                    android.R.string.cancel, new ConfirmationPositiveClicked(), null);
            showDialog(ConfirmationFragment.newInstance(R.string.confirmation_open_history, pageDialogConfig));
        }

        /**
         * Implementation of the {@link DialogInterface.OnClickListener}.
         * The class is responsible for processing the user events when
         * the opening dialog is confirmed.
         */
        private class ConfirmationPositiveClicked implements DialogInterface.OnClickListener {
            /**
             * Replays the stored session as broadcasts: CREATE first, then one broadcast per
             * HistoryItem in stored order, then DESTROY, and finally switches to the Report page.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Announce the start of the replayed card service.
                CardServiceFactory.sendServiceStateBroadcast(getContext(), CardServiceState.CREATE, true);

                // Process the {@link HistoryItem} list.
                for (HistoryItem historyItem : history.getHistoryItemList()) {
                    ApduResult result = new ApduResult();
                    String errorMessage = historyItem.getErrorMessage();
                    CApduItem cApduItem = historyItem.getCApduItem();
                    RApduItem rApduItem = historyItem.getRApduItem();

                    // An item with a CApduItem, with or without an error message, must also hold an
                    // RApduItem, which is dereferenced here without a check.
                    if (cApduItem != null) {

                        // header + Lc + data + Le
                        result.setCommandApdu(new CommandApdu(
                                new CommandApduHeader(cApduItem.getHeader()),
                                cApduItem.getLc(),
                                cApduItem.getData(),
                                cApduItem.getLe()));

                        // data + code
                        final ResponseApdu responseApdu = new ResponseApdu(rApduItem.getData(),
                                new ResponseApduCode(rApduItem.getCode()));

                        BerTlv berTlv;
                        for (TlvItem tlvItem : rApduItem.getTlvItemList()) {
                            // Fill the BER-TLV object.
                            BerTag berTag = new BerTag(tlvItem.getType(), tlvItem.getBerTagCategory());
                            // A stored TLV without a value is rebuilt with the tag-only
                            // constructor.
                            if (tlvItem.getValue() == null) {
                                berTlv = new BerTlv(berTag);
                            } else {
                                berTlv = new BerTlv(berTag, tlvItem.getValue());
                            }
                            responseApdu.getBerTlvList().add(berTlv);
                        }
                        result.setResponseApdu(responseApdu);
                        result.setLabelResId(historyItem.getLabelResId());
                        result.setResponseDurationNanos(historyItem.getResponseDurationNanos());
                    }
                    if (TextUtils.isEmpty(errorMessage)) {
                        CardServiceFactory.sendServiceApduResultBroadcast(getContext(), result, true);
                    } else {
                        // An item stored from a null ApduResult has no CApduItem, so it is
                        // replayed as a bare error message.
                        if (cApduItem == null) {
                            CardServiceFactory.sendServiceErrorBroadcast(getContext(), CardServiceErrorCategory.APDU, errorMessage);
                        } else {
                            CardServiceFactory.sendServiceErrorBroadcast(getContext(), CardServiceErrorCategory.APDU, errorMessage, result);
                        }
                    }
                }

                // Announce the end of the replayed card service.
                CardServiceFactory.sendServiceStateBroadcast(getContext(), CardServiceState.DESTROY, true);

                // Switching to the Report page.
                callAppSupport(PageType.REPORT_PAGE.ordinal());
            }
        }
    }
}
