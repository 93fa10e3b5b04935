/*
 * Base class for pages. In onCreateView it asks the subclass for a PageConfig, inflates that
 * layout, fills the toolbar subtitle and info text from the arguments, and then calls the subclass
 * onCreate hook. Broadcasts reach the page through two receivers. The service receiver is
 * registered in onCreateView and removed in onDetach, and the error receiver is registered in
 * onResume and removed in onPause. Both post their work to the UI thread and then broadcast that
 * progress should be hidden. A static slot lets only one PageDialogFragment be open at a time
 * across every page.
 */
package cz.pb.hce.test_tool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pb.hce.test_tool.DbInitializer;
import cz.pb.hce.test_tool.MainActivity;
import cz.pb.hce.test_tool.R;
import cz.pb.hce.test_tool.emv_commons.model.apdu.ApduResult;
import cz.pb.hce.test_tool.fragment.dialog.PageDialogFragment;
import cz.pb.hce.test_tool.model.PageConfig;
import cz.pb.hce.test_tool.nfc_hce.CardServiceFactory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;

import io.realm.Realm;

public abstract class PageFragment extends Fragment {

    protected static final String FORMAT_SUBJECT = "%s - %s : %s [%s]";
    protected static final String FORMAT_SUBJECT_ERROR = "%s - %s : %s";
    public static final String KEY_PAGE_HEADER_RES_ID = "pageHeaderResId";
    public static final String KEY_PAGE_INFO_RES_ID = "pageInfoResId";

    private static final String EMAIL_TYPE = "text/html";
    /**
     * Shared by every PageFragment instance and null when no dialog is open. Only
     * PageDialogChanged.onClose clears it, so showDialog ignores new dialogs until the current one
     * is closed.
     */
    private static PageDialogFragment pageDialogFragment;

    /**
     * Set from R.id.data_container in onCreateView. It stays null if the layout has no such view.
     * The error view replaces its children.
     */
    private LinearLayout dataContainer;
    private HceErrorReceiver hceErrorReceiver;
    private HceServiceReceiver hceServiceReceiver;
    /**
     * Called on each received broadcast. showDialog points it at the open dialog so the dialog
     * learns of new data.
     */
    private OnChangeListener onChangeListener;
    private PageConfig pageConfig;
    private Toolbar pageHeaderToolbar;
    private ViewGroup viewGroup;

    /**
     * Clears the container before adding the error layout, so an error replaces whatever data was
     * shown. The layout is inflated with attachToRoot false, which takes layout params from the
     * saved container but leaves the adding to this method. Either text view may be absent from
     * the layout.
     */
    private void createPageDataErrorView(
            final CardServiceErrorCategory cardServiceErrorCategory,
            final String errorMessage) {
        getDataContainer().removeAllViews();

        final RelativeLayout pageDataErrorRelativeLayout =
                (RelativeLayout) getLayoutInflater().inflate(
                        R.layout.view_page_data_error, getViewGroup(), false);
        if (pageDataErrorRelativeLayout != null) {
            final TextView dataErrorCategoryTextView =
                    pageDataErrorRelativeLayout.findViewById(R.id.data_error_category_text);
            if (dataErrorCategoryTextView != null) {
                dataErrorCategoryTextView.setText(cardServiceErrorCategory.getLabelResId());
            }
            final TextView dataErrorTextView =
                    pageDataErrorRelativeLayout.findViewById(R.id.data_error_text);
            if (dataErrorTextView != null) {
                dataErrorTextView.setText(errorMessage);
            }
            getDataContainer().addView(pageDataErrorRelativeLayout);
        }
    }

    /**
     * The position extra is added only when it is non-null, so a receiver can tell that no page
     * position was given.
     */
    protected void callAppSupport(final Integer pagePosition) {
        final Intent hceAppSupportIntent = new Intent(MainActivity.HCE_APP_SUPPORT);
        if (pagePosition != null) {
            hceAppSupportIntent.putExtra(
                    MainActivity.EXTRA_PAGE_POSITION, pagePosition);
        }
        getContext().sendBroadcast(hceAppSupportIntent);
    }

