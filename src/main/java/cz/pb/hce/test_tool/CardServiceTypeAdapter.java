/*
 * Supplies the rows of the card service type spinner. The constructor fills the list with the
 * service types for the build flavor. The closed spinner view and each drop-down row share one
 * binder, which inflates the given layout once, caches its text view in a holder tag, and sets the
 * type's logo and label on every call.
 */
package cz.pb.hce.test_tool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.pb.hce.test_tool.nfc_hce.model.CardServiceType;

public class CardServiceTypeAdapter extends ArrayAdapter<CardServiceType> {
    /**
     * Zero is the layout passed to the superclass, which is never inflated because both view
     * methods are overridden. It is also the no-drawable value for the unused top, right and
     * bottom icon sides.
     */
    private static final int NO_LAYOUT = 0;
    private static final String FLAVOR_OPEN = "open";

    public CardServiceTypeAdapter(Context context) {
        super(context, CardServiceTypeAdapter.NO_LAYOUT);

        // The open flavor offers the two image based types; any other flavor offers only the
        // single collis type.
        if (FLAVOR_OPEN.equals(BuildConfig.FLAVOR)) {
            this.add(CardServiceType.MASTER_CARD_HCE_IMAGE);
            this.add(CardServiceType.VISA_HCE_IMAGE);
        } else {
            this.add(CardServiceType.MASTER_CARD_COLLIS);
        }
    }

    private View getServiceTypeView(@NonNull CardServiceType cardServiceType, View view,
                                    ViewGroup parent, int layoutResId) {
        if (cardServiceType == null) {
            throw new IllegalArgumentException("Invalid input card service type.");
        }

        View cardServiceTypeView = view;

        // A recycled view keeps the holder set when it was first inflated, so only new views are
        // inflated and tagged.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            cardServiceTypeView = layoutInflater.inflate(layoutResId, parent, false);

            if (cardServiceTypeView != null) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.cardServiceTypeText =
                        cardServiceTypeView.findViewById(R.id.card_service_type_text);
                cardServiceTypeView.setTag(viewHolder);
            }
        }

        if (cardServiceTypeView != null) {
            ViewHolder viewHolder = (ViewHolder) cardServiceTypeView.getTag();

            if (viewHolder != null) {
                // Binding runs on every call, so a recycled view always shows the current item
                // rather than the one it was made for.
                cardServiceTypeView.setId(cardServiceType.getLabelResId());

                if (viewHolder.cardServiceTypeText != null) {
                    viewHolder.cardServiceTypeText.setCompoundDrawablesWithIntrinsicBounds(
                            cardServiceType.getLogoResId(), NO_LAYOUT, NO_LAYOUT, NO_LAYOUT);
                    viewHolder.cardServiceTypeText.setText(cardServiceType.getLabelResId());
                }
            }
        }

        return cardServiceTypeView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        return this.getServiceTypeView(this.getItem(position), view, parent,
                R.layout.view_card_service_type_dropdown);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        return this.getServiceTypeView(this.getItem(position), view, parent,
                R.layout.view_card_service_type);
    }

    private static class ViewHolder {
        public TextView cardServiceTypeText;
    }
}
