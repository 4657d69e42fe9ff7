/*
 * A statement panel whose fillStatement takes an ExpandableListView and a TextView, and a host
 * that supplies a Context; the panel receives the host through bindHost.
 */
package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.TextView;

public interface StatementContract {
    interface StatementPanel {

        void fillStatement(ExpandableListView a_able, TextView txtmessage);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(StatementHost host);
    }

    interface StatementHost {
        Context getContext();

    }

}
