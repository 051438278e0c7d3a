// Stand-in for the SmartRefreshLayout library (not served): the refresh layout interface MainActivity.initRefresh uses.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Pull-to-refresh layout as MainActivity sees it. */
public interface RefreshLayout {
    /** Load-more switch. */
    void c(boolean enabled);

    /** Auto load-more switch. */
    void b(boolean enabled);

    /** Pull-to-refresh switch. */
    void f(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    /** Ends the running refresh after delayMs milliseconds. */
    void a(int delayMs);
}
