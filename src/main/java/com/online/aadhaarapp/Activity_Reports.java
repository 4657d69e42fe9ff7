/*
 * Builds the reports menu as a grid, where the item at position n opens REPORT_SCREENS[n] when
 * tapped. The screen classes, the names and the images are three separate arrays that line up only
 * by index, so adding or moving a report means changing all three at the same place.
 */
package com.online.aadhaarapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.online.aadhaarapp.adapter.ReportsAdapter;

/**
 * The reports menu (Home's "report" item): one grid item per report screen, each opening it.
 */
public class Activity_Reports extends AppCompatActivity {

    // The report screens, in the order of the names and images below.
    private static final Class<?>[] REPORT_SCREENS = {Activity_Money_Transfer_Trans_History.class,
            Activity_AEPS_Wallet_History.class, Activity_AEPS_Transaction_History.class,
            Activity_RetailerDiscountView.class, Activity_Money_Transfer.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // Built here rather than as a constant because getString needs the created activity. The
        // order must match REPORT_SCREENS, or a tap opens the wrong screen.
        String[] reportNames = {getString(R.string.mt_history), getString(R.string.wallet_history),
                getString(R.string.aeps_history), getString(R.string.earning_report), getString(R.string.money_transfer)};
        Integer[] reportImages = {R.drawable.ic_mt_history, R.drawable.ic_wallet_history, R.drawable.ic_aeps_history,
                R.drawable.ic_earning_report, R.drawable.ic_money_transfer};
        GridView reportGrid = (GridView) findViewById(R.id.gvReports);
        reportGrid.setAdapter(new ReportsAdapter(this, reportNames, reportImages));
        reportGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes REPORT_SCREENS directly, so the fourth item (position 3,
                // the earning report) opens Activity_RetailerDiscountView.
                startActivity(new Intent(Activity_Reports.this, REPORT_SCREENS[position]));
            }
        });
    }
}
