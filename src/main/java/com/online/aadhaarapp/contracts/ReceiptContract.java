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
         * calFrom, calTo, mobile and aadhaar are adjacent Strings, so a swapped pair still
         * compiles. Keep call sites in this order.
         */
        void showTransactions(boolean quickTransaction, String calFrom, String calTo, String mobile, String aadhaar, ListView lv, EditText inputsearchmyuuid, LinearLayout GTLL, TextView ErrorMessage, List<MyTransactionBean> transactionList);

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
