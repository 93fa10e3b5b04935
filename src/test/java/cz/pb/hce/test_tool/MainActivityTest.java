/*
 * Robolectric tests that start MainActivity on a simulated device with NFC and host card emulation
 * present and switched on, then check what its Report, Card template data and History pages show.
 * Each test gets a fresh activity from setUp. A terminal is played against MasterCardService by
 * building a service, sending it hex command APDUs and destroying it. The helpers walk view trees
 * to collect visible texts, tab images and toolbar menus, and every UI action is followed by
 * idling the main looper so posted work has run before anything is asserted.
 */
package cz.pb.hce.test_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cz.pb.hce.test_tool.emv_commons.Utils;
import cz.pb.hce.test_tool.fragment.CardTemplateDataFragment;
import cz.pb.hce.test_tool.fragment.HistoryFragment;
import cz.pb.hce.test_tool.fragment.ReportFragment;
import cz.pb.hce.test_tool.nfc_hce.CardServiceFactory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceType;
import cz.pb.hce.test_tool.nfc_hce.service.MasterCardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application application;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The NFC flags must be set before the activity is built, so that the device it starts on
        // has NFC present, supports host card emulation and is switched on; errorsReachThePages
        // shows the error the pages show once NFC is off.
        application = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work posted during setup so the pages are filled in before a test reads them.
        ShadowLooper.idleMainLooper();
    }

    private Fragment fragment(Class<? extends Fragment> pageClass) {
        // Takes the first attached fragment of the requested class; if the pager has not created
        // that page, the AssertionError below fails the test instead of returning null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment))
                return fragment;
        }
        throw new AssertionError("No page " + pageClass);
    }

    private View page(Class<? extends Fragment> pageClass) {
        return fragment(pageClass).getView();
    }

    /**
     * Depth-first, in child order, it collects the non-empty text of each visible TextView. Only a
     * TextView's own visibility is checked, so the children of a hidden group are still walked.
     * For a layout holding a visible "A" and a gone "B", the result is ["A"].
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private List<String> data(Class<? extends Fragment> pageClass) {
        // Only the texts inside the page's data_container are returned, so the page header and
        // toolbar are left out.
        return texts(page(pageClass).findViewById(R.id.data_container));
    }

    /**
     * Six commands: SELECT PPSE, SELECT AID, GET PROCESSING OPTIONS with empty PDOL data (83 00),
     * two READ RECORDs and GENERATE AC. The GENERATE AC Lc of 2B is 43 bytes, the sum of the field
     * lengths 6+6+2+5+2+3+1+4+1+2+8+3, and the final 00 is Le.
     */
    private static final String[] MASTER_CARD_TRANSACTION = {
            "00A404000E325041592E5359532E444446303100",
            "00A4040007A000000004101000",
            "80A8000002830000",
            "00B2010C00",
            "00B2011400",
            // CDOL1 data: amount, other amount, country, TVR, currency, date, type, UN, terminal type,
            // DAC, ICC dynamic number, CVM results.
            "80AE80002B" + "000000001000" + "000000000000" + "0203" + "0000000000" + "0203" + "261216" + "00"
                    + "11223344" + "22" + "0000" + "0000000000000000" + "1F0302" + "00"};

    /**
     * Plays a terminal against the MasterCard service, as Android starts and stops it.
     */
    private static void session(String... commands) {
        // Each call gets a new service: create starts the session, destroy ends it, and the tests
        // expect that ending to reach History as a stored session.
        ServiceController<MasterCardService> controller = Robolectric.buildService(MasterCardService.class).create();
        for (String command : commands) {
            controller.get().processCommandApdu(Utils.hexStringToByteArray(command), null);
        }
        controller.destroy();
        // Lets the pages take in what the service reported before the caller reads them.
        ShadowLooper.idleMainLooper();
    }

    private void menu(Class<? extends Fragment> pageClass, int itemId) {
        Toolbar toolbar = page(pageClass).findViewById(R.id.page_header_toolbar);
        // performIdentifierAction returns false when no menu item has that id, so a missing or
        // renamed action fails here and not at a later, less clear assertion.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        ShadowLooper.idleMainLooper();
    }

    private static List<ImageView> tabs(View view) {
        // Collects ImageViews depth-first in child order, so index 0, 1 and 2 follow the order of
        // the pages, which the tab assertions depend on.
        List<ImageView> tabs = new ArrayList<>();
        if (view instanceof ImageView)
            tabs.add((ImageView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                tabs.addAll(tabs(((ViewGroup) view).getChildAt(i)));
        }
        return tabs;
    }

    private List<Integer> tabIcons() {
        List<Integer> icons = new ArrayList<>();
        for (ImageView tab : tabs(activity.findViewById(R.id.tab_container))) {
            // Robolectric's shadow gives the resource id each drawable was created from, so the
            // active and inactive icons can be compared by id.
            icons.add(shadowOf(tab.getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    private LinearLayout history() {
        // Child 0 of this container is the "Stored sessions: n" header; the stored sessions
        // follow, newest first.
        return page(HistoryFragment.class).findViewById(R.id.data_container);
    }

    /**
     * Taps a stored session and confirms its replay on the Report page.
     */
    private static void replay(View session) {
        // Tapping a stored session's toolbar opens a confirmation dialog; the replay runs only
        // after its positive button is pressed.
        session.findViewById(R.id.history_toolbar).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogTexts().contains("Replay this session on the Report page?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * SELECT PPSE followed by a GET DATA command, which the service answers with 6D00, so the
     * session ends with an error and with no GENERATE AC data.
     */
    private static final String[] FAILED_SESSION = {MASTER_CARD_TRANSACTION[0], "00CA9F3600"};

    private static List<String> dialogTexts() {
        // Reads the dialog most recently shown, through ShadowDialog.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void theAppStartsWithTheTypesTheTemplatesAndThreeIconTabs() {
        Spinner types = activity.findViewById(R.id.card_service_type_spinner);
        // Two card types, MasterCard first, and only one template for the selected type.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals(CardServiceType.MASTER_CARD_HCE_IMAGE, types.getAdapter().getItem(0));
        assertEquals(CardServiceType.VISA_HCE_IMAGE, types.getAdapter().getItem(1));
        Spinner templates = activity.findViewById(R.id.card_template_spinner);
        assertEquals(1, templates.getAdapter().getCount());
        assertEquals("master_card.xml", templates.getAdapter().getItem(0));

        ViewPager pages = activity.findViewById(R.id.page_container);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(Arrays.asList(R.drawable.ic_report, R.drawable.ic_card_template_data_inactive,
                R.drawable.ic_history_inactive), tabIcons());

        // Tapping the third tab moves the pager to page 2 and swaps which icon is active.
        tabs(activity.findViewById(R.id.tab_container)).get(2).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(Arrays.asList(R.drawable.ic_report_inactive, R.drawable.ic_card_template_data_inactive,
                R.drawable.ic_history), tabIcons());

        // Moving the pager directly also updates the icons, so the active icon follows the current
        // page and not only tab taps.
        pages.setCurrentItem(1);
        assertEquals(Arrays.asList(R.drawable.ic_report_inactive, R.drawable.ic_card_template_data,
                R.drawable.ic_history_inactive), tabIcons());
    }

    @Test
    public void choosingATypeAndATemplateLoadsIt() {
        assertTrue(data(CardTemplateDataFragment.class).contains("MasterCard test card"));

        ((Spinner) activity.findViewById(R.id.card_service_type_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();

        assertEquals("visa.xml", ((Spinner) activity.findViewById(R.id.card_template_spinner)).getSelectedItem());
        List<String> templateData = data(CardTemplateDataFragment.class);
        assertEquals("HCE image", templateData.get(0));
        assertTrue(templateData.contains("Visa test card"));
        assertTrue(templateData.contains("Card Transaction Qualifiers 9F6C"));
        assertEquals(View.VISIBLE, page(ReportFragment.class).findViewById(R.id.report_nfc_image).getVisibility());
        assertEquals(Arrays.asList("No history"), data(HistoryFragment.class));
    }

    @Test
    public void errorsReachThePages() {
        // A session is running when the device check fails.
        ServiceController<MasterCardService> service = Robolectric.buildService(MasterCardService.class).create();
        // NFC is switched off after the activity was built, and configure runs the device check
        // again while the service's session is still open.
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(false);
        CardServiceFactory.INSTANCE.configure(activity);
        ShadowLooper.idleMainLooper();
        // The same device error replaces the data on all three pages.
        for (Class<? extends Fragment> pageClass : Arrays.asList(ReportFragment.class, CardTemplateDataFragment.class, HistoryFragment.class)) {
            assertEquals(Arrays.asList("Device", "NFC is turned off. Turn it on in the settings."), data(pageClass));
        }
        assertEquals(View.INVISIBLE, page(ReportFragment.class).findViewById(R.id.report_nfc_image).getVisibility());
        // It ends with no template to store it under: History keeps the error.
        service.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Device", "NFC is turned off. Turn it on in the settings."), data(HistoryFragment.class));

        // What the app does for a type whose template folder is empty.
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(true);
        // With the stored template preference removed, configure finds no selected template and
        // reports that on the Card template data page.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("keyCardTemplate").commit();
        CardServiceFactory.INSTANCE.configure(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Card template", "No card template is selected."), data(CardTemplateDataFragment.class));
    }

    @Test
    public void aTerminalSessionAndTheInAppTestFillTheReportTimeline() {
        session(MASTER_CARD_TRANSACTION);
        List<String> report = data(ReportFragment.class);
        // Report rows are Start, then five texts per command, then Stop. For the first command
        // these are its name, its hex and its status word 9000, then at index 5 a duration of the
        // form "12,345ms" or "12.345ms".
        assertEquals("Start", report.get(0));
        assertEquals(Arrays.asList("SELECT PPSE", "00A404000E325041592E5359532E444446303100", "9000"), report.subList(1, 4));
        assertTrue(report.get(5).matches("Duration: \\d+[.,]\\d{3}ms"));
        assertTrue(report.contains("GENERATE AC"));
        assertEquals("Stop", report.get(report.size() - 1));

        LinearLayout timeline = page(ReportFragment.class).findViewById(R.id.data_container);
        // Child 0 of the timeline is Start, so child 2 is the second command, SELECT AID. Tapping
        // it opens a dialog that splits the command into CLA, INS, P1, P2, Lc, Data and Le and
        // names the tags of its response.
        timeline.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        List<String> detail = dialogTexts();
        assertEquals("SELECT AID", detail.get(0));
        assertEquals(Arrays.asList("CLA", "00", "INS", "A4", "P1", "04", "P2", "00", "Lc", "07", "Data", "A0000000041010", "Le", "00"),
                detail.subList(1, 15));
        assertTrue(detail.contains("File Control Information (FCI) Template"));
        assertTrue(detail.contains("Dedicated File (DF) Name"));
        ShadowDialog.getLatestDialog().dismiss();

        // The in-app test of the template also sends six commands: 6 × 5 + 2 = 32 rows.
        menu(ReportFragment.class, R.id.action_test_card_template);
        report = data(ReportFragment.class);
        assertEquals("Start", report.get(0));
        assertEquals(6 * 5 + 2, report.size());
        assertEquals("Stop", report.get(report.size() - 1));
    }

    @Test
    public void aSessionAfterTheAppIsLeftAndResumedIsShownAndStoredOnce() {
        menu(HistoryFragment.class, R.id.action_clear_history);
        // A full leave-and-return lifecycle before the session is played.
        controller.pause().stop().restart().start().resume();
        // The pager's way of taking a page's view down and bringing it back.
        Fragment reportPage = fragment(ReportFragment.class);
        // Detaching and attaching the page destroys its view and creates it again, which a page
        // that is scrolled out of the pager goes through.
        activity.getSupportFragmentManager().beginTransaction().detach(reportPage).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(reportPage).commitNow();
        ShadowLooper.idleMainLooper();

        session(MASTER_CARD_TRANSACTION);
        List<String> report = data(ReportFragment.class);
        // If the page took in each event twice, SELECT PPSE would show twice and the row count
        // would exceed 6 × 5 + 2 = 32.
        assertEquals(1, Collections.frequency(report, "SELECT PPSE"));
        assertEquals(MASTER_CARD_TRANSACTION.length * 5 + 2, report.size());
        // The session is stored once despite the lifecycle round trip, and History was cleared
        // first, so the count is exactly 1.
        assertEquals("Stored sessions: 1", ((TextView) history().getChildAt(0)).getText().toString());
    }

    @Test
    public void historyStoresAndReplaysEachSession() {
        menu(HistoryFragment.class, R.id.action_clear_history);
        assertEquals(Arrays.asList("No history"), data(HistoryFragment.class));

        session(MASTER_CARD_TRANSACTION);
        session(FAILED_SESSION);

        LinearLayout history = history();
        assertEquals("Stored sessions: 2", ((TextView) history.getChildAt(0)).getText().toString());
        // Sessions are listed newest first: the failed session at child 1 is red, the full
        // transaction at child 2 is green.
        View newest = history.getChildAt(1);
        View oldest = history.getChildAt(2);
        assertEquals(ContextCompat.getColor(activity, R.color.color_red),
                ((ColorDrawable) newest.findViewById(R.id.status_container).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.color_green),
                ((ColorDrawable) oldest.findViewById(R.id.status_container).getBackground()).getColor());
        List<String> session = texts(oldest);
        for (String field : new String[]{"Amount, Authorised (numeric): 000000001000", "Amount, Other (numeric): 000000000000",
                "Terminal Country Code: 0203", "Transaction Currency Code: 0203", "Transaction Date: 261216", "Transaction Type: 00"}) {
            // Each stored field shows as a label ending in ":" followed by its value as the next
            // text; for example "Transaction Date:" is followed by "261216", the date sent in the
            // GENERATE AC data.
            String[] nameAndValue = field.split(": ");
            assertEquals(nameAndValue[1], session.get(session.indexOf(nameAndValue[0] + ":") + 1));
        }

        replay(oldest);
        // Confirming a replay moves the pager to the Report page at index 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.page_container)).getCurrentItem());
        List<String> report = data(ReportFragment.class);
        assertEquals("Start", report.get(0));
        assertTrue(report.contains("GENERATE AC"));
        assertEquals("Stop", report.get(report.size() - 1));
        // A replay is not stored again: header, two sessions, end spacer.
        assertEquals(4, history.getChildCount());

        // Clearing History leaves only the "No history" text.
        menu(HistoryFragment.class, R.id.action_clear_history);
        assertEquals(Arrays.asList("No history"), data(HistoryFragment.class));
    }

    @Test
    public void aSessionWithoutTransactionDataStoresNoneOfAnEarlierOne() {
        session(MASTER_CARD_TRANSACTION);
        session(FAILED_SESSION);

        List<String> failed = texts(history().getChildAt(1));
        // The failed session sent no GENERATE AC, so each of its six transaction fields shows
        // "Unknown field".
        assertEquals(6, Collections.frequency(failed, "Unknown field"));
        // None of the earlier session's amount, country, currency or date values carry over into
        // the failed one.
        assertTrue(Collections.disjoint(failed, Arrays.asList("000000001000", "0203", "261216")));
    }

    @Test
    public void aReplayedErrorIsNotStoredWithTheNextLiveSession() {
        session(FAILED_SESSION);
        // The error session is replayed on the Report page before the next live session starts.
        replay(history().getChildAt(1));

        session(MASTER_CARD_TRANSACTION);
        // The newest stored session is green, so the replayed error did not become part of the
        // status of the live session after it.
        assertEquals(ContextCompat.getColor(activity, R.color.color_green),
                ((ColorDrawable) history().getChildAt(1).findViewById(R.id.status_container).getBackground()).getColor());
    }

    @Test
    public void aReplayShowsTheRowsOfTheLiveSession() {
        session(FAILED_SESSION);
        List<String> live = data(ReportFragment.class);
        // The live rows of the failed session include the unrecognised command, its 6D00 status
        // and the message for a command the service cannot answer.
        assertTrue(live.containsAll(Arrays.asList("Unknown field", "00CA9F3600", "6D00", "The command cannot be answered.")));

        replay(history().getChildAt(1));
        // A replay rebuilds exactly the same rows, in the same order, as the live session.
        assertEquals(live, data(ReportFragment.class));
    }

    @Test
    public void theReportAndTheTemplateDataAreSentByEmail() {
        session(MASTER_CARD_TRANSACTION);

        menu(ReportFragment.class, R.id.action_send_report);
        // The menu action starts a chooser, and the send intent travels in the chooser's
        // EXTRA_INTENT; getNextStartedActivity takes the most recently started intent off
        // Robolectric's queue.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The report's subject ends with the template name in square brackets.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("[master_card.xml]"));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("SELECT PPSE"));

        menu(CardTemplateDataFragment.class, R.id.action_send_card_template);
        email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The template email names the template file in its subject and carries the template data
        // in its text.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("master_card.xml"));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("MasterCard test card"));

        menu(ReportFragment.class, R.id.action_clear_report);
        // After clearing, the Report data is empty and the NFC image is shown again.
        assertTrue(data(ReportFragment.class).isEmpty());
        assertEquals(View.VISIBLE, page(ReportFragment.class).findViewById(R.id.report_nfc_image).getVisibility());
    }
}
