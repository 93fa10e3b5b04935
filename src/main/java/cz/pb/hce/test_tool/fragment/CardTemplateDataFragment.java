/*
 * Shows a card template received from the card service as a tree of inflated views, and can mail
 * the same tree as an HTML page. A broadcast with the template rebuilds the data container from
 * the root's children; an error broadcast stores the error and drops the template. The view
 * builder and the HTML builder each walk the tree by mutual recursion: a list node writes its own
 * row, then recurses into its children. The toolbar send action builds subject and body from
 * whichever of the template or the error state is current.
 */
package cz.pb.hce.test_tool.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pb.hce.test_tool.R;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.model.PageConfig;
import cz.pb.hce.test_tool.nfc_hce.CardServiceFactory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateData;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardTemplateDataFragment extends PageFragment {

    /**
     * Passed to PageConfig as the error categories this page handles. The double-brace initializer
     * fills an anonymous ArrayList subclass, which is then wrapped so the shared static list
     * cannot be changed.
     */
    private static final List<CardServiceErrorCategory> CARD_SERVICE_ERROR_CATEGORY_LIST = Collections
            .unmodifiableList(new ArrayList<CardServiceErrorCategory>() {{
                add(CardServiceErrorCategory.DEVICE);
                add(CardServiceErrorCategory.CARD_SERVICE);
                add(CardServiceErrorCategory.CARD_TEMPLATE);
                add(CardServiceErrorCategory.CARD_TEMPLATE_DATA);
            }});

    /**
     * Filled with a header tag name, so "h3" gives "<h3>" here and "</h3>" with the end format.
     */
    private static final String FORMAT_LEVEL_BEGIN = "<%s>";
    private static final String FORMAT_LEVEL_END = "</%s>";

    private static final String FORMAT_SIMPLE_LABEL_WITH_INFO = "%s %s";

    /**
     * Joins a list node's label and value, e.g. label "Name" and value "X" give "Name X"; used
     * only when the value is not empty.
     */
    private static final String FORMAT_LIST_NAME_ATTRIBUTE = "%s %s";

    /**
     * Error state from onErrorReceived. Only used by the subject and body builders, and only while
     * cardTemplate is null.
     */
    private CardServiceErrorCategory cardServiceErrorCategory;
    private String errorMessage;
    /**
     * Set by each service broadcast; when non-null it takes priority over any stored error for the
     * email.
     */
    private CardTemplate cardTemplate;

    private class PageHeaderMenuClicked implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_send_card_template:
                    // Subject is built first; it is null when neither a template with a root nor a
                    // complete error is stored, and the body is then an empty HTML page.
                    sendEmail(createCardTemplateDataSubjectString(), createCardTemplateDataBodyString());
                    return true;
                default:
                    // ignore

            }
            return false;
        }

    }

    /**
     * Appends the HTML for one level of nodes and recurses through createCardTemplateDataBodyList
     * for list nodes, so nesting in the tree becomes nested div elements. Null nodes and unhandled
     * types write nothing.
     */
    private void createCardTemplateDataBody(StringBuilder sb, List<CardTemplateData> cardTemplateDataList) {
        if (sb == null) {
            return;
        }
        if (cardTemplateDataList == null) {
            return;
        }

        for (CardTemplateData cardTemplateData : cardTemplateDataList) {
            if (cardTemplateData == null) {
                // ignore
                continue;
            }
            switch (cardTemplateData.getCardTemplateDataType()) {
                case SIMPLE: {
                    sb
                            .append("<p>")
                            .append("<small>");
                    final String labelString = getString(cardTemplateData.getLabelResId());
                    final String valueString = cardTemplateData.getValue();
                    // A label is written unless the node is the injected-data record with a null
                    // value; that case leaves an empty "<p><small></small></p>". Only null is
                    // skipped here, so an empty-string injected value still prints its label,
                    // unlike the on-screen view, which also skips empty values.
                    if (labelString != null && (valueString != null || R.string.collis_template_record_templates_template_injected_data != cardTemplateData.getLabelResId())) {
                        final String labelInfo = cardTemplateData.getLabelInfo();
                        sb
                                .append("<b>")
                                .append(TextUtils.isEmpty(labelInfo) ? labelString : String.format(FORMAT_SIMPLE_LABEL_WITH_INFO, labelString, labelInfo))
                                .append("</b>");

                        // A non-breaking space separates the bold label from the value, so "PAN"
                        // and "1234" render as "<b>PAN</b>&nbsp;1234".
                        if (valueString != null) {
                            sb
                                    .append("&nbsp;")
                                    .append(valueString);
                        }
                    }

                    sb
                            .append("</small>")
                            .append("</p>");
                    break;
                }
                // Header level marks the list kind: primary uses h3 followed by an extra line
                // break, secondary h6, and labeled secondary h5.
                case LIST_PRIMARY: {
                    createCardTemplateDataBodyList(sb, cardTemplateData, "h3");
                    sb.append("<br>");
                    break;
                }
                case LIST_SECONDARY: {
                    createCardTemplateDataBodyList(sb, cardTemplateData, "h6");
                    break;
                }
                case LIST_SECONDARY_LABELED: {
                    createCardTemplateDataBodyList(sb, cardTemplateData, "h5");
                    break;
                }
                default:
                // ignore
            }
        }
    }

    /**
     * @param headerTag HTML header tag e.g. h3, h5, ...
     */
    private void createCardTemplateDataBodyList(StringBuilder sb, CardTemplateData cardTemplateData, String headerTag) {
        if (sb == null) {
            return;
        }
        if (cardTemplateData == null) {
            return;
        }
        if (TextUtils.isEmpty(headerTag)) {
            return;
        }

        // The value is appended after the label when it is non-empty, which gives the header text
        // in the same form as the on-screen list row.
        final String labelString = getString(cardTemplateData.getLabelResId());
        final String valueString = cardTemplateData.getValue();

        sb
                .append("<div>")
                .append(String.format(FORMAT_LEVEL_BEGIN, headerTag))
                .append(TextUtils.isEmpty(valueString) ? labelString : String.format(FORMAT_LIST_NAME_ATTRIBUTE, labelString, valueString))
                .append(String.format(FORMAT_LEVEL_END, headerTag));

        // Children go inside the div opened above, so the closing tag below wraps the whole
        // subtree.
        createCardTemplateDataBody(sb, cardTemplateData.getCardTemplateDataList());

        sb
                .append("</div>");
    }

    /**
     * Always returns a complete HTML document. The template tree is used when present, else the
     * error message when both error fields are set, else the body stays empty. The root node
     * itself is not written, only its children; its label appears in the subject instead.
     */
    private String createCardTemplateDataBodyString() {
        final StringBuilder sb = new StringBuilder();
        sb
                .append("<!DOCTYPE html>")
                .append("<html lang=\"en\">")
                .append("<head>")
                .append("<title>")
                .append("</title>")
                .append("</head>")
                .append("<body>");

        // The template branch wins even if an earlier error is still stored, because
        // onServiceReceived does not clear the error fields.
        if (cardTemplate != null) {
            final CardTemplateData rootCardTemplateData = cardTemplate.getCardTemplateData();
            if (rootCardTemplateData != null) {
                createCardTemplateDataBody(sb, rootCardTemplateData.getCardTemplateDataList());
            }
        } else if (cardServiceErrorCategory != null && errorMessage != null) {
            sb
                    .append("<p>")
                    .append(errorMessage)
                    .append("</p>");
        }


        sb
                .append("</body>")
                .append("</html>");

        return sb.toString();
    }

    /**
     * Adds one list row to the data container and then the node's children after it, so rows
     * appear in depth-first order. Both callers pass null for numbering, so the numbering text is
     * always hidden. cardTemplateData must be non-null, since it is read without a check.
     */
    private void createCardTemplateDataListView(int layoutId, String numbering, CardTemplateData cardTemplateData) {
        final RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(layoutId, getViewGroup(), false);
        if (view != null) {
            // numbering
            final TextView numberingTextView = view.findViewById(R.id.card_template_data_numbering_text);
            if (numberingTextView != null) {
                if (TextUtils.isEmpty(numbering)) {
                    numberingTextView.setVisibility(View.GONE);
                } else {
                    numberingTextView.setText(numbering);
                    numberingTextView.setVisibility(View.VISIBLE);
                }
            }

            // text of label
            final TextView nameTextView = view.findViewById(R.id.card_template_data_name_text);
            if (nameTextView != null) {
                final String labelString = getString(cardTemplateData.getLabelResId());
                final String valueString = cardTemplateData.getValue();
                nameTextView.setText(TextUtils.isEmpty(valueString) ? labelString : String.format(FORMAT_LIST_NAME_ATTRIBUTE, labelString, valueString));
            }

            // The row is added before recursing so that the children follow their parent in the
            // container.
            getDataContainer().addView(view);

            // children
            createCardTemplateDataView(cardTemplateData.getCardTemplateDataList());
        }
    }

    /**
     * Returns null when a template is stored but has no root, even if an error is also stored.
     */
    private String createCardTemplateDataSubjectString() {
        if (cardTemplate != null) {
            final CardTemplateData rootCardTemplateData = cardTemplate.getCardTemplateData();
            if (rootCardTemplateData != null) {
                // Subject parts are the app name, this page's title, the root's label and the
                // template file's name.
                return String.format(FORMAT_SUBJECT,
                        getString(R.string.app_name),
                        getString(R.string.page_card_template_data),
                        getString(rootCardTemplateData.getLabelResId()),
                        cardTemplate.getCardTemplateFile().getName()
                );
            }
        } else if (cardServiceErrorCategory != null && errorMessage != null) {
            return String.format(FORMAT_SUBJECT_ERROR,
                    getString(R.string.app_name),
                    getString(R.string.page_card_template_data),
                    getString(cardServiceErrorCategory.getLabelResId())
            );
        }

        return null;
    }

    /**
     * Mirrors createCardTemplateDataBody for the screen: simple nodes become label/value rows and
     * list nodes go through createCardTemplateDataListView, which calls back here for their
     * children.
     */
    private void createCardTemplateDataView(List<CardTemplateData> cardTemplateDataList) {
        if (cardTemplateDataList == null) {
            return;
        }

        for (CardTemplateData cardTemplateData : cardTemplateDataList) {
            if (cardTemplateData == null) {
                // ignore
                continue;
            }
            switch (cardTemplateData.getCardTemplateDataType()) {
                case SIMPLE: {
                    final LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_card_template_data_simple, getViewGroup(), false);
                    if (view != null) {
                        // value
                        final String valueString = cardTemplateData.getValue();

                        // The continue moves on to the next list item, so the already inflated row
                        // is dropped and never added; this applies to null and empty values alike.
                        if (R.string.collis_template_record_templates_template_injected_data == cardTemplateData.getLabelResId() && TextUtils.isEmpty(valueString)) {
                            // template data and empty -> skip
                            continue;
                        }

                        // text of label
                        final TextView nameTextView = view.findViewById(R.id.card_template_data_name_text);
                        if (nameTextView != null) {
                            final String labelString = getString(cardTemplateData.getLabelResId());
                            final String labelInfo = cardTemplateData.getLabelInfo();
                            // Label info is appended after the label with a space when present,
                            // e.g. "Tag" and "(9F26)" become "Tag (9F26)".
                            nameTextView.setText(TextUtils.isEmpty(labelInfo) ? labelString : String.format(FORMAT_SIMPLE_LABEL_WITH_INFO, labelString, labelInfo));
                        }

                        final TextView valueTextView = view.findViewById(R.id.card_template_data_value_text);
                        if (valueTextView != null) {
                            valueTextView.setText(valueString);
                        }

                        getDataContainer().addView(view);
                    }
                    break;
                }
                case LIST_PRIMARY: {
                    createCardTemplateDataListView(R.layout.view_card_template_data_list_primary, null, cardTemplateData);
                    break;
                }
                case LIST_SECONDARY: {
                    createCardTemplateDataListView(R.layout.view_card_template_data_list_secondary, null, cardTemplateData);

                    // The divider is added after the secondary row and all its children, closing
                    // off the whole subtree.
                    final RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_card_template_data_list_divider, getViewGroup(), false);
                    if (view != null) {
                        getDataContainer().addView(view);
                    }
                    break;
                }
                case LIST_SECONDARY_LABELED: {
                    createCardTemplateDataListView(R.layout.view_card_template_data_list_secondary_labeled, null, cardTemplateData);
                    break;
                }
                default:
                    // ignore
            }
        }
    }

    @Override
    protected PageConfig configure() {
        // The page listens for the card service's HCE_SERVICE_CONFIG broadcast, which delivers the
        // template to onServiceReceived.
        final IntentFilter intentFilter = new IntentFilter(CardServiceFactory.HCE_SERVICE_CONFIG);
        return new PageConfig(R.layout.fragment_card_template_data, R.menu.menu_card_template_data_page, new PageHeaderMenuClicked(), CARD_SERVICE_ERROR_CATEGORY_LIST, intentFilter);
    }

    @Override
    protected void onCreate(View fragmentView) {
        // ignore
    }

    /**
     * The base handling runs first, then the error replaces the template, so the next email
     * describes the error. Views already in the data container are not touched here.
     */
    @Override
    protected void onErrorReceived(CardServiceErrorCategory cardServiceErrorCategory, String errorMessage, ApduResult apduResult) {
        super.onErrorReceived(cardServiceErrorCategory, errorMessage, apduResult);

        this.cardServiceErrorCategory = cardServiceErrorCategory;
        this.errorMessage = errorMessage;
        this.cardTemplate = null;
    }

    @Override
    protected void onServiceReceived(Intent intent) {
        // A broadcast without the extra sets cardTemplate to null and leaves the current views as
        // they are.
        this.cardTemplate = (CardTemplate) intent.getSerializableExtra(CardServiceFactory.EXTRA_CARD_TEMPLATE);
        if (this.cardTemplate != null) {
            // destroy previous views
            getDataContainer().removeAllViews();

            final CardTemplateData rootCardTemplateData = this.cardTemplate.getCardTemplateData();
            if (rootCardTemplateData != null) {
                // process card template data header
                final TextView view = (TextView) getLayoutInflater().inflate(R.layout.view_card_template_data_header, getViewGroup(), false);
                // The header view is inflated for every root but added only when the root is of
                // HEADER type; setText takes the label resource id directly.
                if (view != null && CardTemplateDataType.HEADER == rootCardTemplateData.getCardTemplateDataType()) {
                    view.setText(rootCardTemplateData.getLabelResId());
                    getDataContainer().addView(view);
                }

                createCardTemplateDataView(rootCardTemplateData.getCardTemplateDataList());

                // process spacer
                final RelativeLayout spacer = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_card_template_data_list_spacer, getViewGroup(), false);
                if (spacer != null) {
                    getDataContainer().addView(spacer);
                }
            }
        }
    }

}
