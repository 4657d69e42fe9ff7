/*
 * A list panel whose fillList takes a ListView, a TextView and an EditText, and a host whose
 * single method supplies a Context; bindHost links the two.
 */
package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public interface ListContract {
    interface ListPanel {
        void fillList(ListView ListView, TextView txtmessage_history, EditText inputsearchend);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ListHost host);
    }

    interface ListHost {

        Context getContext();

    }
}
