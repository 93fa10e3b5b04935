/*
 * Carries what a page needs to build a dialog: a layout resource, optional positive and negative
 * button label ids and the listener for each button, all fixed at construction.
 */
package cz.pb.hce.test_tool.model;

import android.content.DialogInterface;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only when each listener is null or itself
 * Serializable, since the listener fields are not transient.
 */
public class PageDialogConfig implements Serializable {

    private final int layoutResId;

    /**
     * Integer rather than int, so a label id can be null where the layout id cannot.
     */
    private final Integer negativeLabelResId;

    private final DialogInterface.OnClickListener onNegativeClickListener;

    private final DialogInterface.OnClickListener onPositiveClickListener;

    private final Integer positiveLabelResId;

    public PageDialogConfig(int layoutResId, Integer positiveLabelResId, Integer negativeLabelResId,
            DialogInterface.OnClickListener onPositiveClickListener,
            DialogInterface.OnClickListener onNegativeClickListener) {
        this.layoutResId = layoutResId;
        this.positiveLabelResId = positiveLabelResId;
        this.negativeLabelResId = negativeLabelResId;
        this.onPositiveClickListener = onPositiveClickListener;
        this.onNegativeClickListener = onNegativeClickListener;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public Integer getNegativeLabelResId() {
        return negativeLabelResId;
    }

    public DialogInterface.OnClickListener getOnNegativeClickListener() {
        return onNegativeClickListener;
    }

    public DialogInterface.OnClickListener getOnPositiveClickListener() {
        return onPositiveClickListener;
    }

    public Integer getPositiveLabelResId() {
        return positiveLabelResId;
    }
}
