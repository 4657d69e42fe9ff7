package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.MyTransactionBean;

import java.util.List;

public interface ReceiptContract {
    interface ReceiptPanel {

        /**
         * fromDate, toDate, customerId and pageCount are adjacent Strings, so a swapped pair still
         * compiles. Keep call sites in this order.
         */
        void showTransactions(boolean hasHeader, String fromDate, String toDate, String customerId, String pageCount, ListView list, EditText searchBox, LinearLayout paginationLayout, TextView emptyView, List<MyTransactionBean> transactions);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ReceiptHost host);
    }

    interface ReceiptHost {

        Context getContext();

    }
}
