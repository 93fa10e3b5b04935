/*
 * Shows an HCE card-emulation session as an on-screen timeline and builds a matching HTML report
 * that can be sent by email. Broadcast intents for service info, history and config, plus error
 * callbacks, arrive through PageFragment hooks. Each event adds rows to the data container and,
 * when the buffer exists, appends the same content to reportBody. The fields cardTemplate,
 * cardServiceErrorCategory, errorMessage and reportBody are shared state. A config intent or a
 * CREATE state resets them, later events append, and a non-APDU error replaces the session with a
 * single error.
 */
package cz.pb.hce.test_tool.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.pb.hce.test_tool.R;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApduCode;
import cz.pb.hce.test_tool.fragment.dialog.ReportDetailFragment;
import cz.pb.hce.test_tool.model.PageConfig;
import cz.pb.hce.test_tool.model.ReportType;
import cz.pb.hce.test_tool.nfc_hce.CardReaderFactory;
import cz.pb.hce.test_tool.nfc_hce.CardServiceFactory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceState;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;

import java.util.Locale;

public class ReportFragment extends PageFragment {

    /**
     * Takes a label and a millisecond value. For example, a 2,500,000 ns duration becomes
     * "<label>: 2.500ms". Because the format uses the default locale, some locales show a decimal
     * comma, as in "2,500ms".
     */
    private static final String FORMAT_RESPONSE_DURATION_NANOS = "%s: %.3fms";

    /**
     * Multiplier that turns nanoseconds into milliseconds. Multiplying a duration by this float
     * does the arithmetic in float, so very large values lose precision in the lower digits.
     */
    private static final float NANOS_TO_MILLIS = 1.0f / 1_000_000;

    private ImageView reportNfcImage;

    /**
     * Set by config intents and cleared to null by non-APDU errors. Whether it is null decides if
     * the subject and body describe a card session or an error.
     */
    private CardTemplate cardTemplate;
    private CardServiceErrorCategory cardServiceErrorCategory;
    private String errorMessage;

    /**
     * Stays null until clear() first runs. Every append below is guarded for that null, so events
     * that arrive earlier still add views but leave nothing in the HTML report.
     */
    private StringBuilder reportBody;

    /**
     * Resets the on-screen timeline and the HTML buffer together so the two stay in step. Only the
     * NFC image visibility differs between callers: VISIBLE after config or a menu clear,
     * INVISIBLE on service start or a general error.
     */
    private void clear(int reportNfcImageVisibility) {
        getDataContainer().removeAllViews();
        if (reportNfcImage != null) {
            reportNfcImage.setVisibility(reportNfcImageVisibility);
        }
        reportBody = new StringBuilder();
    }

    /**
     * Builds the HTML document at send time from the current state. If a template is configured,
     * the accumulated reportBody goes in. If not, but an error was recorded, only the error
     * paragraph goes in. With neither, the body element is empty. Buffered text is appended as is.
     */
    private String createReportBodyString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>")
                .append("<html lang=\"en\">")

                .append("<head>")
                .append("<title>")
                .append("</title>")
                .append("</head>")

                .append("<body>");
        if (cardTemplate != null) {
            if (reportBody != null) {
                sb.append(reportBody);
            }

        } else if (cardServiceErrorCategory != null && errorMessage != null) {
            sb.append("<p>")
                    .append(errorMessage)
                    .append("</p>");
        }
        sb.append("</body>")
                .append("</html>");

