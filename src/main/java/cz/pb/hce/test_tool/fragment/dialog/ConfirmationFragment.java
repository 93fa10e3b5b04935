/*
 * Shows a dialog with a single message taken from a string resource, using the PageDialogFragment
 * flow. newInstance packs the message resource id and a caller-made PageDialogConfig into the
 * fragment arguments. configure reads both back and keeps the id in a field. onCreateView then
 * puts that id into the message text view, so configure has to run first, and the base class calls
 * it first.
 */
package cz.pb.hce.test_tool.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cz.pb.hce.test_tool.R;
import cz.pb.hce.test_tool.model.PageDialogConfig;

import java.io.Serializable;

/**
 * PageDialogFragment showing a confirmation message.
 */

public class ConfirmationFragment extends PageDialogFragment {

    /**
     * Argument keys. newInstance writes with these constants and configure reads with them, so
     * changing only one side breaks the lookup.
     */
    private static final String KEY_CONFIRMATION_MESSAGE_RES_ID = "confirmationMessageResId";

    private static final String KEY_PAGE_DIALOG_CONFIG = "pageDialogConfig";

    /**
     * Set by configure and read by onCreateView; it stays 0 until configure has run.
     */
    private int confirmationMessageResId;

    public static ConfirmationFragment newInstance(int confirmationMessageResId, PageDialogConfig pageDialogConfig) {
        if (pageDialogConfig == null) {
            throw new IllegalArgumentException("Invalid input page dialog config.");
        }
        ConfirmationFragment confirmationFragment = new ConfirmationFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CONFIRMATION_MESSAGE_RES_ID, confirmationMessageResId);
        args.putSerializable(KEY_PAGE_DIALOG_CONFIG, pageDialogConfig);
        confirmationFragment.setArguments(args);
        return confirmationFragment;
    }

    @Override
    protected PageDialogConfig configure(Bundle savedInstanceState) {
        this.confirmationMessageResId = getArguments().getInt(KEY_CONFIRMATION_MESSAGE_RES_ID);
        Serializable serializable = getArguments().getSerializable(KEY_PAGE_DIALOG_CONFIG);
        // The instanceof test also rejects a missing entry, because null is never an instance. A
        // fragment created without newInstance therefore throws here.
        if (serializable instanceof PageDialogConfig) {
            return (PageDialogConfig) serializable;
        } else {
            throw new IllegalArgumentException("Invalid input page dialog configuration.");
        }
    }

    @Override
    protected void onCreateDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreateView(View view) {
        TextView confirmationMessageText = view.findViewById(R.id.confirmation_message_text);
        if (confirmationMessageText != null) {
            confirmationMessageText.setText(this.confirmationMessageResId);
        }
    }
}
