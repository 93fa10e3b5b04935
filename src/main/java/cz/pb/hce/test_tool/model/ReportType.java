package cz.pb.hce.test_tool.model;

import cz.pb.hce.test_tool.R;

/**
 * Kind of a Report page row, with the timeline image it shows.
 */
public enum ReportType {
    C_APDU(R.drawable.ic_timeline_c_apdu),
    R_APDU(R.drawable.ic_timeline_r_apdu),
    ERROR(R.drawable.ic_timeline_error);

    private final int milestoneDrawableResId;

    ReportType(int milestoneDrawableResId) {
        this.milestoneDrawableResId = milestoneDrawableResId;
    }

    public int getMilestoneDrawableResId() {
        return milestoneDrawableResId;
    }
}
