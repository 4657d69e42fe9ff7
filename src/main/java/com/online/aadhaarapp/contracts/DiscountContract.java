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
         * optradio, paramValues and myuuid are adjacent Strings, so a swapped pair still compiles.
         * Keep callers in this order.
         */
        void showDiscounts(LinearLayout discount_ll, ListView products_lv, EditText inputSearch, TextView aadhaar_end, String optradio, String paramValues, String myuuid, List<RetailerDiscountViewBean> dbList);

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
