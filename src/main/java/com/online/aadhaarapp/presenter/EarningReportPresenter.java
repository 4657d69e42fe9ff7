/*
 * Drives a paged earning report screen. showDiscounts receives the first page's rows and the
 * host's widgets, builds one small button per page and wires a search box to the list adapter.
 * Clicking a page button stores that page's one-based number, empties the current list and starts
 * a background task. The task sends an encrypted SOAP request for that page and leaves the decoded
 * reply in responseXml. Back on the UI thread, the reply is parsed into fields and its session key
 * is checked against the stored one; on status 0 the page's rows are parsed and shown in a fresh
 * adapter. The host is held weakly, and dialogs and resources reach it through getContext, which
 * returns null once it is gone.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;
import com.online.aadhaarapp.Pojo.RetailerDiscountViewSAXXMLParser;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.EncryptedRequestBuilder;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.Utils.ResponseParser;
import com.online.aadhaarapp.adapter.RetailerDiscountAdapter;
import com.online.aadhaarapp.contracts.DiscountContract;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EarningReportPresenter implements DiscountContract.DiscountPanel {

    /**
     * Weak, so a finished screen can be collected while a request is still running; bindHost
     * replaces it.
     */
    private WeakReference<DiscountContract.DiscountHost> viewRef;
    private AadhaarAppUtils helper;

    /**
     * Rows currently shown: set by showDiscounts, emptied by loadPage before a request, and
     * replaced by the list parsed from each page reply.
     */
    private List<RetailerDiscountViewBean> discountList = null;

    /**
     * Page count as text, parsed with Integer.parseInt every time buttons are built or
     * highlighted, so it must hold a whole number; for example "3" gives buttons labelled 1 to 3.
     */
    private String totalPages = "";
    /**
     * One-based page number sent by fetchEarningReport; it starts at "1" and changes only in
     * loadPage.
     */
    private String currentPage = "1";

    /**
     * True once the page buttons and first adapter exist, so a later page reply only swaps the
     * adapter instead of rebuilding the buttons.
     */
    private boolean pageLoaded = false;

    private Button[] pageButtons;
    private LinearLayout paginationLayout;
    private ListView listView;

    /**
     * Fields of the last reply, filled by parseSessionResponse on the UI thread.
     */
    private HashMap<String, String> responseMap = null;
    /**
     * Written by fetchEarningReport on the worker thread and read by onResult afterwards; an empty
     * string marks a call that failed with no reply at all.
     */
    private String responseXml = "";
    private final String earningMethodName = "http://tempuri.org/EarningReport";
    private final String soapMethodName = "EarningReport";
    private final String soapServiceName = "http://tempuri.org/";

    /**
     * The search listener reads this field at every keystroke, so filtering always acts on
     * whichever page adapter was set last.
     */
    private RetailerDiscountAdapter adapter = null;

    /**
     * Report date range fixed by showDiscounts and sent again with every page request.
     */
    private String fromDate = "";
    private String toDate = "";

    /**
     * First property of the SOAP reply body, kept before the error check and decoding.
     */
    private String rawResponse = "";

    public EarningReportPresenter(DiscountContract.DiscountHost host) {
        viewRef = new WeakReference<>(host);
        helper = new AadhaarAppUtils();
    }


    /**
     * Returns null instead of throwing when no reference is set or the host has been collected,
     * because both cases end in the caught NullPointerException. Callers cast the result to
     * Activity; the reply handler first checks that it is there.
     */
    public Context getContext() {
        Context ctx = null;
        try {
            ctx = getViewOrThrow().getContext();
        } catch (NullPointerException ignored) {
        }
        return ctx;
    }

    /**
     * Replaces the weak host reference, so getContext, dialogs and later replies use the new host.
     */
    @Override
    public void bindHost(DiscountContract.DiscountHost host) {
        viewRef = new WeakReference<>(host);
    }

    @Override
    public void showDiscounts(LinearLayout paginationLayout, ListView listView,
                              EditText searchBar, TextView noRecordTxt,
                              String fromDate, String toDate, String totalPages,
                              List<RetailerDiscountViewBean> list) {

        // Widgets and range are kept for later page loads, which run long after this method
        // returns.
        this.paginationLayout = paginationLayout;
        this.listView = listView;

        this.fromDate = fromDate;
        this.toDate = toDate;
        this.totalPages = totalPages;

        this.discountList = list;

        // With a null list no buttons are built, so no page button exists to request another page;
        // only the search listener and the empty view are set up.
        if (list != null) {
            paginationLayout.setVisibility(View.VISIBLE);
            createPageButtons(); // create the pagination buttons
            highlightPage(0); // highlight the first page's button
            pageLoaded = true;

            // The first adapter wraps the caller's list directly; later pages get their own
            // adapter in parseDiscountList.
            adapter = new RetailerDiscountAdapter((Activity) getContext(), list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        //Filter data on searching in listview
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                if (adapter != null) {
                    // Filters the current adapter with the full text typed so far; while no
                    // adapter exists, typing does nothing.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Do Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do Nothing
            }
        });

        //when no records found
        listView.setEmptyView(noRecordTxt);
        // This text is what the list's empty view shows whenever the adapter has no rows, for
        // example after a search matches nothing.
        noRecordTxt.setText("No Record Found");
    }

    /**
     * Create the page buttons dynamically according to the total pages.
     */
    private void createPageButtons() {
        // Clears the earlier buttons first, so rebuilding does not append a second row of page
        // numbers.
        paginationLayout.removeAllViewsInLayout();

        // The array length equals the page count, so highlightPage can index every button from 0
        // to totalPages minus one.
        pageButtons = new Button[Integer.parseInt(totalPages)];
        for (int i = 0; i < Integer.parseInt(totalPages); i++) {
            // Small-button style with minimum sizes and padding set to zero keeps many page
            // numbers in a single row.
            pageButtons[i] = new Button(getContext(), null, android.R.attr.buttonStyleSmall);

            // Labels are one-based: the button at index 0 shows "1".
            pageButtons[i].setText("" + (i + 1));
            pageButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pageButtons[i].setMinHeight(0);
            pageButtons[i].setMinWidth(0);
            pageButtons[i].setPadding(0, 0, 0, 0);

            final LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            paginationLayout.addView(pageButtons[i], LLParams);

            // A final copy made per iteration gives each listener its own index, because the
            // changing loop variable cannot be captured.
            final int pageIndex = i;
            pageButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both calls run on the UI thread: the request only starts in the background,
                    // so the highlight changes at once, before the reply arrives.
                    loadPage(pageIndex); //when user click on each page
                    highlightPage(pageIndex); //set button's active state
                }
            });
        }
    }

    /**
     * Walks all totalPages buttons: the one at position gets the filled drawable, white text and
     * is disabled, and the rest get the white drawable, black text and are enabled. For example,
     * with 3 pages and position 1, button "2" is active while "1" and "3" stay clickable.
     */
    @SuppressWarnings("deprecation")
    private void highlightPage(int position) {
        for (int i = 0; i < Integer.parseInt(totalPages); i++) {
            if (i == position) {

                pageButtons[position].setBackgroundDrawable(getContext().getResources().
                        getDrawable(R.drawable.button_pagination));

                pageButtons[i].setTextColor(getContext().getResources().getColor(R.color.white));
                // Disabled, so the page already shown cannot be requested again through its own
                // button.
                pageButtons[i].setEnabled(false);
            } else {
                pageButtons[i].setBackgroundDrawable(getContext().getResources().
                        getDrawable(R.drawable.white_button_pagination));

                pageButtons[i].setTextColor(getContext().getResources().getColor(android.R.color.black));
                pageButtons[i].setEnabled(true);
            }
        }
    }

    /**
     * Load a specific page of the Earning report
     *
     * @param pageIndex zero-based index of the page
     */

    private void loadPage(int pageIndex) {
        // Converts the zero-based button index to the one-based page number the request carries;
        // for example index 0 becomes "1".
        currentPage = String.valueOf(pageIndex + 1);
        // Empties the list object held now; parseDiscountList later replaces the reference with a
        // newly parsed list.
        discountList.clear(); //remove old list from page view

        // Without a network, the page number has already changed and the list is already empty,
        // but no request is sent and only the status dialog appears.
        if (helper.isNetworkAvailable(getContext())) {
            new FetchReportTask().execute();
        } else {
            helper.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", (Activity) getContext());
        }
    }

    //Parse the response fields
    private HashMap<String, String> parseSessionResponse(String response) {

        // Fields in the BTRESP response
        ArrayList<String> btresp = new ArrayList<>();
        // Names of the BTRESP fields to extract; onResult reads OldSessionKey, NewSessionKey,
        // STMSG and STCODE from the returned map by these names.
        btresp.add("RESPTYPE");
        btresp.add("STCODE");
        btresp.add("STMSG");
        btresp.add("MyEarning");
        btresp.add("MemberID");
        btresp.add("MemberCode");
        btresp.add("FirmName");
        btresp.add("TotalTrn");
        btresp.add("TotalAmt");
        btresp.add("RTDisc");
        btresp.add("TotalPages");
        btresp.add("OldSessionKey");
        btresp.add("NewSessionKey");

        return ResponseParser.parseResponse(response, "BTRESP", btresp);
    }

    /**
     * Asynchronously fetch the retailer discount report
     */

    private class FetchReportTask extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onResult, both on the UI thread, so it brackets
         * the whole worker call.
         */
        Dialog loadingDialog = null;

        //to show processing dialog
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before the worker starts, so it stays up while the SOAP call blocks.
            loadingDialog = helper.createProgressDialog("Wait", "Processing your request...", (Activity) getContext());
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the reply is left in responseXml rather than returned, so
            // the empty return value carries nothing.
            fetchEarningReport(); //call function to fetch the earning report from server
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // onResult does not use its argument; it reads responseXml instead.
            onResult(result); //after result got from server, dismiss the dialog and go for further processing
        }

        public void onResult(String result) {
            // Dismissed before any other step, so it also closes when the host is already gone.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The screen was closed or rotated while the request ran: nothing is left to show the reply on.
            if (getContext() == null) {
                return;
            }
            //parse the response and show the page's data in the listview
            if (responseXml != null && !responseXml.equalsIgnoreCase("")) {
                // Parse the response fields from responseXml
                responseMap = parseSessionResponse(responseXml);

                String oldSessionKey, newSessionKey;

                oldSessionKey = responseMap.get("OldSessionKey");
                newSessionKey = responseMap.get("NewSessionKey");

                // This is the same stored key fetchEarningReport sent, read again here to compare
                // with the reply's OldSessionKey.
                String storedKey = helper.getNewFreshnessKey(getContext());

                // Branch order matters: a reply with a message but no OldSessionKey is shown as it
                // is. A reply with neither falls through to the key comparison, where a stored key
                // compared with null is false, and it ends in the authentication error.
                if (oldSessionKey == null && responseMap.get("STMSG") != null) {
                    // An "Error:" reply or an HTTP failure carries no session keys: its message is shown.
                    helper.showStatusDialog(responseMap.get("STMSG"), (Activity) getContext());
                } else if (storedKey.equalsIgnoreCase(oldSessionKey) == true) {
                    // The reply's key pair is saved only after the match, so a reply answering a
                    // different key leaves the stored keys unchanged. Example: the request carried
                    // stored key A; a reply with OldSessionKey A and NewSessionKey B is accepted,
                    // and A and B are saved.
                    helper.saveFreshnessKeys(getContext(), oldSessionKey, newSessionKey);

                    // STCODE must be an integer string here: 0 shows the rows, -2 the
                    // session-expiry dialog, 77 the busy-server dialog, and any other code a
                    // no-record toast.
                    int responseCode = Integer.parseInt(responseMap.get("STCODE"));

                    if (responseCode == 0) {
                        // Builds this page's rows from the same responseXml that held the status
                        // fields.
                        parseDiscountList(); //parse earning report from xml
                    } else if (responseCode == -2) {
                        //show session expired dialog
                        String message = responseMap.get("STMSG");
                        helper.showDeleteAndLoginDialog("Session Expired", "",
                                message, (Activity) getContext(),
                                R.drawable.session_expired_icon);
                    } else if (responseCode == 77) {
                        //server down dialog
                        helper.showStatusDialog("The server is temporarily unable to process your request. Try again later.", (Activity) getContext());
                    } else {
                        //other errors
                        Toast.makeText(getContext(), "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //authentication failed
                    helper.showDeleteAndLoginDialog("Error", "",
                            "Authnetication Failed!!!", (Activity) getContext(),
                            R.drawable.access_denied_icon);
                }
            } else {

                // Reached when the fetch left responseXml empty, which happens when the SOAP call
                // throws anything other than an HTTP status error.
                helper.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", (Activity) getContext());
            }
        }


    }

    /**
     * Sends the earning report request to the server.
     */
    private void fetchEarningReport() {

        // Runs on the worker thread. The service address, credentials, member id and keys are read
        // from storage through getContext, while the range and page come from fields set on the UI
        // thread.
        final String URL = helper.getWebServiceUrl(getContext());

        SoapObject request = new SoapObject(soapServiceName, soapMethodName);

        //get old and new freshness key
        String oldSessionKey, newSessionKey;

        oldSessionKey = helper.getOldFreshnessKey(getContext());
        // This newest stored key is the one sent; onResult later expects it back as the reply's
        // OldSessionKey.
        newSessionKey = helper.getNewFreshnessKey(getContext());

        // get mobile and pin
        String[] mob_pin = helper.getMobileAndPin(getContext());
        String mobile_number = mob_pin[0];
        String pin = mob_pin[1];

        //member id
        String memberId = helper.getMemberId(getContext());


        // Add parameters to the request;
        String request_params;
        // Credentials, range, one-based page, member id and newest key travel together as one
        // built string in the sRequest property.
        request_params = EncryptedRequestBuilder.buildReportRequest(mobile_number, pin, fromDate, toDate, currentPage, memberId, newSessionKey);
        request.addProperty("sRequest", request_params);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        String org_id = helper.getMemberId(getContext());

        String sesId = helper.getUserSessionId(getContext());

        //Check license and add the auth header
        boolean isLicensed = AadhaarAppUtils.isLicenseValid();

        // Both branches mark the envelope for .NET encoding and set the request as its body; only
        // a valid licence adds the single auth header built from the session id and member id.
        if (isLicensed) {
            envelope.dotNet = true;
            Element element = AadhaarAppUtils.buildAuthHeader(sesId, org_id);
            Element[] header = new Element[1];
            header[0] = element;
            envelope.headerOut = header;
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);
        }

        if (!isLicensed) {
            envelope.dotNet = true;
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);
        }

        HttpTransportSE transportSE = new HttpTransportSE(URL);
        // Keeps the raw HTTP exchange on the transport object so it can be inspected.
        transportSE.debug = true;

        try {
            // Blocks this worker thread until the server answers; the first property of the
            // returned body is the raw reply string.
            transportSE.call(earningMethodName, envelope);

            SoapObject result = (SoapObject) envelope.bodyIn;

            rawResponse = result.getProperty(0).toString();
            result.getPropertyCount();

            // A text starting with "Error:" is wrapped into a reply XML for onResult; any other
            // body is decoded into the XML that onResult parses.
            String errorMessage = new AadhaarAppUtils().extractErrorMessage(rawResponse);

            if (errorMessage.startsWith("Error:")) {
                // Each branch here and in the catches assigns responseXml, so an earlier page's
                // reply is not read again after a call that went through this try.
                responseXml = EncryptedRequestBuilder.buildErrorReply(errorMessage);
            } else {
                responseXml = ResponseDecoder.decode(rawResponse);
            }

        } catch (HttpResponseException ex) {
            ex.printStackTrace();
            int statusCode = ex.getStatusCode();
            // The HTTP status code, such as a 500 from the server, selects the message text stored
            // as the reply.
            responseXml = helper.getHttpErrorMessage(statusCode);
        } catch (Exception e) {
            // Any other failure leaves no reply, which is shown as a slow connection.
            e.printStackTrace();
            responseXml = "";
        }
    }

    //parse the discount list from xml response
    private void parseDiscountList() {

        // Parses the UTF-8 bytes of responseXml into beans with SAX; a null or empty result shows
        // a no-record toast and leaves the current adapter in place.
        try {

            // parse the response into List<RetailerDiscountViewBean>
            discountList = RetailerDiscountViewSAXXMLParser.parse(
                    new ByteArrayInputStream(responseXml.getBytes("UTF-8")));

            // A parsed list with at least one row is needed before any adapter is replaced.
            if (discountList != null && discountList.size() > 0 && !discountList.isEmpty()) {

                if (pageLoaded == false) {

                    paginationLayout.setVisibility(View.VISIBLE);
                    createPageButtons(); // create the pagination buttons
                    highlightPage(0); // highlight the first page's button
                    pageLoaded = true;

                    adapter = new RetailerDiscountAdapter((Activity) getContext(), discountList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }


                // Puts the new page's rows in a fresh adapter; the search listener picks it up
                // through the adapter field.
                if (pageLoaded == true) {
                    paginationLayout.setVisibility(View.VISIBLE);
                    adapter = new RetailerDiscountAdapter((Activity) getContext(), discountList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            } else {
                Toast.makeText(getContext(), "No Record Found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any parse or encoding failure is shown with the same slow-connection dialog as an
            // empty reply.
            e.getMessage();
            e.printStackTrace();

            helper.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", (Activity) getContext());
        }
    }

    /**
     * Throws only when no reference was ever set; a collected host comes back as null, and the
     * caller's dereference then throws instead.
     */
    private DiscountContract.DiscountHost getViewOrThrow() throws NullPointerException {
        if (viewRef == null) {
            throw new NullPointerException("View is unavailable");
        }
        return viewRef.get();
    }
}
