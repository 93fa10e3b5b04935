/*
 * Base class for page dialogs that turns a PageDialogConfig into an AlertDialog. When the
 * framework calls onCreateDialog(Bundle), it asks the subclass's configure for the config and
 * inflates the config's layout. The subclass then fills the view, buttons are added from the
 * config, and a show listener is attached that recolours the buttons. Last, the subclass adjusts
 * the dialog before it is returned. The dialog dismisses itself when told of a page change through
 * onChange and whenever the fragment pauses, and dismissal is passed to an optional
 * OnChangeListener through onClose.
 */
package cz.pb.hce.test_tool.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cz.pb.hce.test_tool.fragment.PageFragment;
import cz.pb.hce.test_tool.model.PageDialogConfig;

/**
 * Abstract DialogFragment implementation for Dialog within main Page.
 */

public abstract class PageDialogFragment extends DialogFragment implements PageFragment.OnChangeListener {

    private OnChangeListener onChangeListener;

    /**
     * Called first during dialog creation. Subclasses read their state here, and a null return
     * makes dialog creation throw.
     */
    protected abstract PageDialogConfig configure(Bundle savedInstanceState);

    protected abstract void onCreateView(View view);

    protected abstract void onCreateDialog(Dialog dialog);

    @Override
    public void onChange() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // configure receives the arguments bundle rather than the saved state, so subclasses read
        // what their newInstance stored.
        PageDialogConfig pageDialogConfig = configure(getArguments());
        if (pageDialogConfig != null) {
            View view = LayoutInflater.from(getContext()).inflate(pageDialogConfig.getLayoutResId(), null);
            onCreateView(view);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                    .setView(view);
            final Integer positiveLabelResId = pageDialogConfig.getPositiveLabelResId();
            final DialogInterface.OnClickListener onPositiveClickListener = pageDialogConfig.getOnPositiveClickListener();
            // A positive button appears only when both its label and its listener are set. For
            // example, a label with no listener gives no positive button at all.
            if (positiveLabelResId != null && onPositiveClickListener != null) {
                alertDialogBuilder.setPositiveButton(pageDialogConfig.getPositiveLabelResId(), onPositiveClickListener);
            }
            final Integer negativeLabelResId = pageDialogConfig.getNegativeLabelResId();
            final DialogInterface.OnClickListener onNegativeClickListener = pageDialogConfig.getOnNegativeClickListener();
            if (negativeLabelResId != null && onNegativeClickListener != null) {
                alertDialogBuilder.setNegativeButton(pageDialogConfig.getNegativeLabelResId(), onNegativeClickListener);
            } else if (negativeLabelResId != null && onNegativeClickListener == null) {
                alertDialogBuilder.setNegativeButton(pageDialogConfig.getNegativeLabelResId(), new PageDialogFragment.CloseClicked());
            }
            Dialog dialog = alertDialogBuilder.create();
            dialog.setOnShowListener(new PageDialogFragment.DialogShown());
            // This subclass hook runs after the builder has made the dialog and before the dialog
            // is returned to be shown.
            onCreateDialog(dialog);
            return dialog;
        } else {
            throw new IllegalArgumentException("Invalid input page dialog configuration.");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When a listener is set, onClose is called in place of the DialogFragment dismissal
        // handling.
        if (onChangeListener == null) {
            super.onDismiss(dialog);
        } else {
            onChangeListener.onClose();
        }
    }

    @Override
    public void onPause() {
        // Dismissing on pause means the dialog does not stay open once the fragment leaves the
        // foreground.
        dismiss();
        super.onPause();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onClose();
    }

    protected class CloseClicked implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    }

    protected class DialogShown implements DialogInterface.OnShowListener {

        @Override
        public void onShow(DialogInterface dialog) {
            // This runs once the dialog is shown, when its buttons exist, so their text colour can
            // be changed here.
            if (dialog instanceof AlertDialog) {
                final AlertDialog alertDialog = (AlertDialog) dialog;
                // Both button texts take the framework's light background colour.
                int buttonTextColor = ContextCompat.getColor(getContext(), android.R.color.background_light);
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(buttonTextColor);
                positiveButton.invalidate();
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(buttonTextColor);
                negativeButton.invalidate();
            }

        }
    }
}