        return sb.toString();
    }

    /**
     * Inflates the duration footer. getViewGroup() supplies layout params only, because
     * attachToRoot is false. The row is added to the container only if both the container and the
     * text are non-empty. The inflated view is returned either way, possibly detached.
     */
    @NonNull
    private View createReportFooterView(@Nullable ViewGroup container, String value) {
        // The cast needs the layout root to be a LinearLayout, otherwise it throws
        // ClassCastException. The same holds for the other inflating helpers.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_report_footer, getViewGroup(), false);

        if (view != null && container != null && !TextUtils.isEmpty(value)) {
            TextView valueText = view.findViewById(R.id.value_text);
            if (valueText != null) {
                valueText.setText(value);
            }

            container.addView(view);
        }

        return view;
    }

    /**
     * Inflates a section header such as Start or Stop and adds it to the container when the text
     * is non-empty. The optional icon goes after the label when iconEnd is true and before it
     * otherwise.
     */
    @NonNull
    private View createReportHeaderView(@Nullable ViewGroup container, String value, @Nullable Drawable iconDrawable, boolean iconEnd) {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_report_header, getViewGroup(), false);

        if (view != null && container != null && !TextUtils.isEmpty(value)) {
            TextView labelText = view.findViewById(R.id.label_text);
            if (labelText != null) {
                labelText.setText(value);
                if (iconDrawable != null) {
                    if (iconEnd) {
                        labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
                    } else {
                        labelText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
                    }
                }
            }

            container.addView(view);
        }

        return view;
    }

    /**
     * Returns null in two cases: a template is configured but has no template data, or there is
     * neither a template nor a recorded error. The template form fills four placeholders (app
     * name, page title, template label, template file name). The error form fills three, the last
     * being the error category label.
     */
    @Nullable
    private String createReportSubjectString() {
        if (cardTemplate != null) {
            if (cardTemplate.getCardTemplateData() != null) {
                return String.format(FORMAT_SUBJECT,
                        getString(R.string.app_name),
                        getString(R.string.page_report),
                        getString(cardTemplate.getCardTemplateData().getLabelResId()),
                        cardTemplate.getCardTemplateFile().getName());
            }

        } else {
            if (cardServiceErrorCategory != null && errorMessage != null) {
                return String.format(FORMAT_SUBJECT_ERROR,
                        getString(R.string.app_name),
                        getString(R.string.page_report),
                        getString(cardServiceErrorCategory.getLabelResId()));
            }
        }

        return null;
    }

    /**
     * Adds one timeline row with a milestone icon chosen by type. The row is added only when the
     * container, type, label and value are all present and non-empty, so an empty hex string
     * produces no row.
     */
    @NonNull
    private View createReportView(@Nullable ViewGroup container, ReportType type, @NonNull String label, @Nullable String value, @Nullable Integer timelineImagePaddingOffset) {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_report, getViewGroup(), false);

        if (view != null && container != null && type != null && !TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            TextView labelText = view.findViewById(R.id.label_text);
            if (labelText != null) {
                labelText.setText(label);
                // Each call inflates a new view, so adding the offset to the current top padding
                // never piles up across rows. It shifts the label, value and icon down together.
                // Only C_APDU rows pass an offset; R_APDU and ERROR rows pass null.
                if (timelineImagePaddingOffset != null) {
                    labelText.setPadding(labelText.getPaddingStart(), labelText.getPaddingTop() + timelineImagePaddingOffset,
                            labelText.getPaddingEnd(), labelText.getPaddingBottom());
                }
            }

            TextView valueText = view.findViewById(R.id.value_text);
            if (valueText != null) {
                valueText.setText(value);
                if (timelineImagePaddingOffset != null) {
                    valueText.setPadding(valueText.getPaddingStart(), valueText.getPaddingTop() + timelineImagePaddingOffset,
                            valueText.getPaddingEnd(), valueText.getPaddingBottom());
                }
            }

            ImageView timelineImage = view.findViewById(R.id.timeline_image);
            if (timelineImage != null) {
                timelineImage.setImageDrawable(ContextCompat.getDrawable(getContext(), type.getMilestoneDrawableResId()));
                if (timelineImagePaddingOffset != null) {
                    timelineImage.setPadding(timelineImage.getPaddingStart(), timelineImage.getPaddingTop() + timelineImagePaddingOffset
                            , timelineImage.getPaddingEnd(), timelineImage.getPaddingBottom());
                }
            }

            container.addView(view);
        }

        return view;
    }

    /**
     * Subscribes to three service actions and hands them, with the full list of error categories,
     * to PageConfig together with the layout, menu and menu listener.
     */
    @Override
    protected PageConfig configure() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CardServiceFactory.HCE_SERVICE_INFO);
        intentFilter.addAction(CardServiceFactory.HCE_SERVICE_HISTORY);
        intentFilter.addAction(CardServiceFactory.HCE_SERVICE_CONFIG);

        return new PageConfig(
                R.layout.fragment_report,
                R.menu.menu_report_page,
                new PageHeaderMenuClicked(),
                PageConfig.CARD_SERVICE_ERROR_CATEGORY_LIST_FULL,
                intentFilter
        );
    }

    @Override
    protected void onCreate(View rootView) {
        reportNfcImage = rootView.findViewById(R.id.report_nfc_image);
    }

    /**
     * INFO and HISTORY carry the same service-state extra, so one handler serves both. Any other
     * action is ignored.
     */
    @Override
    protected void onServiceReceived(Intent intent) {
        switch (intent.getAction()) {
            case CardServiceFactory.HCE_SERVICE_INFO:
            case CardServiceFactory.HCE_SERVICE_HISTORY:
                receiveHceServiceInfo(intent);
                break;

            case CardServiceFactory.HCE_SERVICE_CONFIG:
                receiveHceServiceConfig(intent);
                break;

            // Nothing to do with the rest atm.
        }
    }

    /**
     * APDU errors are appended to the running timeline as one more step. Any other category wipes
     * the timeline and turns the page into an error report.
     */
    @Override
    protected void onErrorReceived(CardServiceErrorCategory cardServiceErrorCategory, String errorMessage, ApduResult apduResult) {
        if (CardServiceErrorCategory.APDU.equals(cardServiceErrorCategory)) {
            // With no APDU result there is no command to show, so only the generic error label and
            // message are added.
            if (apduResult == null) {
                createReportView(getDataContainer(), ReportType.ERROR,
                        getString(R.string.error),
                        errorMessage,
                        null);
                if (reportBody != null) {
                    reportBody.append("<p><small><b>")
                            .append(getString(R.string.error))
                            .append("</b></small></p>");
                    reportBody.append("<p><small>")
                            .append(errorMessage)
                            .append("</small></p>");
                }

            } else {
                CommandApdu commandApdu = apduResult.getCommandApdu();

                if (commandApdu != null) {
                    // Pixel offset from a dimension resource, used to line the command row up with
                    // the timeline icon, as the PROCESS case does.
                    int timelineImagePaddingOffset = getResources()
                            .getDimensionPixelOffset(R.dimen.timeline_padding_short);

                    createReportView(getDataContainer(), ReportType.C_APDU,
                            getString(apduResult.getLabelResId()),
                            commandApdu.getHexString(),
                            timelineImagePaddingOffset);
                    if (reportBody != null) {
                        reportBody.append("<h6>")
                                .append(getString(apduResult.getLabelResId()))
                                .append("</h6>")
                                .append("<div>");
                        reportBody.append("<p><small><b>")
                                .append(getString(R.string.command_apdu_terminal))
                                .append("</b></small></p>");
                        reportBody.append("<p><small>")
                                .append(commandApdu.getHexString())
                                .append("</small></p>");
                    }
                }

                ResponseApdu responseApdu = apduResult.getResponseApdu();

                // Picks the error row from how much of the response exists. With no response or no
                // status code, the row shows the generic error label and message. With a status
                // but no data, the status hex is the label and the message the value. With both,
                // the status is the label and the data hex the value.
                if (responseApdu == null) {
                    createReportView(getDataContainer(), ReportType.ERROR,
                            getString(R.string.error),
                            errorMessage,
                            null);
                    if (reportBody != null) {
                        reportBody.append("<p><small><b>")
                                .append(getString(R.string.error))
                                .append("</b></small></p>");
                        reportBody.append("<p><small>")
                                .append(errorMessage)
                                .append("</small></p>");
                    }

                } else {
                    ResponseApduCode responseApduCode = responseApdu.getResponseApduCode();

                    if (responseApduCode == null) {
                        createReportView(getDataContainer(), ReportType.ERROR,
                                getString(R.string.error),
                                errorMessage,
                                null);
                        if (reportBody != null) {
                            reportBody.append("<p><small><b>")
                                    .append(getString(R.string.error))
                                    .append("</b></small></p>");
                            reportBody.append("<p><small>")
                                    .append(errorMessage)
                                    .append("</small></p>");
                        }

                    } else if (responseApdu.getData() == null) {
                        createReportView(getDataContainer(), ReportType.ERROR,
                                responseApduCode.getHexString(),
                                errorMessage,
                                null);
                        if (reportBody != null) {
                            reportBody.append("<p><small><b>")
                                    .append(getString(R.string.error))
                                    .append("</b></small></p>");
                            // The HTML places the status hex before the message, separated by a
                            // non-breaking space. The branch below puts the data hex first and the
                            // status after it.
                            reportBody.append("<p><small>")
                                    .append(responseApdu.getResponseApduCode().getHexString())
                                    .append("&nbsp;")
                                    .append(errorMessage)
                                    .append("</small></p>");
                        }

                    } else {
                        createReportView(getDataContainer(), ReportType.ERROR,
                                responseApduCode.getHexString(),
                                responseApdu.getDataHexString(),
                                null);
                        if (reportBody != null) {
                            reportBody.append("<p><small><b>")
                                    .append(getString(R.string.error))
                                    .append("</b></small></p>");
                            reportBody.append("<p><small>")
                                    .append(responseApdu.getDataHexString())
                                    .append("&nbsp;")
                                    .append(responseApdu.getResponseApduCode().getHexString())
                                    .append("</small></p>");
                        }
                    }
                }
            }
            if (reportBody != null) {
                reportBody.append("</div>")
                        .append("<br>");
            }

        } else {
            // Hides the NFC image and drops the timeline before the superclass handles the error.
            clear(View.INVISIBLE);

            super.onErrorReceived(cardServiceErrorCategory, errorMessage, apduResult);

            // Recording the error and clearing the template switches the subject and body builders
            // to their error forms until the next config intent.
            this.cardServiceErrorCategory = cardServiceErrorCategory;
            this.errorMessage = errorMessage;
            this.cardTemplate = null;
        }
    }

    /**
     * The extra may be missing, and cardTemplate then becomes null. clear() runs first so a new
     * configuration always starts from an empty timeline and buffer.
     */
    private void receiveHceServiceConfig(Intent intent) {
        CardTemplate cardTemplate = (CardTemplate) intent.getSerializableExtra(CardServiceFactory.EXTRA_CARD_TEMPLATE);

        // Show NFC image when a card template is configured.
        clear(View.VISIBLE);

        this.cardTemplate = cardTemplate;
    }

    /**
     * Maps each service state to a timeline step. CREATE resets and adds a Start header, PROCESS
     * adds one tappable group per APDU exchange, and DESTROY adds a Stop header without clearing.
     * An absent state extra adds nothing.
     */
    private void receiveHceServiceInfo(Intent intent) {
        CardServiceState cardServiceState = (CardServiceState) intent.getSerializableExtra(CardServiceFactory.EXTRA_CARD_SERVICE_STATE);

        if (cardServiceState != null) {
            switch (cardServiceState) {
                case CREATE: {
                    // Hide NFC image when the service starts.
                    clear(View.INVISIBLE);

                    createReportHeaderView(getDataContainer(),
                            getString(R.string.start),
                            ContextCompat.getDrawable(getContext(), R.drawable.ic_timeline_start),
                            true);
                    if (reportBody != null) {
                        // Uppercasing uses the default locale, so the HTML heading can differ from
                        // the on-screen label, which keeps the resource's case.
                        reportBody.append("<h3>").append(getString(R.string.start).toUpperCase(Locale.getDefault())).append("</h3>");
                        reportBody.append("<br>");
                    }

                    break;
                }

                case PROCESS: {
                    ApduResult apduResult = (ApduResult) intent.getSerializableExtra(CardServiceFactory.EXTRA_APDU_RESULT);

                    if (apduResult != null) {
                        // Groups the command row, response row and duration footer of one exchange
                        // into a single container, so tapping anywhere on it opens that exchange's
                        // details.
                        LinearLayout view = new LinearLayout(getContext());

                        int timelineImagePaddingOffset = getResources()
                                .getDimensionPixelOffset(R.dimen.timeline_padding_short);

                        CommandApdu commandApdu = apduResult.getCommandApdu();

                        if (commandApdu != null) {
                            createReportView(view,
                                    ReportType.C_APDU,
                                    getString(apduResult.getLabelResId()),
                                    commandApdu.getHexString(),
                                    timelineImagePaddingOffset);
                            if (reportBody != null) {
                                reportBody.append("<h6>")
                                        .append(getString(apduResult.getLabelResId()))
                                        .append("</h6>")
                                        .append("<div>");
                                reportBody.append("<p><small><b>")
                                        .append(getString(R.string.command_apdu_terminal))
                                        .append("</b></small></p>");
                                reportBody.append("<p><small>")
                                        .append(commandApdu.getHexString())
                                        .append("</small></p>");
                            }
                        }

                        ResponseApdu responseApdu = apduResult.getResponseApdu();

                        // A response row is added only when both the response and its status code
                        // exist. A missing response leaves the group with just the command and the
                        // duration.
                        if (responseApdu != null) {
                            ResponseApduCode responseApduCode = responseApdu.getResponseApduCode();

                            if (responseApduCode != null) {
                                createReportView(view, ReportType.R_APDU,
                                        responseApduCode.getHexString(),
                                        responseApdu.getDataHexString(),
                                        null);
                                if (reportBody != null) {
                                    reportBody.append("<p><small><b>")
                                            .append(getString(R.string.response_apdu_card))
                                            .append("</b></small></p>");
                                    reportBody.append("<p><small>")
                                            .append(responseApdu.getDataHexString())
                                            .append("&nbsp;")
                                            .append(responseApdu.getResponseApduCode().getHexString())
                                            .append("</small></p>");
                                }
                            }
                        }

                        // The footer is always added because the formatted text is never empty. A
                        // group therefore appears even when the result has neither a command nor a
                        // response.
                        String durationString = String.format(Locale.getDefault(), FORMAT_RESPONSE_DURATION_NANOS,
                                getString(R.string.response_apdu_duration),
                                apduResult.getResponseDurationNanos() * NANOS_TO_MILLIS);

                        createReportFooterView(view, durationString);
                        if (reportBody != null) {
                            reportBody.append("<p><small><i>")
                                    .append(durationString)
                                    .append("</i></small></p>");
                            // Closes the div that the command block opened in the HTML.
                            reportBody.append("</div>")
                                    .append("<br>");
                        }

                        view.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        ));
                        view.setOrientation(LinearLayout.VERTICAL);
                        view.setClickable(true);

                        // Resolves the theme's selectable background so the tappable group shows
                        // the standard touch feedback.
                        TypedValue outValue = new TypedValue();
                        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                        view.setBackgroundResource(outValue.resourceId);

                        // Each group keeps its own ApduResult, so a tap shows the exchange that
                        // group was built from.
                        view.setOnClickListener(new DetailClicked(apduResult));

                        getDataContainer().addView(view);
                    }

                    break;
                }

                case DESTROY: {
                    // The timeline is not cleared here, so the Stop header ends the existing
                    // session's timeline and the report.
                    createReportHeaderView(getDataContainer(),
                            getString(R.string.stop),
                            ContextCompat.getDrawable(getContext(), R.drawable.ic_timeline_stop),
                            true);
                    if (reportBody != null) {
                        reportBody.append("<h3>").append(getString(R.string.stop).toUpperCase(Locale.getDefault())).append("</h3>");
                        reportBody.append("<br>");
                    }

                    break;
                }
            }
        }
    }

    /**
     * Click listener for one exchange group. It opens the detail dialog for the APDU result it was
     * given.
     */
    private class DetailClicked implements View.OnClickListener {

        private final ApduResult apduResult;

        private DetailClicked(ApduResult apduResult) {
            super();

            // Rejecting null here means onClick always has a result to show. PROCESS only creates
            // this listener inside its non-null check.
            if (apduResult == null) {
                throw new IllegalArgumentException("Invalid input APDU result.");
            }

            this.apduResult = apduResult;
        }

        @Override
        public void onClick(View v) {
            showDialog(ReportDetailFragment.newInstance(apduResult));
        }
    }

    /**
     * Handles the report page's toolbar actions. It returns true for the three known items and
     * false for others, so they can be handled elsewhere.
     */
    private class PageHeaderMenuClicked implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_send_report:
                    // Subject and body are built at click time, so the message reflects everything
                    // recorded up to that moment. The subject may be null.
                    sendEmail(createReportSubjectString(), createReportBodyString());

                    return true;

                // Starts a read through the shared card reader.
                case R.id.action_test_card_template:
                    CardReaderFactory.INSTANCE.read(getContext());

                    return true;

                case R.id.action_clear_report:
                    // The timeline is reset only when a template is configured. After a general
                    // error it stays visible, and callAppSupport(null) runs either way.
                    if (cardTemplate != null) {
                        clear(View.VISIBLE);
                    }

                    callAppSupport(null);

                    return true;

                default:
                    return false;
            }
        }
    }
}
