package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.EditText;

import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;

import java.util.List;

public interface DiscountListContract {
    interface DiscountListPanel {
        /**
         * This takes the same RetailerDiscountViewBean list type as DiscountPanel.showDiscounts,
         * so one list can be passed to both.
         */
        void showDiscountList(EditText fromDateBar, EditText toDateBar, int currentPage, List<RetailerDiscountViewBean> discountResults);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(DiscountListHost host);
    }

    interface DiscountListHost {

        Context getContext();

    }
}
