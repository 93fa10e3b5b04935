/*
 * Supplies the pager's pages from the PageType enum: the count is the number of enabled types,
 * while each position indexes the enum's values directly to build a fragment, its title or its
 * type.
 */
package cz.pb.hce.test_tool;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.pb.hce.test_tool.fragment.PageFragment;
import cz.pb.hce.test_tool.model.PageType;

public class PageFragmentAdapter extends FragmentPagerAdapter {
    private final static int NO_PAGES_COUNT = 0;

    private final Context context;

    public PageFragmentAdapter(FragmentManager fragmentManager, @NonNull Context context) {
        super(fragmentManager);

        if(context == null) {
            throw new IllegalArgumentException("Invalid input context.");
        }

        this.context = context;
    }

    @Override
    public int getCount() {
        int pageCounter = PageFragmentAdapter.NO_PAGES_COUNT;

        for(PageType pageType : PageType.values()) {
            if(pageType.isEnabled()) {
                pageCounter++;
            }
        }

        return pageCounter;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment pageFragmentInstance = null;

        // Creates the fragment the page type supplies and passes the page's header and info text
        // resources as arguments. A disabled type, or any failure such as a position past the
        // enum's end, returns null after printing the stack trace.
        try {
            PageType pageType = PageType.values()[position];

            if(pageType.isEnabled()) {
                pageFragmentInstance = pageType.getPageFragment().newInstance();

                Bundle pageFragmentArguments = new Bundle();
                pageFragmentArguments.putInt(PageFragment.KEY_PAGE_HEADER_RES_ID,
                        pageType.getLabelResId());
                pageFragmentArguments.putInt(PageFragment.KEY_PAGE_INFO_RES_ID,
                        pageType.getInfoResId());
                pageFragmentInstance.setArguments(pageFragmentArguments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageFragmentInstance;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = null;

        // Context is checked in the constructor, so the title is the page type's label text.
        if(this.context != null) {
            pageTitle = this.context.getString(PageType.values()[position].getLabelResId());
        }

        return pageTitle;
    }

    /**
     * Used by the tab row to pick each tab's icons by page index.
     */
    public PageType getPageType(int position) {
        return PageType.values()[position];
    }
}
