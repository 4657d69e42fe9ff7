/*
 * Shows the earning report's search form with a default range of the last seven days up to today.
 * On submit it passes both date fields themselves to the presenter, which reads and checks them.
 * The activity acts as the presenter's host, supplying it a Context through getContext.
 */
package com.online.aadhaarapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;
import com.online.aadhaarapp.contracts.DiscountListContract;
import com.online.aadhaarapp.presenter.RetailerDiscountPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The earning (discount) report's date range: RetailerDiscountPresenter checks it, fetches the
 * first page and opens Activity_RetailerDiscountView_Result.
 */
public class Activity_RetailerDiscountView extends AppCompatActivity implements DiscountListContract.DiscountListHost {

    private EditText fromDateField;
    private EditText toDateField;
    /**
     * Typed by the panel interface, so this screen depends only on showDiscountList and not on
     * RetailerDiscountPresenter itself.
     */
    private DiscountListContract.DiscountListPanel presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_discount_view);
        presenter = new RetailerDiscountPresenter(this);
        fromDateField = (EditText) findViewById(R.id.etDiscFromDate);
        toDateField = (EditText) findViewById(R.id.etDiscToDate);

        // Locale.US keeps the digits and separators of the default dates in the same dd/MM/yyyy
        // form whatever the device's language.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar weekAgo = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so on the 3rd of a month the from
        // date falls in the previous month.
        weekAgo.add(Calendar.DATE, -7);
        fromDateField.setText(format.format(weekAgo.getTime()));
        toDateField.setText(format.format(Calendar.getInstance().getTime()));

        findViewById(R.id.btnDiscSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every search starts again at page 1 with a new, empty list to collect the
                // results into.
                presenter.showDiscountList(fromDateField, toDateField, 1, new ArrayList<RetailerDiscountViewBean>());
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }
}
