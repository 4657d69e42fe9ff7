package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.EditText;

import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;

import java.util.List;

public interface DiscountListContract {
    interface DiscountListPanel {
        /**
         * This takes the same RetainedDiscountViewBean list type as DiscountPanel.showDiscounts,
         * so one list can be passed to both.
         */
        void showDiscountList(EditText inputSearch, EditText filtered_data_display, int edit_text_id, List<RetailerDiscountViewBean> retailerDisDbList);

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
