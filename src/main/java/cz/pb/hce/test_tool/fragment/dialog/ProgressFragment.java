/*
 * Shows a blocking progress dialog with a text message. newInstance refuses a null or empty
 * message and stores it in the arguments. onCreateDialog makes a titleless dialog that neither a
 * back press nor an outside touch can cancel. onCreateView inflates the progress layout and puts
 * the stored message into it, so the owner has to dismiss the dialog in code.
 */
package cz.pb.hce.test_tool.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cz.pb.hce.test_tool.R;

import java.io.Serializable;

/**
 * DialogFragment implementation with progress.
 */

public class ProgressFragment extends DialogFragment {

    private static final String KEY_PROGRESS_MESSAGE = "progressMessage";

    public static ProgressFragment newInstance(String progressMessage) {
        if (TextUtils.isEmpty(progressMessage)) {
            throw new IllegalArgumentException("Invalid input progress message.");
        }
        ProgressFragment progressFragment = new ProgressFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PROGRESS_MESSAGE, progressMessage);
        progressFragment.setArguments(args);
        return progressFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.AppTheme_ProgressDialog);
        // Cancellation is turned off for both back presses and touches outside the dialog, so the
        // owner must close it from code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes such as rotation.
        setRetainInstance(true);
        // The message was stored with putString. Reading it as a Serializable works because String
        // is serializable. The instanceof test throws when the entry is missing.
        Serializable serializable = getArguments().getSerializable(KEY_PROGRESS_MESSAGE);
        if (serializable instanceof String) {
            String progressMessage = (String) serializable;
            View view = inflater.inflate(R.layout.fragment_progress, container, false);
            if (view != null) {
                TextView progressMessageText = view.findViewById(R.id.progress_message_text);
                if (progressMessageText != null) {
                    progressMessageText.setText(progressMessage);
                }
            }
            return view;
        } else {
            throw new IllegalArgumentException("Invalid input progress message.");
        }
    }
}
