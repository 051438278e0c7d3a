// Stand-in for the SmartRefreshLayout library (not served): the refresh layout interface MainActivity.initRefresh uses.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Pull-to-refresh layout as MainActivity sees it. */
public interface RefreshLayout {
    /** Load-more switch. */
    void setEnableLoadMore(boolean enabled);

    /** Auto load-more switch. */
    void setEnableAutoLoadMore(boolean enabled);

    /** Pull-to-refresh switch. */
    void setEnableRefresh(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    /** Ends the running refresh after delayMs milliseconds. */
    void finishRefresh(int delayMs);
}
