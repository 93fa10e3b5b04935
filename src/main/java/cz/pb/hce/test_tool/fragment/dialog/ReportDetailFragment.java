/*
 * Shows one APDU exchange from an ApduResult in a page dialog. The command header, Lc, data and Le
 * appear as labelled rows, followed by one card for each BER-TLV of the response. newInstance
 * stores the result in the arguments. configure reads it back into a field and returns a config
 * with the report layout and a close label wired to CloseClicked. onCreateView, which the base
 * class calls after configure, fills the command and response containers from that field.
 */
package cz.pb.hce.test_tool.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pb.hce.test_tool.R;
import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.emv_commons.model.BerTagType;
import cz.pb.hce.test_tool.emv_commons.model.BerTlv;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.emv_commons.model.apdu.CommandApdu;
import cz.pb.hce.test_tool.model.PageDialogConfig;

import java.io.Serializable;
import java.util.List;

/**
 * PageDialogFragment showing details of a command and response APDU exchange.
 */

public class ReportDetailFragment extends PageDialogFragment {

    private static final String KEY_APDU_RESULT = "apduResult";

    private ApduResult apduResult;

    /**
     * Inflates one field/value row and appends it to the command container. The row is added only
     * when both its text views are found, and a null container does nothing.
     */
    private void createReportDetailCApduView(ViewGroup cApduView, int fieldTextResId, String valueText) {
        if (cApduView != null) {
            LinearLayout commandApduCardView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_report_detail_c_apdu, cApduView, false);
            if (commandApduCardView != null) {
                TextView fieldText = commandApduCardView.findViewById(R.id.field_text);
                TextView valueTextTextView = commandApduCardView.findViewById(R.id.value_text);
                if (fieldText != null && valueTextTextView != null) {
                    fieldText.setText(fieldTextResId);
                    valueTextTextView.setText(valueText);
                    cApduView.addView(commandApduCardView);
                }
            }
        }
    }

    /**
     * Adds one card per TLV, in list order. A TLV with a null value gets a parent card showing
     * only its label and tag. Every other TLV gets a card with label, tag, length and value.
     */
    private void createReportDetailRApduView(ViewGroup rApduView, List<BerTlv> berTlvList) {
        if (rApduView != null && berTlvList != null) {
            for (BerTlv berTlv : berTlvList) {
                RelativeLayout responseApduCardView;
                if (berTlv.getValue() == null) { // deduce only by value, no specific test on berTlv length
                    RelativeLayout responseApduParentTagCardView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_report_detail_r_apdu_parent, rApduView, false);
                    TextView labelText = responseApduParentTagCardView.findViewById(R.id.label_text);
                    TextView typeText = responseApduParentTagCardView.findViewById(R.id.type_text);
                    if (responseApduParentTagCardView != null && labelText != null && typeText != null) {
                        // The label resource is looked up through BerTagType.valueOf for this tag,
                        // and the tag itself is shown as its hex string.
                        labelText.setText(BerTagType.valueOf(berTlv.getBerTag()).getLabelResId());
                        typeText.setText(berTlv.getBerTag().getHexString());
                    }
                    responseApduCardView = responseApduParentTagCardView;
                } else {
                    RelativeLayout responseApduTagCardView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_report_detail_r_apdu, rApduView, false);
                    TextView labelText = responseApduTagCardView.findViewById(R.id.label_text);
                    TextView typeText = responseApduTagCardView.findViewById(R.id.type_text);
                    TextView lengthText = responseApduTagCardView.findViewById(R.id.length_text);
                    TextView valueText = responseApduTagCardView.findViewById(R.id.value_text);
                    if (responseApduTagCardView != null && labelText != null && typeText != null && lengthText != null && valueText != null) {
                        labelText.setText(BerTagType.valueOf(berTlv.getBerTag()).getLabelResId());
                        typeText.setText(berTlv.getBerTag().getHexString());
                        // Length and value are both rendered as hex text through the Utils
                        // helpers.
                        lengthText.setText(Utils.byteArrayToHexString(berTlv.getLength()));
                        valueText.setText(Utils.byteArrayToNullHexString(berTlv.getValue()));
                    }
                    responseApduCardView = responseApduTagCardView;
                }
                // The card is added even when some of its text views were not found, and those
                // views are left unfilled.
                rApduView.addView(responseApduCardView);
            }
        }
    }

    public static ReportDetailFragment newInstance(ApduResult apduResult) {
        if (apduResult == null) {
            throw new IllegalArgumentException("Invalid input APDU result.");
        }
        ReportDetailFragment reportDetailFragment = new ReportDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_APDU_RESULT, apduResult);
        reportDetailFragment.setArguments(args);
        return reportDetailFragment;
    }

    @Override
    protected PageDialogConfig configure(Bundle savedInstanceState) {
        // This runs before onCreateView, so apduResult is set before the view code reads it. A
        // missing or foreign entry fails the instanceof test and throws.
        Serializable serializable = getArguments().getSerializable(KEY_APDU_RESULT);
        if (serializable instanceof ApduResult) {
            this.apduResult = (ApduResult) serializable;
        } else {
            throw new IllegalArgumentException("Invalid input APDU result.");
        }
        // The only listener supplied is CloseClicked, so pressing the close-labelled button just
        // dismisses the dialog.
        return new PageDialogConfig(
                R.layout.fragment_report_detail,
                null,
                R.string.close,
                null,
                new PageDialogFragment.CloseClicked());
    }

    @Override
    protected void onCreateDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreateView(View view) {
        // Nothing is filled unless both containers exist in the inflated layout.
        LinearLayout cApduView = view.findViewById(R.id.c_apdu_detail_container);
        LinearLayout rApduView = view.findViewById(R.id.r_apdu_detail_container);
        if (cApduView != null && rApduView != null) {
            TextView apduExchangeLabel = view.findViewById(R.id.label_text);
            if (apduExchangeLabel != null) {
                apduExchangeLabel.setText(apduResult.getLabelResId());
            }
            CommandApdu commandApdu = apduResult.getCommandApdu();
            // Each single header byte (CLA, INS, P1, P2) is wrapped in a one-element array. The
            // same array hex helper then serves these bytes as well as the multi-byte Lc, data and
            // Le fields. Rows appear in the order of these calls.
            createReportDetailCApduView(cApduView, R.string.command_apdu_cla, Utils.byteArrayToHexString(new byte[]{commandApdu.getCommandApduHeader().getCla()}));
            createReportDetailCApduView(cApduView, R.string.command_apdu_ins, Utils.byteArrayToHexString(new byte[]{commandApdu.getCommandApduHeader().getIns()}));
            createReportDetailCApduView(cApduView, R.string.command_apdu_p1, Utils.byteArrayToHexString(new byte[]{commandApdu.getCommandApduHeader().getP1()}));
            createReportDetailCApduView(cApduView, R.string.command_apdu_p2, Utils.byteArrayToHexString(new byte[]{commandApdu.getCommandApduHeader().getP2()}));
            createReportDetailCApduView(cApduView, R.string.command_apdu_lc, Utils.byteArrayToHexString(commandApdu.getLc()));
            createReportDetailCApduView(cApduView, R.string.command_apdu_data, Utils.byteArrayToHexString(commandApdu.getData()));
            createReportDetailCApduView(cApduView, R.string.command_apdu_le, Utils.byteArrayToHexString(commandApdu.getLe()));
            // Response rows come from the parsed BER-TLV list of the response APDU; a null list
            // adds nothing.
            createReportDetailRApduView(rApduView, apduResult.getResponseApdu().getBerTlvList());
        }
    }
}
