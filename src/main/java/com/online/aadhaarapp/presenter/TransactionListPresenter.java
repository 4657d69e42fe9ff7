/*
 * Shows transactions one page at a time in a ListView and loads further pages when asked.
 * showTransactions stores the date range, customer id and page count, builds one numbered button
 * per page, and attaches a WalletHistoryAdapter and a search filter to the first page the host
 * supplies. A page button calls onPageClicked, which clears the list and, if the network is up,
 * has fetchPage call ApiService.getMyTransactions on a background thread. messageHandler runs on
 * the presenter's thread and checks the freshness key in the first row before showResult rebuilds
 * the adapter.
 */
package com.online.aadhaarapp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.MyTransactionBean;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.adapter.WalletHistoryAdapter;
import com.online.aadhaarapp.contracts.ReceiptContract.ReceiptHost;
import com.online.aadhaarapp.contracts.ReceiptContract.ReceiptPanel;

import java.lang.ref.WeakReference;
import java.util.List;

public class TransactionListPresenter implements ReceiptPanel {
    /**
     * Held weakly, so the presenter does not keep the host alive; once the host is gone,
     * getActivity yields null.
     */
    private WeakReference<ReceiptHost> view;
    /**
     * fromDate, toDate and customerId are copied by showTransactions and sent unchanged with every
     * page request.
     */
    private String fromDate = "";
    private String toDate = "";
    private String customerId = "";
    /**
     * Page total kept as a decimal string and parsed on each use, so a non-numeric value throws
     * NumberFormatException in createPageButtons or highlightPage.
     */
    private String pageCount = "";
    private AadhaarAppUtils utils;
    private WalletHistoryAdapter adapter = null;
    private ListView list;
    /**
     * The loader thread replaces this list, and the handler reads it on the main thread after
     * message 2.
     */
    private List<MyTransactionBean> transactions = null;
    private LinearLayout paginationLayout;
    private TextView emptyView;
    private Thread loadThread;
    private String mobileNo = "";
    private String smsPin = "";
    /**
     * 1-based page number sent to the server; onPageClicked turns button index 0 into "1".
     */
    private String pageNumber = "1";
    /**
     * False until a list has been shown from a page fetch; showResult uses it to decide whether
     * the page buttons still need to be built.
     */
    private boolean listLoaded = false;
    private String transactionType = "0";
    private Message pendingMessage;
    private EditText searchBox;
    private Dialog waitDialog = null;
    private Button[] pageButtons;
    /**
     * When false, row 0 of each list is removed before display.
     */
    private boolean hasHeader;
    /** Rows per page asked of GetMyTransV1; the host asks its first page with the same. */
    public static final String ROW_LIMIT = "10";

