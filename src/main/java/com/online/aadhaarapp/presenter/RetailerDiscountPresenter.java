/*
 * Checks a date range entered on a search screen, fetches the first page of the earning report for
 * it with an encrypted SOAP request on a background task, and opens a result screen.
 * showDiscountList reads and checks the dates and the network. FetchRetailerTask runs
 * fetchDiscount off the UI thread and handles the reply on it, and openResultActivity parses the
 * rows. The reply passes from the worker thread to the UI thread through responseXml, and its
 * session key must match the stored one before its summary fields are kept. Parsed rows and their
 * adapter go into public static fields, while the totals and the range travel to the next screen
 * as intent extras.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.online.aadhaarapp.Activity_RetailerDiscountView_Result;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.RetailerDiscountViewBean;
import com.online.aadhaarapp.Pojo.RetailerDiscountViewSAXXMLParser;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.EncryptedRequestBuilder;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.Utils.ResponseParser;
import com.online.aadhaarapp.adapter.RetailerDiscountAdapter;
import com.online.aadhaarapp.contracts.DiscountListContract;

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

public class RetailerDiscountPresenter implements DiscountListContract.DiscountListPanel {

    /**
     * Weak host reference; once it is cleared, getContext returns null and the reply handler stops
     * at its check.
     */
    private WeakReference<DiscountListContract.DiscountListHost> viewRef;
    private AadhaarAppUtils helper;

    /**
     * Kept so fetchDiscount can reread the dates when it builds the request.
     */
    private EditText fromDateField;
    private EditText toDateField;

    /**
     * Written by fetchDiscount on the worker thread and read in onPostExecute; empty means the
     * call failed with no reply.
     */
    private String responseXml = "";
    private HashMap<String, String> responseMap = null;

    /**
     * Summary values from a successful reply, held until openResultActivity puts them into the
     * intent.
     */
    private String memberId = "", memberCode = "";
    private String totalTrn = "";
    private String firmName = "";
    private String totalAmount = "";
    private String rtDisc = "";
    private String totalPages = "";
    /**
     * Never changed in this class, so every request from this presenter asks for page 1.
     */
    private String pageNo = "1";
    private String fromDate = "";
    private String toDate = "";

    //Discount list received from the server and its adapter
    public static List<RetailerDiscountViewBean> discountResults = new ArrayList<>();
    /**
     * Static, so the parsed rows and the adapter outlive this presenter and can be reached from
     * other classes without an instance; a reply with rows replaces both.
     */
    public static RetailerDiscountAdapter discountAdapter = null;

    //fields for web service
    private final String soapAction = "EarningReport";
    private final String namespace = "http://tempuri.org/";
    /**
     * Action URI for the call, formed by joining the namespace and the method name.
     */
    private final String soapActionUrl = namespace + soapAction;

    //to capture raw response from server
    private String rawResponse = "";

    public RetailerDiscountPresenter(DiscountListContract.DiscountListHost host) {
        viewRef = new WeakReference<>(host);
        helper = new AadhaarAppUtils();
    }

    /**
     * Returns null when no reference is set or the host has been collected. Callers cast it to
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
     * Swaps in a new host; later replies and dialogs then use its context.
     */
    @Override
    public void bindHost(DiscountListContract.DiscountListHost host) {
        viewRef = new WeakReference<>(host);
    }

    //validate date and start sending request to server

    @Override
    public void showDiscountList(EditText fromDateBar, EditText toDateBar,
                                 int currentPage, List<RetailerDiscountViewBean> discountResults) {

        // The widgets are kept so fetchDiscount can reread their text on the worker thread when it
        // builds the request.
        fromDateField = fromDateBar;
        toDateField = toDateBar;

        this.fromDate = fromDateField.getText().toString();
        this.toDate = toDateField.getText().toString();

        // Sets the static list from the caller's list; openResultActivity later replaces it with
        // the parsed rows.
        this.discountResults = discountResults;

        //validate date field

        if (helper.validateDateRange(getContext(), fromDate, toDate)) {
            // Both checks must pass before any request is made: validateDateRange first, then
            // isDateRangeValid with day/month/four-digit-year parsing. A failed check ends here
            // with nothing sent.
            boolean dateRangeValid = helper.isDateRangeValid(getContext(), fromDate, toDate, "dd/MM/yyyy");

            if (dateRangeValid) {

                // Without a network nothing is sent, and only the status dialog is shown.
                if (helper.isNetworkAvailable(getContext())) {
                    // call here async task
                    new FetchRetailerTask().execute();
                } else {
                    helper.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", (Activity) getContext());
                }
            }
        }
    }


    //Parse the response fields
    private HashMap<String, String> parseSessionResponse(String response) {

        // Fields in the BTRESP response
        ArrayList<String> btresp = new ArrayList<>();
        // Same BTRESP field names as the earning report screen; onPostExecute reads the session,
        // status and summary fields from the map by these names.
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
    private class FetchRetailerTask extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it
         * brackets the worker call.
         */
        Dialog loadingDialog = null;

        //to show processing dialog
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = helper.createProgressDialog("Wait", "Processing your request...",
                    (Activity) getContext());
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The reply is left in responseXml; the empty string returned here is not read by
            // onPostExecute.
            fetchDiscount(); //call function to fetch the earning report from server
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissed before any other step, so it also closes when the host is gone.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The screen was closed or rotated while the request ran: nothing is left to show the reply on.
            if (getContext() == null) {
                return;
            }
            //parse the response and open recordlist activity to display data in listview
            if (responseXml != null && !responseXml.equalsIgnoreCase("")) {
                responseMap = parseSessionResponse(responseXml);

                String oldSessionKey, newSessionKey;

                oldSessionKey = responseMap.get("OldSessionKey");
                newSessionKey = responseMap.get("NewSessionKey");

                // The same stored key fetchDiscount sent, read again here to compare with the
                // reply's OldSessionKey.
                String storedKey = helper.getNewFreshnessKey(getContext());

                // Order matters: a reply with a message but no OldSessionKey is shown directly.
                // Otherwise the keys must match ignoring case, and a missing OldSessionKey then
                // fails as an authentication error.
                if (oldSessionKey == null && responseMap.get("STMSG") != null) {
                    // An "Error:" reply or an HTTP failure carries no session keys: its message is shown.
                    helper.showStatusDialog(responseMap.get("STMSG"), (Activity) getContext());
                } else if (storedKey.equalsIgnoreCase(oldSessionKey) == true) {
                    // The new pair is stored only after the match; for example, a request sent
                    // with key X and a reply carrying OldSessionKey X and NewSessionKey Y leads to
                    // X and Y being saved.
                    helper.saveFreshnessKeys(getContext(), oldSessionKey, newSessionKey);

                    // STCODE must parse as an integer; STMSG is kept for the session-expiry dialog
                    // and for the fallback dialog that shows the server's own message.
                    int responseCode = Integer.parseInt(responseMap.get("STCODE"));
                    String message = responseMap.get("STMSG");

                    if (responseCode == 0) {
                        // On success, the summary values are kept in fields so openResultActivity
                        // can put them into the intent.
                        memberId = responseMap.get("MemberID");
                        memberCode = responseMap.get("MemberCode");
                        firmName = responseMap.get("FirmName");
                        totalTrn = responseMap.get("TotalTrn");

                        String amount = responseMap.get("TotalAmt");
                        // TotalAmt and RTDisc go through formatTwoDecimals before they are passed
                        // on; the other values are kept exactly as received.
                        totalAmount = helper.formatTwoDecimals(amount);

                        String discount = responseMap.get("RTDisc");
                        rtDisc = helper.formatTwoDecimals(discount);

                        // Page count as text, passed on as TotalPageNo.
                        totalPages = responseMap.get("TotalPages");

                        //parse discount list from xml and open new activity to display
                        openResultActivity();
                    } else if (responseCode == -2) {
                        //show session expired dialog
                        helper.showDeleteAndLoginDialog("Session Expired", "", message,
                                (Activity) getContext(), R.drawable.session_expired_icon);

                    } else if (responseCode == 77) {
                        //server down dialog
                        helper.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", (Activity) getContext());
                    } else {
                        //other errors
                        helper.showStatusDialog(message, (Activity) getContext());
                    }

                } else {
                    //authentication failed
                    helper.showDeleteAndLoginDialog("Error", "",
                            "Authnetication Failed!!!", (Activity) getContext(),
                            R.drawable.access_denied_icon);
                }
            } else {
                // Reached when fetchDiscount caught a non-HTTP failure and left responseXml empty.
                helper.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", (Activity) getContext());
            }
        }
    }


    /**
     * Runs on the worker thread: it rereads both date fields and then sends credentials, range,
     * page 1, member id and the newest stored key as one sRequest property.
     */
    private void fetchDiscount() {
        final String URL = helper.getWebServiceUrl(getContext());

        fromDate = fromDateField.getText().toString();
        toDate = toDateField.getText().toString();

        SoapObject request = new SoapObject(namespace, soapAction);

        String[] mob_pin = helper.getMobileAndPin(getContext());
        String mobile_number = mob_pin[0];
        String pin = mob_pin[1];

        //get old and new freshness key
        String oldSessionKey, newSessionKey;

        oldSessionKey = helper.getOldFreshnessKey(getContext());
        // The newest stored key is the one sent; onPostExecute expects it back as the reply's
        // OldSessionKey.
        newSessionKey = helper.getNewFreshnessKey(getContext());

        //member id
        String memberId = helper.getMemberId(getContext());


        String request_params;
        request_params = EncryptedRequestBuilder.buildReportRequest(mobile_number, pin, fromDate, toDate,
                pageNo, memberId, newSessionKey);

        request.addProperty("sRequest", request_params);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        //check license
        boolean isLicensed = AadhaarAppUtils.isLicenseValid();

        String org_id = helper.getMemberId(getContext());
        String sesId = helper.getUserSessionId(getContext());

        // Either branch marks the envelope for .NET encoding and sets the request body; a valid
        // licence adds one auth header built from the session id and member id.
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
        transportSE.debug = true;

        try {
            // Blocks until a reply or an error arrives; the first property of the body is the raw
            // reply.
            transportSE.call(soapActionUrl, envelope);

            SoapObject result = (SoapObject) envelope.bodyIn;

            rawResponse = result.getProperty(0).toString();

            String errorMessage = new AadhaarAppUtils().extractErrorMessage(rawResponse);

            // A text starting with "Error:" is wrapped into a reply XML whose message
            // onPostExecute shows; otherwise the raw reply is decoded.
            if (errorMessage.startsWith("Error:")) {
                responseXml = EncryptedRequestBuilder.buildErrorReply(errorMessage);
            }else {
                responseXml = ResponseDecoder.decode(rawResponse);
            }

            result.getPropertyCount();

        } catch (HttpResponseException ex) {
            ex.printStackTrace();
            int statusCode = ex.getStatusCode();
            // The status code selects the message text stored as the reply.
            responseXml = helper.getHttpErrorMessage(statusCode);
        } catch (Exception e) {
            // Any other failure leaves no reply, which is shown as a slow connection.
            e.printStackTrace();
            responseXml = "";
        }
    }


    //open new activity to display received report in listview
    private void openResultActivity() {

        // Parses the UTF-8 bytes of responseXml. With at least one row, it builds the static
        // adapter and opens the result screen; with none, it opens nothing and shows nothing.
        try {
            // parse the response into List<RetailerDiscountViewBean>
            discountResults = RetailerDiscountViewSAXXMLParser.parse(
                    new ByteArrayInputStream(responseXml.getBytes("UTF-8")));

            if (discountResults != null && discountResults.size() > 0 && !discountResults.isEmpty()) {

                // The cast expects the parser to return an ArrayList; any other List type throws
                // here and ends in the catch below.
                discountAdapter = new RetailerDiscountAdapter((Activity) getContext(), (ArrayList<RetailerDiscountViewBean>) discountResults);
                discountAdapter.notifyDataSetChanged();

                Intent intent = new Intent(getContext(), Activity_RetailerDiscountView_Result.class);
                // The flag, summary totals, page count and date range are passed by key, while the
                // rows themselves stay in the static fields.
                intent.putExtra("FromRDiscView", true);
                intent.putExtra("RDiscMemberId", memberId);
                intent.putExtra("RDiscMemberCode", memberCode);
                intent.putExtra("RDiscFirmName", firmName);
                intent.putExtra("RDiscTotalTrn", totalTrn);
                intent.putExtra("RDiscTotalAmount", totalAmount);
                intent.putExtra("RDiscTotalRTDisc", rtDisc);
                intent.putExtra("TotalPageNo", totalPages);
                intent.putExtra("FromDate", fromDate);
                intent.putExtra("ToDate", toDate);

                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Any parse, encoding or cast failure is shown as the slow-connection dialog.
            e.getMessage();
            e.printStackTrace();

            helper.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", (Activity) getContext());
        }
    }

    /**
     * Throws only when viewRef is null; a cleared reference returns null instead, and the caller's
     * dereference then throws.
     */
    private DiscountListContract.DiscountListHost getViewOrThrow() throws NullPointerException {
        if (viewRef == null) {
            throw new NullPointerException("View is unavailable");
        }
        return viewRef.get();
    }
}
