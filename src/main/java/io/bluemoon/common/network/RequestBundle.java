package io.bluemoon.common.network;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewParent;

/** Paging state of a list that loads page by page. */
public class RequestBundle<T> {
    public boolean isRefreshing = false;
    public boolean isEndOfList = false;
    /** The next loaded page replaces the list instead of being added to it. */
    public boolean isClearAdapter_BeforeAddAllList_Once = false;
    /** The next page to load, from 0. */
    public int page = 0;
    private final View listView;

    public RequestBundle(Context context, View listView, Object adapter) {
        this.listView = listView;
    }

    /** Starts the paging over from the first page. */
    public void reset(boolean isEndOfList, boolean isClearAdapter_BeforeAddAllList_Once) {
        page = 0;
        this.isEndOfList = isEndOfList;
        this.isClearAdapter_BeforeAddAllList_Once = isClearAdapter_BeforeAddAllList_Once;
    }

    /** A load ended: the list may load again, and its pull-to-refresh spinner stops. */
    public void onLoadEnd() {
        isRefreshing = false;
        ViewParent parent = listView == null ? null : listView.getParent();
        if (parent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) parent).setRefreshing(false);
        }
    }
}
