/*
 * Bundles per-page settings: a layout resource, an optional header menu with its click listener,
 * an optional list of card service error categories and an optional IntentFilter. The boolean
 * queries treat a null list or filter as the page not taking part, so isErrorReceiver must be true
 * before isContainsErrorReceiver is called.
 */
package cz.pb.hce.test_tool.model;

import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;

import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageConfig {

    /**
     * An empty unmodifiable list; isFullContainsErrorReceiver compares with List.equals, so any
     * empty list passed to the constructor also counts as full, not only this constant.
     */
    public static final List<CardServiceErrorCategory> CARD_SERVICE_ERROR_CATEGORY_LIST_FULL =
            Collections.unmodifiableList(new ArrayList<>());

    private final List<CardServiceErrorCategory> cardServiceErrorCategoryList;
    private final Integer headerMenuResId;
    private final IntentFilter intentFilter;
    private final int layoutResId;
    private final Toolbar.OnMenuItemClickListener onMenuItemClickListener;

    public PageConfig(
            int layoutResId,
            Integer headerMenuResId,
            Toolbar.OnMenuItemClickListener onMenuItemClickListener,
            List<CardServiceErrorCategory> cardServiceErrorCategoryList,
            IntentFilter intentFilter
    ) {
        this.layoutResId = layoutResId;
        this.headerMenuResId = headerMenuResId;
        this.onMenuItemClickListener = onMenuItemClickListener;
        this.cardServiceErrorCategoryList = cardServiceErrorCategoryList;
        this.intentFilter = intentFilter;
    }

    public Integer getHeaderMenuResId() {
        return headerMenuResId;
    }

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public Toolbar.OnMenuItemClickListener getOnMenuItemClickListener() {
        return onMenuItemClickListener;
    }

    /**
     * Needs both the menu id and the listener; either one null means no header menu.
     */
    public boolean hasHeaderMenu() {
        return headerMenuResId != null && onMenuItemClickListener != null;
    }

    /**
     * Throws NullPointerException when the list is null; with an empty list it returns false for
     * every category.
     */
    public boolean isContainsErrorReceiver(CardServiceErrorCategory cardServiceErrorCategory) {
        return cardServiceErrorCategoryList.contains(cardServiceErrorCategory);
    }

    public boolean isErrorReceiver() {
        return cardServiceErrorCategoryList != null;
    }

    public boolean isFullContainsErrorReceiver() {
        return CARD_SERVICE_ERROR_CATEGORY_LIST_FULL.equals(cardServiceErrorCategoryList);
    }

    public boolean isServiceReceiver() {
        return intentFilter != null;
    }
}
