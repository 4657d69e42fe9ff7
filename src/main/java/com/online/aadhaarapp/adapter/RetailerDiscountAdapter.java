/*
 * Shows earning report rows from a current list and narrows that list by a text query. The
 * constructor makes items and allItems the same list. The filter searches allItems and builds a
 * new list. publishResults then points items at it, so getCount, getItem and getView read only the
 * matching rows, and the full list stays available for the next query.
 */
package com.online.aadhaarapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Earning report rows: transaction, customer, amount and the discount earned, with a filter on
 * the transaction number, customer mobile or service name.
 */
public class RetailerDiscountAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private List<RetailerDiscountViewBean> items;
    /**
     * Holds the full list given to the constructor and is never replaced, so each query searches
     * every row rather than the last result.
     */
    private List<RetailerDiscountViewBean> allItems;
    private AadhaarAppUtils utils;
    private DiscountFilter filter;

    public RetailerDiscountAdapter(Activity activity, List<RetailerDiscountViewBean> items) {
        this.activity = activity;
        this.items = items;
        this.allItems = items;
        utils = new AadhaarAppUtils();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; the four texts are all
            // set again below, so a recycled row keeps no stale values.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_retailer_discount, parent, false);
        }
        RetailerDiscountViewBean row = items.get(position);
        ((TextView) convertView.findViewById(R.id.tvRDTrnNo)).setText(row.getServiceName() + " : TrnNo " + row.getTrnNo());
        ((TextView) convertView.findViewById(R.id.tvRDCustomerMobile)).setText(row.getCustomerMobile());
        ((TextView) convertView.findViewById(R.id.tvRDAmount)).setText("Rs." + utils.formatTwoDecimals(row.getAmount()));
        ((TextView) convertView.findViewById(R.id.tvRDDiscount)).setText(activity.getString(R.string.Discount) + " : Rs."
                + utils.formatTwoDecimals(row.getDiscRs()) + " (" + row.getDiscPer() + "%)");
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is made on first request and reused, so later calls share one instance.
        if (filter == null) {
            filter = new DiscountFilter();
        }
        return filter;
    }

    private class DiscountFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query yields allItems itself, which restores the full list.
            List<RetailerDiscountViewBean> found = allItems;
            if (constraint != null && constraint.length() > 0) {
                // Transaction number and service name are upper-cased on both sides, so the query
                // "dmt" matches a service named "DMT"; the mobile is compared as it stands.
                String query = constraint.toString().toUpperCase();
                found = new ArrayList<>();
                for (RetailerDiscountViewBean row : allItems) {
                    if (String.valueOf(row.getTrnNo()).toUpperCase().contains(query)
                            || String.valueOf(row.getCustomerMobile()).contains(query)
                            || String.valueOf(row.getServiceName()).toUpperCase().contains(query)) {
                        found.add(row);
                    }
                }
            }
            results.values = found;
            results.count = found.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering runs off the UI thread, so the swap and the refresh happen here,
            // where the list view reads the new list.
            items = (List<RetailerDiscountViewBean>) results.values;
            notifyDataSetChanged();
        }
    }
}
