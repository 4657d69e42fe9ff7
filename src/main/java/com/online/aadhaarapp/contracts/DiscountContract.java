package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;

import java.util.List;

public interface DiscountContract {
    interface DiscountPanel {
        /**
         * fromDate, toDate and totalPages are adjacent Strings, so a swapped pair still compiles.
         * Keep callers in this order.
         */
        void showDiscounts(LinearLayout paginationLayout, ListView listView, EditText searchBar, TextView noRecordTxt, String fromDate, String toDate, String totalPages, List<RetailerDiscountViewBean> list);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(DiscountHost host);
    }

    interface DiscountHost {

        Context getContext();

    }
}
