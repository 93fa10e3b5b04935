/*
 * Lists the app's pages in a fixed order (report, card template data, history), each tied to its
 * PageFragment class, a label and an info string resource, an active and an inactive icon, and an
 * enabled flag. values() and ordinal() follow this declaration order.
 */
package cz.pb.hce.test_tool.model;

import cz.pb.hce.test_tool.R;
import cz.pb.hce.test_tool.fragment.CardTemplateDataFragment;
import cz.pb.hce.test_tool.fragment.HistoryFragment;
import cz.pb.hce.test_tool.fragment.PageFragment;
import cz.pb.hce.test_tool.fragment.ReportFragment;

public enum PageType {
    /**
     * Arguments run enabled, fragment class, label, info, active icon, inactive icon; the four
     * ints share one type, so swapping two still compiles and shows the wrong resource.
     */
    REPORT_PAGE(true, ReportFragment.class, R.string.page_report, R.string.page_info_report, R.drawable.ic_report,
            R.drawable.ic_report_inactive),
    CARD_TEMPLATE_DATA_PAGE(true, CardTemplateDataFragment.class, R.string.page_card_template_data,
            R.string.page_info_card_template_data, R.drawable.ic_card_template_data,
            R.drawable.ic_card_template_data_inactive),
    HISTORY_PAGE(true, HistoryFragment.class, R.string.page_history, R.string.page_info_history, R.drawable.ic_history,
            R.drawable.ic_history_inactive);

    /**
     * All three constants pass true, so isEnabled returns true for each of them.
     */
    private final boolean enabled;

    private final int iconInactiveResId;

    private final int iconResId;

    private final int infoResId;

    private final int labelResId;
    private final Class<? extends PageFragment> pageFragment;

    PageType(boolean enabled, Class<? extends PageFragment> pageFragment, int labelResId, int infoResId, int iconResId,
            int iconInactiveResId) {
        this.enabled = enabled;
        this.pageFragment = pageFragment;
        this.labelResId = labelResId;
        this.infoResId = infoResId;
        this.iconResId = iconResId;
        this.iconInactiveResId = iconInactiveResId;
    }

    public int getIconInactiveResId() {
        return iconInactiveResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getInfoResId() {
        return infoResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public Class<? extends PageFragment> getPageFragment() {
        return pageFragment;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
