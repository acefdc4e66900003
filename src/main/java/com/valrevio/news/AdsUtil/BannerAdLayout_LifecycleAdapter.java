/*
 * Routes lifecycle events from a LifecycleOwner to the matching BannerAdLayout callback: ON_RESUME
 * goes to onResume, ON_PAUSE to onPause and ON_DESTROY to onDestroy, and any other event is
 * ignored.
 */
package com.valrevio.news.AdsUtil;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BannerAdLayout_LifecycleAdapter implements GeneratedAdapter {
    final BannerAdLayout layout;

    BannerAdLayout_LifecycleAdapter(BannerAdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLogger, MethodCallsLogger methodCallsLogger) {
        // When a logger is passed, each callback runs only if approveCall for its name and type 1
        // returns true; with no logger the callback always runs.
        boolean hasCalledSetLifecycle = methodCallsLogger != null;
        // A true flag returns before the event is examined, so no layout method runs for that
        // call.
        if (hasLogger) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasCalledSetLifecycle || methodCallsLogger.approveCall("onResume", 1)) {
                this.layout.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasCalledSetLifecycle || methodCallsLogger.approveCall("onPause", 1)) {
                this.layout.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasCalledSetLifecycle || methodCallsLogger.approveCall("onDestroy", 1)) {
                this.layout.onDestroy();
                return;
            }
        }
    }
}
