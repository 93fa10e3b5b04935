/*
 * Hosts the main screen: a spinner of card service types, a spinner of that type's card templates
 * read from assets, and a pager of pages with an icon tab row. Choosing a type or template saves
 * it to default shared preferences and asks CardServiceFactory to configure itself. While resumed,
 * the screen also listens for two broadcasts: one shows or hides a progress dialog, and the other
 * expands the app bar and can switch the pager to a given page.
 */
package cz.pb.hce.test_tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cz.pb.hce.test_tool.fragment.dialog.ProgressFragment;
import cz.pb.hce.test_tool.nfc_hce.CardServiceFactory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceType;

public class MainActivity extends AppCompatActivity {
    /**
     * Broadcast actions: the first carries the progress visible flag and message resource, the
     * second an optional page position.
     */
    public final static String HCE_APP_PROGRESS = "cz.pb.hce.test_tool.HCE_APP_PROGRESS";
    public final static String HCE_APP_SUPPORT = "cz.pb.hce.test_tool.HCE_APP_SUPPORT";

    public final static String EXTRA_PROGRESS_VISIBLE = "extraProgressVisible";
    public final static String EXTRA_PROGRESS_MESSAGE = "extraProgressMessage";
    public final static String EXTRA_PAGE_POSITION = "extraPagePosition";

    /**
     * Marks a missing page position; it sits just below the first valid index, so the range check
     * in SupportReceiver rejects it.
     */
    private final static int NO_PAGE_POSITION = -1;
    private final static int NO_CARD_TEMPLATES = 0;

    private SharedPreferences sharedPreferences;

    private ProgressReceiver progressReceiver;
    private SupportReceiver supportReceiver;

    private CardServiceTypeAdapter cardServiceTypeAdapter;
    private TextView noCardTemplatesText;
    private ArrayAdapter<String> cardTemplateAdapter;
    private Spinner cardTemplateSpinner;

    private ViewPager pageContainer;
    private PageFragmentAdapter pageFragmentAdapter;
    private AppBarLayout appContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        // Both spinner listeners write their selections into these default preferences.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        this.progressReceiver = new ProgressReceiver();
        this.supportReceiver = new SupportReceiver();

        this.cardServiceTypeAdapter = new CardServiceTypeAdapter(this);

        Spinner cardServiceTypeSpinner = this.findViewById(R.id.card_service_type_spinner);
        if (cardServiceTypeSpinner != null) {
            cardServiceTypeSpinner.setAdapter(this.cardServiceTypeAdapter);
            cardServiceTypeSpinner.setOnItemSelectedListener(new CardServiceTypeChanged());
        }

        this.noCardTemplatesText = this.findViewById(R.id.no_card_templates_text);
        this.cardTemplateSpinner = this.findViewById(R.id.card_template_spinner);

        this.pageContainer = this.findViewById(R.id.page_container);

        if (this.pageContainer != null) {
            this.pageFragmentAdapter = new PageFragmentAdapter(this.getSupportFragmentManager(),
                    this);
            this.pageContainer.setAdapter(this.pageFragmentAdapter);
            // A limit equal to the page count keeps every page alive instead of recreating pages
            // as the user swipes.
            this.pageContainer.setOffscreenPageLimit(this.pageFragmentAdapter.getCount());

            this.pageContainer.addOnPageChangeListener(new PagerChanged());

            // The tab row reads the pager's adapter, so it is attached only after the adapter is
            // set.
            ImageTabLayout tabContainer = this.findViewById(R.id.tab_container);
            if (tabContainer != null) {
                tabContainer.setViewPager(this.pageContainer);
            }
        }

