/*
 * Lets the user look up money-transfer history by date range, customer mobile and transaction
 * number, sends the query as an encrypted SOAP GETBCDHistory call and opens a result screen. The
 * dates default to the last seven days and are kept both in the fields and in fromDate/toDate. The
 * submit ripple validates them and starts HistoryFetchTask, whose background step calls
 * sendHistoryRequest to store the decoded reply, or an error string, in responseXml. On the UI
 * thread, showResult checks the session freshness key, saves the new key pair and, on status 0,
 * has parseTransactions fill the static list before starting
 * Activity_Money_Transfer_Trnshistory_Result. Mobile, PIN, member ID and session ID are only
 * filled by the PermissionHelper callback, so until it fires they stay empty strings.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.online.aadhaarapp.Pojo.IMoneyTransfer_TrnHistory_ParsingClass;
import com.online.aadhaarapp.Pojo.MoneyTransactionHistorybeen;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.AppConstants;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.EncryptedRequestBuilder;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.Utils.ResponseParser;
import com.online.aadhaarapp.adapter.MoneyTransactionHistoryAdapter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Activity_Money_Transfer_Trans_History extends AppCompatActivity {
    private EditText fromDateField;
    private EditText toDateField;
    private EditText customerMobileField;
    private EditText transNoField;

    private Button submitButton;

    private RippleView submitRipple;

    /**
     * Static, so they outlive this instance. Each successful parse clears and refills the list and
     * replaces the adapter.
     */
    public static List<MoneyTransactionHistorybeen> transactionList = new ArrayList<MoneyTransactionHistorybeen>();
    public static MoneyTransactionHistoryAdapter historyAdapter = null;

    private String mobileNo = "";
    private String smsPassword = "";

    private PermissionHelper permissionHelper;

    /**
     * The SOAP action, operation name and namespace must match what the service expects for the
     * GETBCDHistory call.
     */
    private final String soapAction = "http://tempuri.org/GETBCDHistory";
    private final String operationName = "GETBCDHistory";
    private final String soapNamespace = "http://tempuri.org/";

    /**
     * Written on the background thread by sendHistoryRequest and read on the UI thread by
     * showResult and parseTransactions once the task finishes.
     */
    private String responseXml = "";
    private HashMap<String, String> parsedResponse = null;

    /**
     * The dd/MM/yyyy strings used for validation and as the date pickers' preset. The *Value
     * fields below capture the field text at request time and are forwarded to the result screen.
     */
    private String fromDate = "";
    private String toDate = "";

    private String fromDateValue = "";
    private String toDateValue = "";
    private String customerMobileNo = "";
    private String userTransNo = "";
    /**
     * totalPages comes from the reply's TotalPages tag. pageNo stays "1" in this class, so this
     * screen always asks for the first page.
     */
    private String totalPages = "";
    private String pageNo = "1";

    private AadhaarAppUtils appUtils;
    private String sessionId = "";
    private String memberId = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__money__transfer__trans__history);

        bindViews();

        // The credentials and IDs used by sendHistoryRequest are loaded only here, once
        // permissions are granted.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                String[] mobileAndPin = appUtils.getMobileAndPin(Activity_Money_Transfer_Trans_History.this);
                mobileNo = mobileAndPin[0];
                smsPassword = mobileAndPin[1];

                memberId = appUtils.getMemberId(getApplicationContext());
                sessionId = appUtils.getUserSessionId(getApplicationContext());
            }

        });

        fromDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current fromDate is passed as the picker's preset; FromDatePickerListener
                // writes the chosen date back to both the field and fromDate.
                appUtils.showDatePicker(Activity_Money_Transfer_Trans_History.this, new FromDatePickerListener(), "Select From Date", "dd/MM/yyyy", fromDate);
            }
        });


        toDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUtils.showDatePicker(Activity_Money_Transfer_Trans_History.this, new ToDatePickerListener(), "Select To Date", "dd/MM/yyyy", toDate);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button click replaces the ripple's listeners. The query itself runs from
                // onComplete, after the ripple animation ends.
                submitRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                });

                submitRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // Both date checks must pass and the network must be available; a failed
                        // date check shows whatever appUtils reports, and no request is made.
                        if (appUtils.validateDateRange(Activity_Money_Transfer_Trans_History.this, fromDate, toDate) && appUtils.isDateRangeValid(Activity_Money_Transfer_Trans_History.this, fromDate, toDate, "dd/MM/yyyy")) {
                            if (appUtils.isNetworkAvailable(Activity_Money_Transfer_Trans_History.this)) {
                                new HistoryFetchTask().execute(new Void[0]);
                            } else
                                appUtils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", Activity_Money_Transfer_Trans_History.this);
                        }

                    }
                });

            }
        });
    }

    /**
     * Extracts these tags from the BTRESP element into a map. showResult reads STCODE, STMSG,
     * TotalPages and both session keys from it.
     */
    private HashMap<String, String> parseResponse(String response) {
        ArrayList<String> responseTagList = new ArrayList<String>();
        responseTagList.add("RESPTYPE");
        responseTagList.add("STCODE");
        responseTagList.add("STMSG");
        responseTagList.add("TotalPages");
        responseTagList.add("OldSessionKey");
        responseTagList.add("NewSessionKey");
        return ResponseParser.parseResponse(response, "BTRESP", responseTagList);
    }

    /**
     * SAX-parses responseXml into the handler's parallel lists and builds one
     * MoneyTransactionHistorybeen per index i. The loop runs to the size of IMoneyAmountList, so
     * every other list needs at least that many entries; a shorter list makes get(i) throw, and
     * the catch below turns that into the connection dialog.
     */
    private void parseTransactions() {
        XMLReader xmlReader;
        String trnNoTmp, trnDateTmp, trnStatusTmp, amountTmp, accountNoTmp, ifscCode, remarksTmp, smsCodeTmp, trnRefNOTmp, trnTypeTmp;

        try {
            // Cleared first so that rows from a previous query never mix with this reply's rows.
            transactionList.clear();

            xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
            IMoneyTransfer_TrnHistory_ParsingClass handler = new IMoneyTransfer_TrnHistory_ParsingClass();

            xmlReader.setContentHandler(handler);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(responseXml.getBytes(Charset.forName("UTF-8")));
            xmlReader.parse(new InputSource(inputStream));
            for (int i = 0; i < handler.IMoneyAmountList.size(); i++) {
                trnNoTmp = handler.IMoneyTrnNoList.get(i);
                trnDateTmp = handler.IMoneyTrnDateList.get(i);

                accountNoTmp = handler.IMoneyBeneAccNoList.get(i);
                ifscCode = handler.IMoneyIfscCodeList.get(i);
                amountTmp = handler.IMoneyAmountList.get(i);
                remarksTmp = handler.IMoneyRemarksList.get(i);
                smsCodeTmp = handler.IMoneySmsCodeList.get(i);
                trnRefNOTmp = handler.IMoneyTrnRefNoList.get(i);
                trnStatusTmp = handler.IMoneyTrnStatusList.get(i);
                trnTypeTmp = handler.IMoneyTrnTypeList.get(i);

                String SenderName = handler.IMoneySenderNameList.get(i);
                String SenderMobile = handler.IMoneyCustMobileNoList.get(i);
                String RecieverName = handler.IMoneyBeneNameList.get(i);
                String RecerverMobile = handler.IMoneyBeneMobileNoList.get(i);


                MoneyTransactionHistorybeen singleTransaction = new MoneyTransactionHistorybeen(trnNoTmp, trnDateTmp, accountNoTmp, ifscCode, amountTmp, remarksTmp, smsCodeTmp, trnRefNOTmp, trnStatusTmp, trnTypeTmp, SenderName, SenderMobile, RecieverName, RecerverMobile);
                transactionList.add(singleTransaction);
            }

            // The adapter is rebuilt over the refilled static list with this activity as its
            // context.
            historyAdapter = new MoneyTransactionHistoryAdapter(this, transactionList);
            historyAdapter.notifyDataSetChanged();

            // The result screen opens only when rows were parsed. It receives the page count and
            // the exact query values so it can show the same search.
            if (handler.IMoneyAmountList != null && !handler.IMoneyTrnNoList.isEmpty() && !handler.IMoneyTrnNoList.isEmpty() && !handler.IMoneyTrnTypeList.isEmpty()) {

                Intent intentResult = new Intent(Activity_Money_Transfer_Trans_History.this, Activity_Money_Transfer_Trnshistory_Result.class);

                intentResult.putExtra("TotalPageNo", totalPages);
                intentResult.putExtra("FromDate", fromDateValue);
                intentResult.putExtra("ToDate", toDateValue);
                intentResult.putExtra("CustMobileNo", customerMobileNo);
                intentResult.putExtra("UserTrnNo", userTransNo);

                startActivity(intentResult);

            }

            // All four lists empty means the reply had no rows; only a toast is shown and the user
            // stays on this screen.
            if (handler.IMoneyAmountList.isEmpty() && handler.IMoneyBeneNameList.isEmpty() && handler.IMoneyTrnNoList.isEmpty() && handler.IMoneyTrnTypeList.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
            appUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", this);
            return;
        }
    }

    /**
     * onPreExecute shows a progress dialog, and doInBackground runs sendHistoryRequest off the UI
     * thread. onPostExecute dismisses the dialog and then works from responseXml rather than from
     * the returned value, which is always "".
     */
    private class HistoryFetchTask extends AsyncTask {

        Dialog progressDialog = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestHistory((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = appUtils.createProgressDialog("Wait", "Processing your request...", Activity_Money_Transfer_Trans_History.this);
            progressDialog.show();
        }

        protected String requestHistory(Void... params) {
            sendHistoryRequest();
            return "";
        }

        public void showResult(String result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // A null or empty reply stops here. The error strings set by sendHistoryRequest's
            // catch blocks are not empty, so they continue to parseResponse.
            if (responseXml == null || responseXml.equalsIgnoreCase("")) {
                appUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_Money_Transfer_Trans_History.this);
                return;
            }
            parsedResponse = parseResponse(responseXml);
            // The reply's OldSessionKey must equal the key stored locally, which is the one sent
            // in the request. For example, if K1 was sent and the reply carries Old=K1 and New=K2,
            // the check passes and (K1, K2) is saved; a reply with K0, or with no OldSessionKey at
            // all (null), fails and shows the authentication dialog.
            String oldSessionKey = parsedResponse.get("OldSessionKey");
            String newSessionKey = parsedResponse.get("NewSessionKey");
            String currentSessionKey = appUtils.getNewFreshnessKey(Activity_Money_Transfer_Trans_History.this);
            if (!currentSessionKey.equalsIgnoreCase(oldSessionKey)) {
                appUtils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", Activity_Money_Transfer_Trans_History.this, R.drawable.access_denied_icon);
                return;
            }
            appUtils.saveFreshnessKeys(Activity_Money_Transfer_Trans_History.this, oldSessionKey, newSessionKey);
            // STCODE must be an integer string, because parseInt throws NumberFormatException on
            // anything else, including a missing tag.
            int statusCode = Integer.parseInt(parsedResponse.get("STCODE"));
            String statusMessage = parsedResponse.get("STMSG");
            // 0 means success and parses the rows; -2 shows the server's message in a
            // session-expired dialog; 77 shows the server-down dialog; any other code shows "No
            // Record Found".
            if (statusCode == 0) {
                //getting total pages
                totalPages = parsedResponse.get("TotalPages");

                parseTransactions();
            } else if (statusCode == -2) {
                String errMsg = parsedResponse.get("STMSG");
                appUtils.showDeleteAndLoginDialog("Session Expired", "", errMsg, Activity_Money_Transfer_Trans_History.this, R.drawable.session_expired_icon);
                return;
            } else if (statusCode == 77) {
                appUtils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", Activity_Money_Transfer_Trans_History.this);
                return;
            } else {
                Toast.makeText(Activity_Money_Transfer_Trans_History.this, "No Record Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pads values 0 to 9 with a leading zero, so 5 becomes "05" and 12 stays "12", matching the
     * dd/MM layout.
     */
    private String twoDigits(int n) {
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    /**
     * Called from doInBackground. It snapshots the four fields, wraps the encrypted query in a
     * SOAP 1.1 envelope, calls the service URL from appUtils and leaves the outcome in
     * responseXml, which is never left unset by a failed call.
     */
    private void sendHistoryRequest() {
        String serviceUrl = appUtils.getWebServiceUrl(Activity_Money_Transfer_Trans_History.this);
        fromDateValue = fromDateField.getText().toString();
        toDateValue = toDateField.getText().toString();
        customerMobileNo = customerMobileField.getText().toString();
        userTransNo = transNoField.getText().toString();

        SoapObject request = new SoapObject(soapNamespace, operationName);

        appUtils.getOldFreshnessKey(Activity_Money_Transfer_Trans_History.this);
        // get new freshness key (session key)
        String newSessionKey = appUtils.getNewFreshnessKey(Activity_Money_Transfer_Trans_History.this);

        // The newSessionKey embedded here is the same stored key that showResult later compares
        // with the reply's OldSessionKey.
        String encryptedRequest = EncryptedRequestBuilder.buildTransferHistoryRequest(mobileNo, smsPassword, fromDateValue, toDateValue, userTransNo, customerMobileNo, pageNo, newSessionKey);
        request.addProperty("sRequest",
                encryptedRequest);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

        // With a valid license, one authentication header element built from sessionId and
        // memberId is added; otherwise only the body is sent. Both branches use .NET-style
        // encoding.
        boolean isLicenseValid = appUtils.isLicenseValid();
        if (isLicenseValid) {
            envelope.dotNet = true;
            // build authentication header
            org.kxml2.kdom.Element[] headers = new org.kxml2.kdom.Element[1];
            headers[0] = appUtils.buildAuthHeader(sessionId, memberId);
            envelope.headerOut = headers;
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);
        }

        if (!isLicenseValid) {
            envelope.dotNet = true;
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);
        }

        org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(serviceUrl);
        transport.debug = false;

        try {
            // Blocks until the service answers. The first property of the response body holds the
            // reply string.
            transport.call(soapAction, envelope);

            SoapObject response = (SoapObject) envelope.bodyIn;
            String xmlResult = response.getProperty(0).toString();

            // check if error message generated from api
            String errorMessage = new AadhaarAppUtils().extractErrorMessage(xmlResult);
            // An "Error:" message from the service is rewrapped by buildErrorReply so that
            // showResult can parse it like a normal reply. Any other reply is decoded by
            // ResponseDecoder.
            if (errorMessage.startsWith("Error:")) {
                xmlResult = EncryptedRequestBuilder.buildErrorReply(errorMessage);
            } else {
                // decrpy the fetched data
                ResponseDecoder responseDecoder = new ResponseDecoder();
                xmlResult = responseDecoder.decode(xmlResult);
            }

            responseXml = xmlResult;
            response.getPropertyCount();
        } catch (org.ksoap2.transport.HttpResponseException e) {

            e.printStackTrace();
            int errorCode = e.getStatusCode();
            responseXml = appUtils.getHttpErrorMessage(errorCode);

        } catch (Exception e) {
            responseXml = AppConstants.ERROR_RESPONSE;
            e.printStackTrace();
        }
    }

    private void bindViews() {
        appUtils = new AadhaarAppUtils();

        fromDateField = (EditText) findViewById(R.id.etFromDate);
        toDateField = (EditText) findViewById(R.id.etToDate);
        customerMobileField = (EditText) findViewById(R.id.etCustomerMobileNo);
        transNoField = (EditText) findViewById(R.id.etTransNo);

        submitButton = (Button) findViewById(R.id.btnSubmitHistory);
        submitRipple = (RippleView) findViewById(R.id.rippleSubmitHistory);

        // set default values of from and to date
        // system date to ToDate
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String today = df.format(new Date());
        toDateField.setText(today);
        toDate = toDateField.getText().toString();

        // start date one week back in FromDate
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        Date oneWeekAgo = c.getTime();
        String oneWeackAgoString = df.format(oneWeekAgo);
        fromDateField.setText(oneWeackAgoString);
        fromDate = fromDateField.getText().toString();

        // A focused field is drawn 10% larger and returns to normal size when it loses focus; the
        // transaction-number field below does the same.
        customerMobileField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    customerMobileField.setScaleX(1.1f);
                    customerMobileField.setScaleY(1.1f);
                } else {
                    customerMobileField.setScaleX(1.0f);
                    customerMobileField.setScaleY(1.0f);
                }
            }
        });

        transNoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    transNoField.setScaleX(1.1f);
                    transNoField.setScaleY(1.1f);
                } else {
                    transNoField.setScaleX(1.0f);
                    transNoField.setScaleY(1.0f);
                }
            }
        });

    }

    class FromDatePickerListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            // The picker's month is zero-based, hence the +1: day 5 with month index 0 gives
            // "05/01/" followed by the year.
            fromDate = twoDigits(day) + "/" + twoDigits(month + 1) + "/" + year;
            fromDateField.setText(fromDate);
            return;
        }
    }

    class ToDatePickerListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            toDate = twoDigits(day) + "/" + twoDigits(month + 1) + "/" + year;
            toDateField.setText(toDate);
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only this screen and consumes the event, whereas the home menu item goes to
        // the home screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {
            appUtils.goToHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 makes the helper re-check permissions; every other result is
        // ignored.
        switch (requestCode) {
            case 11:
                permissionHelper.recheckPermissions();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState); // call super at the end
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
