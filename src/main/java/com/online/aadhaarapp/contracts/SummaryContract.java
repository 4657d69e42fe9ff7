/*
 * A summary panel whose fillSummary takes two TextViews and an Activity, bound through bindHost to
 * a host that supplies a Context.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public interface SummaryContract {
    interface SummaryPanel {
        void fillSummary(TextView statusView, TextView bcidView, Activity activity);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(SummaryHost host);
    }

    interface SummaryHost {

        Context getContext();

    }
}