    /**
     * Called once per onCreateView. Returning null makes onCreateView return a null view and set
     * up no receivers.
     */
    protected abstract PageConfig configure();

    protected LinearLayout getDataContainer() {
        return dataContainer;
    }

    protected Toolbar getPageHeaderToolbar() {
        return pageHeaderToolbar;
    }

    protected Realm getRealm() {
        return DbInitializer.INSTANCE.getRealm(getContext());
    }

    protected ViewGroup getViewGroup() {
        return viewGroup;
    }

    /**
     * Called last in onCreateView, after the toolbar, info text and dataContainer are set, so
     * subclasses can use getDataContainer and getPageHeaderToolbar here.
     */
    protected abstract void onCreate(final View view);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Kept so that views inflated later, such as the error view, get layout params from the
        // same parent.
        this.viewGroup = container;

        View view = null;
        pageConfig = configure();
        if (pageConfig != null) {
            // The error receiver is only created here. Its registration waits for onResume.
            if (pageConfig.isErrorReceiver()) {
                hceErrorReceiver = new HceErrorReceiver();
            }
            // A view made again before onDetach keeps the receiver that is registered.
            if (pageConfig.isServiceReceiver() && hceServiceReceiver == null) {
                hceServiceReceiver = new HceServiceReceiver(pageConfig.getIntentFilter());
                getContext().registerReceiver(hceServiceReceiver, hceServiceReceiver.getIntentFilter());
            }

            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            view = inflater.inflate(pageConfig.getLayoutResId(), container, false);
            if (view != null) {
                pageHeaderToolbar = view.findViewById(R.id.page_header_toolbar);
                if (pageHeaderToolbar != null) {
                    final Bundle arguments = getArguments();
                    // Fragments whose layout has a header toolbar must be given arguments holding
                    // the subtitle resource id under KEY_PAGE_HEADER_RES_ID.
                    pageHeaderToolbar.setSubtitle(arguments.getInt(KEY_PAGE_HEADER_RES_ID));
                    // The menu and its click handling both come from the page config, so a page
                    // without a header menu gets only the subtitle.
                    if (pageConfig.hasHeaderMenu()) {
                        pageHeaderToolbar.inflateMenu(pageConfig.getHeaderMenuResId());
                        pageHeaderToolbar.setOnMenuItemClickListener(pageConfig.getOnMenuItemClickListener());
                    }
                }

                final TextView pageInfoTextView = view.findViewById(R.id.page_info_text);
                if (pageInfoTextView != null) {
                    final Bundle arguments = getArguments();
                    pageInfoTextView.setText(arguments.getInt(KEY_PAGE_INFO_RES_ID));
                }
                dataContainer = view.findViewById(R.id.data_container);
                onCreate(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the realm obtained through the same DbInitializer call that getRealm uses, once
        // the view is gone.
        final Realm realm = DbInitializer.INSTANCE.getRealm(getContext());
        realm.close();
    }

    @Override
    public void onDetach() {
        if (hceServiceReceiver != null) {
            getContext().unregisterReceiver(hceServiceReceiver);
            // Cleared so that a later onCreateView registers a fresh receiver and a repeated
            // onDetach does not unregister twice.
            hceServiceReceiver = null;
        }
        super.onDetach();
    }

    /**
     * Default handling shows only the category and message. apduResult is passed on for subclasses
     * that override this.
     */
    protected void onErrorReceived(
            final CardServiceErrorCategory cardServiceErrorCategory,
            final String errorMessage, final ApduResult apduResult) {
        createPageDataErrorView(cardServiceErrorCategory, errorMessage);
    }

    @Override
    public void onPause() {
        // Paired with onResume, so error broadcasts are handled only while the page is resumed.
        if (hceErrorReceiver != null) {
            getContext().unregisterReceiver(hceErrorReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hceErrorReceiver != null) {
            final IntentFilter hceErrorFilter = new IntentFilter(CardServiceFactory.HCE_SERVICE_ERROR);
            getContext().registerReceiver(hceErrorReceiver, hceErrorFilter);
        }
    }

    protected abstract void onServiceReceived(final Intent intent);

    /**
     * The text is HTML turned into styled text. API 24 and later use the FROM_HTML_MODE_LEGACY
     * flag, while older versions use the one-argument fromHtml. The chooser lets the user pick the
     * email client.
     */
    protected void sendEmail(final String subject, final String text) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(EMAIL_TYPE);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        }
        startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_email_client)));
    }

    public void setOnChangeListener(final OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * A null dialog throws. If any page already has a dialog open, the new one is dropped without
     * notice. Otherwise closing the dialog runs PageDialogChanged, and this page's broadcasts
     * notify the dialog.
     */
    protected void showDialog(final PageDialogFragment pageDialogFragment) {
        if (pageDialogFragment == null) {
            throw new IllegalArgumentException("Invalid input page dialog fragment.");
        }
        if (PageFragment.pageDialogFragment == null) {
            PageFragment.pageDialogFragment = pageDialogFragment;
            PageFragment.pageDialogFragment.setOnChangeListener(new PageDialogChanged());
            setOnChangeListener(PageFragment.pageDialogFragment);
            PageFragment.pageDialogFragment.show(getFragmentManager(), PageFragment.class.getSimpleName());
        }
    }

    private class HceErrorReceiver extends HceReceiver {

        @Override
        protected void execute(final Intent intent) {
            // The page reacts only when its config lists this error category or accepts all
            // categories.
            final CardServiceErrorCategory cardServiceErrorCategory =
                    (CardServiceErrorCategory) intent.getSerializableExtra(
                            CardServiceFactory.EXTRA_CARD_SERVICE_ERROR_CATEGORY);
            final String errorMessage =
                    intent.getStringExtra(CardServiceFactory.EXTRA_ERROR_MESSAGE);
            final ApduResult apduResult =
                    (ApduResult) intent.getSerializableExtra(
                            CardServiceFactory.EXTRA_APDU_RESULT);
            if (pageConfig != null) {
                if (pageConfig.isContainsErrorReceiver(cardServiceErrorCategory) ||
                        pageConfig.isFullContainsErrorReceiver()) {
                    onErrorReceived(cardServiceErrorCategory, errorMessage, apduResult);
                }
            }
        }
    }

    private abstract class HceReceiver extends BroadcastReceiver {

        protected abstract void execute(Intent intent);

        @Override
        public void onReceive(Context context, Intent intent) {
            // The task is posted, while onChange is called right away, so the listener can be
            // notified before execute has run.
            getActivity().runOnUiThread(new ReceiverTask(intent));
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }

        private class ReceiverTask implements Runnable {

            private final Intent intent;

            public ReceiverTask(final Intent intent) {
                this.intent = intent;
            }

            @Override
            public void run() {
                // After the subclass handles the intent, a broadcast asks MainActivity to hide
                // progress, so every handled service or error broadcast ends the progress display.
                execute(intent);
                final Intent progressIntent = new Intent(MainActivity.HCE_APP_PROGRESS);
                progressIntent.putExtra(MainActivity.EXTRA_PROGRESS_VISIBLE, false);
                getContext().sendBroadcast(progressIntent);
            }
        }
    }

    private class HceServiceReceiver extends HceReceiver {

        /**
         * Taken from the PageConfig and used when onCreateView registers this receiver.
         */
        private final IntentFilter intentFilter;

        public HceServiceReceiver(final IntentFilter intentFilter) {
            this.intentFilter = intentFilter;
        }

        @Override
        protected void execute(final Intent intent) {
            onServiceReceived(intent);
        }

        public IntentFilter getIntentFilter() {
            return intentFilter;
        }
    }

    /**
     * Notified once for each broadcast that a page receiver gets.
     */
    public interface OnChangeListener {

        void onChange();
    }

    private class PageDialogChanged implements PageDialogFragment.OnChangeListener {

        @Override
        public void onClose() {
            // Dismisses the dialog and frees the static slot, so the next showDialog from any page
            // can open a dialog.
            if (pageDialogFragment != null) {
                pageDialogFragment.dismiss();
                pageDialogFragment = null;
            }
        }
    }
}
