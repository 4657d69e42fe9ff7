/*
 * Shows the earning report's summary from the intent extras. It then hands the list, pager, search
 * and empty-state views, the date range and the page count to EarningReportPresenter, which fills
 * them. The first page's rows come from the static RetailerDiscountPresenter.discountResults, and
 * only when FromRDiscView is true; otherwise the presenter gets null. Every extra is read with a
 * default ("" for text, "0" for the page count), so a missing value leaves a label blank instead
 * of failing.
 */
package com.online.aadhaarapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.contracts.DiscountContract;
import com.online.aadhaarapp.presenter.EarningReportPresenter;
import com.online.aadhaarapp.presenter.RetailerDiscountPresenter;

/**
 * The earning report's rows: the summary RetailerDiscountPresenter puts as extras, and the first
 * page it parsed, handed to EarningReportPresenter, which also fetches the other pages.
 */
public class Activity_RetailerDiscountView_Result extends AppCompatActivity implements DiscountContract.DiscountHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_discount_view_result);
        Bundle extras = getIntent().getExtras();
        // A start without extras still builds the screen: each summary label then shows only its
        // caption, the page count is "0", and no first page is passed.
        if (extras == null) {
            extras = new Bundle();
        }
        ((TextView) findViewById(R.id.tvRDiscMember)).setText(getString(R.string.member_code) + " : "
                + extras.getString("RDiscMemberCode", "") + " (" + extras.getString("RDiscMemberId", "") + ")");
        ((TextView) findViewById(R.id.tvRDiscFirmName)).setText(getString(R.string.firm_name) + " : " + extras.getString("RDiscFirmName", ""));
        ((TextView) findViewById(R.id.tvRDiscTotalTrn)).setText(getString(R.string.total_transactions) + " : " + extras.getString("RDiscTotalTrn", ""));
        ((TextView) findViewById(R.id.tvRDiscTotalAmount)).setText(getString(R.string.total_amount) + " : Rs." + extras.getString("RDiscTotalAmount", ""));
        ((TextView) findViewById(R.id.tvRDiscTotalRTDisc)).setText(getString(R.string.total_discount) + " : Rs." + extras.getString("RDiscTotalRTDisc", ""));

        // The first page is the list the search screen's presenter parsed, when it opened this screen.
        new EarningReportPresenter(this).showDiscounts((LinearLayout) findViewById(R.id.llRDiscPages),
                (ListView) findViewById(R.id.lvRDiscView), (EditText) findViewById(R.id.etRDiscSearch),
                (TextView) findViewById(R.id.tvRDiscEmpty), extras.getString("FromDate", ""), extras.getString("ToDate", ""),
                extras.getString("TotalPageNo", "0"),
                extras.getBoolean("FromRDiscView", false) ? RetailerDiscountPresenter.discountResults : null);
    }

    /**
     * The presenter reaches resources and starts screens through this host method, which returns
     * the activity itself.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
