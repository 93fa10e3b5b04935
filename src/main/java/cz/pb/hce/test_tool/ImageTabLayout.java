/*
 * Draws a toolbar holding a horizontally scrolling row of icon tabs kept in step with a ViewPager.
 * The constructor builds the scroll view and tab row once; setViewPager then fills the row with
 * one tab per page and registers a page listener. Tab index equals page index throughout: a click
 * looks up the tapped tab's index and selects that page, and each page change swaps every tab
 * between its page type's active and inactive icon.
 */
package cz.pb.hce.test_tool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.pb.hce.test_tool.model.PageType;

public class ImageTabLayout extends Toolbar {
    private final static int NO_TABS_COUNT = 0;
    /**
     * Tab padding in density independent pixels, converted to pixels per tab; at density 2.0 it
     * becomes 32 pixels on each side.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int NO_DEF_STYLE_ATTR = 0;

    private ViewPager viewPager;
    /**
     * Created in the constructor and never replaced, so tabs can be rebuilt by clearing it.
     */
    private final LinearLayout tabContainer;

    public ImageTabLayout(Context context) {
        this(context, null);
    }

    public ImageTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, ImageTabLayout.NO_DEF_STYLE_ATTR);
    }

    public ImageTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        HorizontalScrollView tabScrollView = new HorizontalScrollView(context);
        tabScrollView.setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least the toolbar width when the tabs are
        // narrower than it.
        tabScrollView.setFillViewport(true);

        this.tabContainer = new LinearLayout(context);
        tabScrollView.addView(this.tabContainer, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        this.addView(tabScrollView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setViewPager(@NonNull ViewPager viewPager) {
        this.viewPager = viewPager;

        if (this.viewPager != null && this.tabContainer != null) {
            this.viewPager.addOnPageChangeListener(new ViewPagerChanged());
            // Old tabs are removed first so a repeat call rebuilds the row rather than appending
            // to it.
            this.tabContainer.removeAllViews();

            PagerAdapter pagerAdapter = this.viewPager.getAdapter();
            // Tabs are only built for a PageFragmentAdapter, since icons come from its page types;
            // any other adapter leaves the row empty.
            if (pagerAdapter instanceof  PageFragmentAdapter) {
                PageFragmentAdapter pageFragmentAdapter = (PageFragmentAdapter) pagerAdapter;

                for (int pageIndex = 0; pageIndex < pageFragmentAdapter.getCount(); pageIndex++) {
                    ImageView tabIconView = new ImageView(this.getContext());
                    tabIconView.setLayoutParams(new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));

                    int tabViewPadding = (int) (TAB_VIEW_PADDING_DIPS *
                            this.getResources().getDisplayMetrics().density);
                    tabIconView.setPadding(tabViewPadding, tabViewPadding, tabViewPadding,
                            tabViewPadding);

                    PageType pageType = pageFragmentAdapter.getPageType(pageIndex);
                    // Only the first tab starts active, matching the pager's default first page.
                    if (pageIndex == ViewPagerChanged.FIRST_PAGE_POSITION) {
                        tabIconView.setImageResource(pageType.getIconResId());
                    } else {
                        tabIconView.setImageResource(pageType.getIconInactiveResId());
                    }

                    // Resolves the theme's selectable item background so each tab shows the
                    // standard touch feedback.
                    TypedValue outValue = new TypedValue();
                    this.getContext().getTheme().resolveAttribute(
                            android.R.attr.selectableItemBackground, outValue, true);
                    tabIconView.setBackgroundResource(outValue.resourceId);

                    tabIconView.setOnClickListener(new TabClicked());

                    this.tabContainer.addView(tabIconView);
                }
            }
        }
    }

    /**
     * Finds the clicked tab by identity among the row's children and selects the page with the
     * same index; a click arriving before any pager is set does nothing.
     */
    private class TabClicked implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (ImageTabLayout.this.viewPager != null) {
                for (int index = 0; index < ImageTabLayout.this.tabContainer.getChildCount();
                     index++) {
                    if (view == ImageTabLayout.this.tabContainer.getChildAt(index)) {
                        ImageTabLayout.this.viewPager.setCurrentItem(index);
                        break;
                    }
                }
            }
        }
    }

    private class ViewPagerChanged implements ViewPager.OnPageChangeListener {
        public static final int FIRST_PAGE_POSITION = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This method will be invoked when the current page is scrolled.
        }

        @Override
        public void onPageSelected(int position) {
            if (ImageTabLayout.this.viewPager != null && ImageTabLayout.this.tabContainer != null) {
                // Walks every page: for example, selecting position 2 of three pages gives tab 2
                // its active icon and tabs 0 and 1 their inactive ones.
                PagerAdapter pagerAdapter = ImageTabLayout.this.viewPager.getAdapter();
                PageFragmentAdapter pageFragmentAdapter = (PageFragmentAdapter) pagerAdapter;

                if (pagerAdapter instanceof PageFragmentAdapter) {
                    for (int pageIndex = 0; pageIndex < pageFragmentAdapter.getCount(); pageIndex++) {
                        View tabIconView =
                                ImageTabLayout.this.tabContainer.getChildAt(pageIndex);

                        // getChildAt returns null for an index past the last tab, which this check
                        // skips.
                        if (tabIconView instanceof ImageView) {
                            ImageView tabIcon = (ImageView) tabIconView;
                            PageType pageType = pageFragmentAdapter.getPageType(pageIndex);

                            if (position == pageIndex) {
                                tabIcon.setImageResource(pageType.getIconResId());
                            } else {
                                tabIcon.setImageResource(pageType.getIconInactiveResId());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Called when the scroll state changes.
        }
    }
}