    public TransactionListPresenter(ReceiptHost host) {
        this.view = new WeakReference<ReceiptHost>(host);
        utils = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(ReceiptHost host) {
        // Points the presenter at a new host, and later getActivity calls go through it.
        this.view = new WeakReference<ReceiptHost>(host);
    }

    /**
     * Must run before any page click, because it sets the list, filters and credentials that
     * onPageClicked and fetchPage use. With transactions null, no buttons or adapter are made, but
     * the search watcher and the empty view are still set.
     */
    @Override
    public void showTransactions(boolean hasHeader,
                                 String fromDate, String toDate, String customerId,
                                 String pageCount, ListView list, EditText searchBox, LinearLayout paginationLayout, TextView emptyView, List<MyTransactionBean> transactions) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.customerId = customerId;
        this.pageCount = pageCount;
        this.list = list;
        this.searchBox = searchBox;
        this.paginationLayout = paginationLayout;
        this.emptyView = emptyView;
        this.transactions = transactions;
        this.hasHeader = hasHeader;
        // The login's mobile number and SMS PIN are the credentials of every page request.
        String[] mobileAndPin = utils.getMobileAndPin(getActivity());
        mobileNo = mobileAndPin[0];
        smsPin = mobileAndPin[1];
        if (transactions != null) {
            // Removes row 0, so an empty list here throws IndexOutOfBoundsException.
            if (!hasHeader) transactions.remove(0);
            this.paginationLayout.setVisibility(View.VISIBLE);
            createPageButtons();
            // Page 1 starts selected: its button is disabled and drawn with the highlighted
            // background.
            highlightPage(0);
            listLoaded = true;
            adapter = new WalletHistoryAdapter((Activity) getActivity(), transactions, mobileNo, smsPin);
            this.list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Each change sends the whole box text to the adapter's filter; until an adapter exists,
        // typing does nothing.
        this.searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (TransactionListPresenter.this.adapter != null) {
                    TransactionListPresenter.this.adapter.getFilter().filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // ListView shows this view while its adapter is absent or has no rows, including when a
        // filter leaves none.
        this.list.setEmptyView(this.emptyView);
        this.emptyView.setText("No Record Found");
    }

    /**
     * Clears the bar, then adds one small button per page, labelled from 1. For example, pageCount
     * "3" gives buttons 1, 2 and 3 with indices 0 to 2, and "0" leaves the bar empty.
     */
    private void createPageButtons() {
        paginationLayout.removeAllViewsInLayout();
        pageButtons = new Button[Integer.parseInt(pageCount)];
        for (int i = 0; i < Integer.parseInt(pageCount); ++i) {
            pageButtons[i] = new Button(getActivity(), null, android.R.attr.buttonStyleSmall);
            pageButtons[i].setText("" + (i + 1));
            pageButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            /* No padding and no minimum size on the page buttons. */
            pageButtons[i].setMinHeight(0);
            pageButtons[i].setMinWidth(0);
            pageButtons[i].setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            paginationLayout.addView(pageButtons[i], params);
            // Copied into a final local, so each listener keeps its own index and not the loop
            // variable.
            final int pageIndex = i;
            pageButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fetch only starts a thread, so the highlight moves at once, before the
                    // new rows arrive.
                    onPageClicked(pageIndex);
                    highlightPage(pageIndex);
                }
            });
        }
    }

    private void highlightPage(int page) {
        for (int i = 0; i < Integer.parseInt(pageCount); ++i) {
            if (i == page) {
                pageButtons[page].setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.button_pagination));
                pageButtons[i].setTextColor(getActivity().getResources().getColor(R.color.white));
                pageButtons[i].setEnabled(false);
            } else {
                pageButtons[i].setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.white_button_pagination));
                pageButtons[i].setTextColor(getActivity().getResources().getColor(android.R.color.black));
                pageButtons[i].setEnabled(true);
            }
        }
    }

    /**
     * The page number is set before the thread starts, so the loader reads the new value. The list
     * is cleared even when no fetch follows.
     */
    private void onPageClicked(int pageIndex) {
        pageNumber = String.valueOf((pageIndex + 1));
        transactions.clear();
        if (utils.isNetworkAvailable(getActivity())) {
            fetchPage();
        } else {
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", (Activity) getActivity());
        }
    }

    /**
     * Only the network call runs off the main thread; all UI work goes to messageHandler as
     * message 1 before the call and message 2 after it. The try covers only creating and starting
     * the thread, not failures inside run.
     */
    private void fetchPage() {
        try {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    pendingMessage = new Message();
                    pendingMessage.what = 1;
                    messageHandler.sendMessage(pendingMessage);
                    utils.getOldFreshnessKey(getActivity());
                    String newFreshnesskey = utils.getNewFreshnessKey(getActivity());
                    // Replaces the field with the server's page of ROW_LIMIT rows for the stored
                    // filters.
                    transactions = ApiService.getMyTransactions(mobileNo, smsPin,
                            ROW_LIMIT, pageNumber, transactionType, customerId, fromDate, toDate);
                    pendingMessage = new Message();
                    pendingMessage.what = 2;
                    messageHandler.sendMessage(pendingMessage);
                }
            });
            loadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // what == 1: show the wait dialog, what == 2: the page has been loaded
    private Handler messageHandler = new Handler() {
        // Built with no Looper argument, so it is tied to the thread that constructs the
        // presenter, and messages from the loader thread are handled there.
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A new dialog is created for each message 1, and the showing check applies to
                // that new object.
                waitDialog = utils.createProgressDialog("Wait", "Processing your request...", (Activity) getActivity());
                if (!waitDialog.isShowing()) waitDialog.show();
            }
            if (msg.what == 2) {
                if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
                // A null or empty result skips the key check, and showResult then shows its
                // slow-connection dialog.
                if (transactions == null || transactions.isEmpty()) { showResult(); return; }
                String oldkey = transactions.get(0).getOldFreshnessKey();
                String newkey = transactions.get(0).getNewFreshnessKey();
                // The stored new key must equal the old key the server returns in row 0. On a
                // match both keys are saved, so the next request is checked against the server's
                // new key; otherwise an authentication-failure dialog is shown.
                if (utils.getNewFreshnessKey(getActivity()).equalsIgnoreCase(oldkey)) {
                    utils.saveFreshnessKeys(getActivity(), oldkey, newkey);
                    showResult();
                } else {
                    utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", (Activity) getActivity(), R.drawable.access_denied_icon);
                }

            }
        }

    };

    /**
     * Branches on row 0's status code using contains, in this order: "0" shows the list, "1" shows
     * the empty view and hides pagination, "-2" opens the session-expired dialog, "77" the
     * server-down dialog, and anything else shows the empty view. Because of the order, a code
     * like "10" takes the "0" branch.
     */
    private void showResult() {
        if (transactions != null && transactions.size() > 0 && (!transactions.isEmpty())) {
            if (transactions.get(0).getSTCODE().contains("0")) {
                // Page buttons are built only on the first successful page load; later pages reuse
                // them.
                if (!listLoaded) {
                    paginationLayout.setVisibility(View.VISIBLE);
                    if (!hasHeader) transactions.remove(0);
                    createPageButtons();
                    highlightPage(0);
                    listLoaded = true;
                    adapter = new WalletHistoryAdapter((Activity) getActivity(), transactions, mobileNo, smsPin);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                if (listLoaded) {
                    paginationLayout.setVisibility(View.VISIBLE);
                    if (!hasHeader) transactions.remove(0);
                    // Each page gets a new adapter instead of updating the old one.
                    adapter = new WalletHistoryAdapter((Activity) getActivity(), transactions, mobileNo, smsPin);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else if (transactions.get(0).getSTCODE().contains("1")) {
                list.setEmptyView(emptyView);
                emptyView.setText("No Record Found");
                paginationLayout.setVisibility(View.GONE);
            } else if (transactions.get(0).getSTCODE().contains(String.valueOf(-2))) {
                utils.showDeleteAndLoginDialog("Session Expired", "", transactions.get(0).getSTMSG(), (Activity) getActivity(), R.drawable.session_expired_icon);
            } else if (transactions.get(0).getSTCODE().contains(String.valueOf(77))) {
                utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", (Activity) getActivity());
            } else {
                list.setEmptyView(emptyView);
                emptyView.setText("No Record Found");
                paginationLayout.setVisibility(View.GONE);
            }
        } else {
            utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", (Activity) getActivity());
        }
    }

    /**
     * Throws only when the field itself is null, as after no host was bound; a cleared weak
     * reference returns null instead.
     */
    private ReceiptHost getView() throws NullPointerException {
        if (view == null) {
            throw new NullPointerException("View is unavailable");
        }
        return view.get();
    }

    /**
     * Returns null instead of throwing when the host is missing, because the NullPointerException
     * from getView or from calling getContext on a null host is caught.
     */
    public Context getActivity() {
        Context activity = null;
        try {
            activity = getView().getContext();
        } catch (NullPointerException e) {
        }
        return activity;
    }
}