        this.appContainer = this.findViewById(R.id.app_container);
    }

    /**
     * Receivers are unregistered here and registered again in onResume, so broadcasts are handled
     * only while the activity is in the foreground.
     */
    @Override
    public void onPause() {
        if (this.progressReceiver != null) {
            this.unregisterReceiver(this.progressReceiver);
        }

        if (this.supportReceiver != null) {
            this.unregisterReceiver(this.supportReceiver);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.progressReceiver != null) {
            IntentFilter progressIntentFilter = new IntentFilter(MainActivity.HCE_APP_PROGRESS);
            this.registerReceiver(this.progressReceiver, progressIntentFilter);
        }

        if (this.supportReceiver != null) {
            IntentFilter supportIntentFilter = new IntentFilter(MainActivity.HCE_APP_SUPPORT);
            this.registerReceiver(this.supportReceiver, supportIntentFilter);
        }
    }

    /**
     * Saves the chosen type, then lists the asset folder named by its template path resource to
     * decide which template control to show.
     */
    private class CardServiceTypeChanged implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                CardServiceType cardServiceType = MainActivity.this.cardServiceTypeAdapter.getItem(
                        position);
                // The type name, not its position, is stored, so the saved value does not depend
                // on the spinner's order.
                MainActivity.this.sharedPreferences.edit().putString(CardServiceFactory.KEY_CARD_SERVICE_TYPE,
                        cardServiceType.name()).apply();

                String[] cardTemplates = MainActivity.this.getAssets().list(
                        MainActivity.this.getString(cardServiceType.getCardTemplatePathResId()));

                // With no templates the stale template key is removed and the factory is
                // configured right away, as no template selection will follow.
                if (cardTemplates.length == MainActivity.NO_CARD_TEMPLATES) {
                    MainActivity.this.sharedPreferences.edit().remove(
                            CardServiceFactory.KEY_CARD_TEMPLATE).apply();
                    MainActivity.this.noCardTemplatesText.setVisibility(View.VISIBLE);
                    MainActivity.this.cardTemplateSpinner.setVisibility(View.GONE);

                    CardServiceFactory.INSTANCE.configure(MainActivity.this);
                } else {
                    // A new adapter per type replaces the previous template list; configuring is
                    // left to CardTemplateChanged when a template is selected.
                    MainActivity.this.cardTemplateAdapter = new ArrayAdapter<>(
                            MainActivity.this, android.R.layout.simple_spinner_item, cardTemplates);
                    MainActivity.this.cardTemplateAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);

                    MainActivity.this.cardTemplateSpinner.setAdapter(
                            MainActivity.this.cardTemplateAdapter);
                    MainActivity.this.cardTemplateSpinner.setOnItemSelectedListener(
                            new CardTemplateChanged());

                    MainActivity.this.noCardTemplatesText.setVisibility(View.GONE);
                    MainActivity.this.cardTemplateSpinner.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure, such as an unreadable asset folder, is reported as a card template
                // error broadcast instead of being thrown.
                CardServiceFactory.sendServiceErrorBroadcast(MainActivity.this,
                        CardServiceErrorCategory.CARD_TEMPLATE,
                        R.string.error_message_cannot_find_the_card_template_directory);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // This method will be invoked when nothing is selected.
        }
    }

    /**
     * Saves the chosen template name, configures the factory and then broadcasts a request to show
     * the loading progress dialog.
     */
    private class CardTemplateChanged implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (MainActivity.this.sharedPreferences != null) {
                Intent progressIntent = new Intent(MainActivity.HCE_APP_PROGRESS);
                progressIntent.putExtra(MainActivity.EXTRA_PROGRESS_VISIBLE, true);
                progressIntent.putExtra(MainActivity.EXTRA_PROGRESS_MESSAGE,
                        R.string.progress_loading_template);

                MainActivity.this.sharedPreferences.edit().putString(
                        CardServiceFactory.KEY_CARD_TEMPLATE,
                        MainActivity.this.cardTemplateAdapter.getItem(position)).apply();

                CardServiceFactory.INSTANCE.configure(MainActivity.this);

                MainActivity.this.sendBroadcast(progressIntent);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // This method will be invoked when nothing is selected.
        }
    }

    private class PagerChanged implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This method will be invoked when the current page is scrolled.
        }

        /**
         * Sends the support broadcast without a page position, so SupportReceiver only expands the
         * app bar and leaves the page as it is.
         */
        @Override
        public void onPageSelected(int position) {
            Intent supportIntent = new Intent(MainActivity.HCE_APP_SUPPORT);
            MainActivity.this.sendBroadcast(supportIntent);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Called when the scroll state changes.
        }
    }

    /**
     * Shows at most one progress dialog at a time. A further show request while one is open is
     * ignored, keeping the first message, and a hide request dismisses the dialog only if one was
     * shown. The visible field is separate from the local of the same name.
     */
    private class ProgressReceiver extends BroadcastReceiver {
        private boolean visible;
        private ProgressFragment progressFragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean visible = intent.getBooleanExtra(MainActivity.EXTRA_PROGRESS_VISIBLE, false);

            if (visible) {
                if (this.progressFragment == null) {
                    // Falls back to the generic progress text when the broadcast carries no
                    // message resource.
                    int progressMessageResId = intent.getIntExtra(MainActivity.EXTRA_PROGRESS_MESSAGE,
                            R.string.progress);
                    this.progressFragment = ProgressFragment.newInstance(
                            MainActivity.this.getString(progressMessageResId));
                    this.progressFragment.show(MainActivity.this.getSupportFragmentManager(),
                            ProgressFragment.class.getSimpleName());
                }
                this.visible = true;
            } else {
                if (this.visible) {
                    this.progressFragment.dismiss();
                    this.visible = false;
                }
                // The reference is dropped on every hide request so the next show request builds a
                // new dialog.
                this.progressFragment = null;
            }
        }
    }

    /**
     * Always expands the app bar, then switches page only for a position from 0 up to one below
     * the page count; with three pages, position 2 is selected while 3 or the default -1 are
     * ignored.
     */
    private class SupportReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MainActivity.this.appContainer != null) {
                MainActivity.this.appContainer.setExpanded(true);
            }

            int pagePosition = intent.getIntExtra(MainActivity.EXTRA_PAGE_POSITION,
                    MainActivity.NO_PAGE_POSITION);

            if (MainActivity.this.pageContainer != null &&
                    MainActivity.this.pageFragmentAdapter != null &&
                    MainActivity.this.pageFragmentAdapter.getCount() > pagePosition &&
                    MainActivity.NO_PAGE_POSITION < pagePosition) {
                MainActivity.this.pageContainer.setCurrentItem(pagePosition);
            }
        }
    }
}
