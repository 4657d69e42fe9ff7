/*
 * Shows one page of money-transfer history at a time in a filterable list, with a row of numbered
 * buttons that fetch other pages from a SOAP service. onCreate reads the search criteria and total
 * page count from the launching intent or from saved state. It takes the first rows from a static
 * list held by Activity_Money_Transfer_Trans_History, or from saved state. A page tap goes
 * requestPage, FetchHistoryTask, then fetchHistory on a background thread. onPostExecute then
 * checks the reply's session key, stores the new key pair and, on status 0, refills
 * transactionList in place through parseTransactions. The adapter shows that same list object, so
 * rows are always cleared and re-added rather than replaced.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.IMoneyTransfer_TrnHistory_ParsingClass;
import com.online.aadhaarapp.Pojo.MoneyTransactionHistorybeen;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.EncryptedRequestBuilder;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.Utils.ResponseParser;
import com.online.aadhaarapp.adapter.MoneyTransactionHistoryAdapter;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Activity_Money_Transfer_Trnshistory_Result extends android.support.v7.app.AppCompatActivity {

	private ListView historyListView;
	private EditText filterEditText;
	private TextView emptyMessageView;
	private Button[] pageButtons;
	private LinearLayout pageButtonLayout;
	/**
	 * When taken from Activity_Money_Transfer_Trans_History.transactionList this is the same list
	 * object, so clearing or refilling it here changes that static list too.
	 */
	private List<MoneyTransactionHistorybeen> transactionList=null;
	private MoneyTransactionHistoryAdapter adapter=null;
	/**
	 * TotalPages and CurrentPage are kept as numeric strings and parsed with Integer.parseInt
	 * where needed; CurrentPage is 1-based and is sent to the server as is.
	 */
	private String userId="", password="",TotalPages="",CurrentPage="1",FromDate="",ToDate="",UserTrnNo="",CustMobileNo="";
	/**
	 * Set once the page buttons exist, so parseTransactions only rebinds the adapter for later
	 * pages.
	 */
	private boolean pageButtonsBuilt=false;
	private AadhaarAppUtils commonUtils;
	/**
	 * These three values name the web method that fetchHistory calls.
	 */
	private final String SOAP_ACTION = "http://tempuri.org/GETBCDHistory";
	private final String SOAP_METHOD = "GETBCDHistory";
	private final String SOAP_NAMESPACE = "http://tempuri.org/";
	/**
	 * Written by fetchHistory on the background thread and read on the main thread in
	 * onPostExecute and parseTransactions; AsyncTask runs onPostExecute only after doInBackground
	 * returns.
	 */
	private String responseXml = "";
	private HashMap<String, String> responseFields = null;

	private PermissionHelper permissionHelper;
	private String sessionId = "";
	private String memberId = "";


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__money__transfer__trnshistory__result);
		
		bindViews();


		// Credentials and session values are filled only after permissions are granted. Until
		// then fetchHistory sends empty strings.
		permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
			@Override
			public void onPermissionsGranted() {

				// Index 0 of the returned pair becomes userId and index 1 becomes password; both
				// go into every history request.
				String[] mobilePin = commonUtils.getMobileAndPin(Activity_Money_Transfer_Trnshistory_Result.this);
				userId = mobilePin[0];password = mobilePin[1];

				memberId = commonUtils.getMemberId(getApplicationContext());
				sessionId = commonUtils.getUserSessionId(getApplicationContext());

			}
		});

		
		Bundle bundle = getIntent().getExtras();
		
		// Saved state wins over the intent. onSaveInstanceState stores the intent's own extras
		// under this key, so both branches read the same five values.
		if(savedInstanceState!=null&&savedInstanceState.getBundle("KEY_STORE_DATA")!=null){
			bundle = savedInstanceState.getBundle("KEY_STORE_DATA");
			TotalPages = (String) bundle.get("TotalPageNo");
			FromDate = (String) bundle.get("FromDate");
			ToDate = (String) bundle.get("ToDate");
			CustMobileNo = (String) bundle.get("CustMobileNo");
			UserTrnNo = (String) bundle.get("UserTrnNo");
		}else if (bundle != null) {					
			TotalPages = (String) bundle.get("TotalPageNo");
			FromDate = (String) bundle.get("FromDate");
			ToDate = (String) bundle.get("ToDate");
			CustMobileNo = (String) bundle.get("CustMobileNo");
			UserTrnNo = (String) bundle.get("UserTrnNo");
			
		}
		
		
		// CurrentPage is restored only together with a saved list; otherwise the list comes from
		// the previous screen and the page stays "1".
		if(savedInstanceState!=null&&savedInstanceState.getSerializable("ListBackup")!=null){
			transactionList=(List<MoneyTransactionHistorybeen>) savedInstanceState.getSerializable("ListBackup");
			CurrentPage = savedInstanceState.getString("CurrentPage", "1");
		}else{
			transactionList=Activity_Money_Transfer_Trans_History.transactionList;
		}
		    
			// Once pageButtonsBuilt is set, parseTransactions does not build the page buttons again for
			// later pages.
			if(transactionList!=null){
				pageButtonLayout.setVisibility(View.VISIBLE);
				createPageButtons();
				// CurrentPage "3" highlights button index 2.
				highlightPage(Integer.parseInt(CurrentPage) - 1);
				pageButtonsBuilt=true;
				adapter=new MoneyTransactionHistoryAdapter(Activity_Money_Transfer_Trnshistory_Result.this,transactionList);
				historyListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				emptyMessageView.setVisibility(View.GONE);
			}
			
			// Each keystroke filters the adapter's rows; before any list is bound the adapter is
			// null and typing does nothing.
			filterEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(adapter!=null){
						adapter.getFilter().filter(s);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			// The ListView shows this view by itself whenever the adapter has no rows.
			historyListView.setEmptyView(emptyMessageView);
			 emptyMessageView.setText("No Record Found");
		
	
		
		
	}

	
	
	
	


	/**
	 * Builds one small button per page, labelled from 1. For example, TotalPages "4" gives buttons
	 * "1" to "4" at indices 0 to 3. The layout is emptied first so a second call does not append
	 * duplicates. Each click listener captures its own final index and passes it to requestPage.
	 */
	private void createPageButtons() {
		pageButtonLayout.removeAllViewsInLayout();
		pageButtons = new Button[Integer.parseInt(TotalPages)];
		for (int i = 0; i < Integer.parseInt(TotalPages); i++) {
			pageButtons[i] = new Button(
					Activity_Money_Transfer_Trnshistory_Result.this, null,
					android.R.attr.buttonStyleSmall);		
			pageButtons[i].setText("" + (i + 1));
			pageButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			pageButtons[i].setMinHeight(0);
			pageButtons[i].setMinWidth(0);
			pageButtons[i].setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pageButtonLayout.addView(pageButtons[i], btnLayoutParam);
			final int page=i;
			pageButtons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					requestPage(page);
				}

			});

		}

	}

	/**
	 * The chosen button gets the pagination background and is disabled, so tapping the page
	 * already shown does nothing. Every other button is reset to white and enabled. i must be
	 * below the number of buttons built.
	 */
	private void highlightPage(int i) {
		for (int j = 0; j < Integer.parseInt(TotalPages); j++) {
			if (j == i) {
				pageButtons[i].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_pagination));
				pageButtons[j].setTextColor(getResources().getColor(
						R.color.white));
				pageButtons[j].setEnabled(false);
			} else {
				pageButtons[j].setBackgroundColor(getResources().getColor(
						android.R.color.white));
				pageButtons[j].setTextColor(getResources()
						.getColor(android.R.color.black));
				pageButtons[j].setEnabled(true);
			}

		}

	}
	
	 /**
	  * The page index is 0-based but the server page is 1-based, so index 2 sends "3". The list is
	  * emptied before the fetch because the adapter shows this same list. Without a network the
	  * shown page, its rows and its button stay as they are.
	  */
	 private void requestPage(int i) {
		 if (commonUtils.isNetworkAvailable(this)){
			 CurrentPage = String.valueOf(i + 1);
			 transactionList.clear();
			 // The fetch runs asynchronously, so the button is highlighted right away, before the
			 // reply arrives.
			 new FetchHistoryTask().execute();
			 highlightPage(i);
			}
			else{
				commonUtils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
			}
		
	}
	
	/**
	 * Pulls the named fields out of the BTRESP element of the reply. onPostExecute reads STCODE,
	 * STMSG, TotalPages and both session keys from the returned map.
	 */
	private HashMap<String, String> parseResponse(String reply) {		

		ArrayList<String> fieldNames = new ArrayList<String>();
		fieldNames.add("RESPTYPE");
		fieldNames.add("STCODE");
		fieldNames.add("STMSG");
		fieldNames.add("TotalPages");
		fieldNames.add("OldSessionKey");
		fieldNames.add("NewSessionKey");
		
		HashMap<String, String> response=ResponseParser.parseResponse(reply,
				"BTRESP", fieldNames);
		
		return response;
	}
	
	/**
	 * Rebuilds transactionList from responseXml. A SAX handler collects each transaction field
	 * into its own parallel list, and one bean is made per index. If all four checked lists are
	 * empty, the pager is hidden and the empty message shown. Any parse or indexing exception
	 * clears nothing further and shows the slow-connection dialog instead.
	 */
	private void parseTransactions() {

		try{
			transactionList.clear();

		    final XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
	    // Namespace processing is on, so the handler receives elements with their namespace URIs
	    // resolved.
	    reader.setFeature("http://xml.org/sax/features/namespaces", true);
		    // external entities in the response are never loaded
		    reader.setEntityResolver(new EntityResolver() {
		    	@Override
		    	public InputSource resolveEntity(String publicId, String systemId) {
		    		return new InputSource(new StringReader(""));
		    	}
		    });
		    final IMoneyTransfer_TrnHistory_ParsingClass saxHandler = new IMoneyTransfer_TrnHistory_ParsingClass();
		    reader.setContentHandler(saxHandler);
		    // The reply string is encoded as UTF-8 bytes for the parser.
		    final ByteArrayInputStream bis = new ByteArrayInputStream(responseXml.getBytes(Charset.forName("UTF-8")));
		    reader.parse(new InputSource(bis));
		    
		    // The amount list sets the row count, so every other field list must hold at least
		    // that many entries. With three amounts, beans are built from index 0, 1 and 2 of each
		    // list.
		    for (int i=0; i<saxHandler.IMoneyAmountList.size(); i++) 
			{
		    	MoneyTransactionHistorybeen moneyTransactionHistorybeen =new MoneyTransactionHistorybeen(saxHandler.IMoneyTrnNoList.get(i),
		    			saxHandler.IMoneyTrnDateList.get(i),saxHandler.IMoneyBeneAccNoList.get(i),saxHandler.IMoneyIfscCodeList.get(i),saxHandler.IMoneyAmountList.get(i),
		    			saxHandler.IMoneyRemarksList.get(i),saxHandler.IMoneySmsCodeList.get(i),saxHandler.IMoneyTrnRefNoList.get(i),saxHandler.IMoneyTrnStatusList.get(i),saxHandler.IMoneyTrnTypeList.get(i),
		    			saxHandler.IMoneySenderNameList.get(i),saxHandler.IMoneyCustMobileNoList.get(i),saxHandler.IMoneyBeneNameList.get(i),saxHandler.IMoneyBeneMobileNoList.get(i));
		    	transactionList.add(moneyTransactionHistorybeen);
		   	}
		    
		    if(saxHandler.IMoneyAmountList!= null && saxHandler.IMoneyTrnNoList.size() > 0){
		    	if(saxHandler.IMoneyTrnNoList.size() > 0){
		    		if(saxHandler.IMoneyTrnTypeList.size()>0){
		    			
		    			// Buttons are built here only when onCreate had no list. Once they are built,
		    			// later pages keep the existing buttons.
		    			if (!pageButtonsBuilt) {
		    				pageButtonLayout.setVisibility(View.VISIBLE);
		    				createPageButtons();
		    				highlightPage(0);
		    				pageButtonsBuilt=true;
		    				adapter=new MoneyTransactionHistoryAdapter(Activity_Money_Transfer_Trnshistory_Result.this,transactionList);
		    				historyListView.setAdapter(adapter);
		    				adapter.notifyDataSetChanged();
		    				
		    				emptyMessageView.setVisibility(View.GONE);
		    			}
		    			// This block runs for every page that has rows, including right after the
		    			// block above in the same call. It binds a new adapter to the refilled
		    			// list and hides the empty message.
		    			if (pageButtonsBuilt) {
		    				
		    				pageButtonLayout.setVisibility(View.VISIBLE);
		    				adapter=new MoneyTransactionHistoryAdapter(Activity_Money_Transfer_Trnshistory_Result.this,transactionList);
		    				historyListView.setAdapter(adapter);
		    				adapter.notifyDataSetChanged();
		    				emptyMessageView.setVisibility(View.GONE);
		    			}
		    		}
		    	}
		    }
		    // A reply with no transactions hides the page buttons and shows "No Record Found"
		    // instead of the list.
		    if(saxHandler.IMoneyAmountList.isEmpty() && saxHandler.IMoneyBeneNameList.isEmpty() && saxHandler.IMoneyTrnNoList.isEmpty() && saxHandler.IMoneyTrnTypeList.isEmpty()){
	    		pageButtonLayout.setVisibility(View.GONE);
	    		emptyMessageView.setVisibility(View.VISIBLE);
	    		historyListView.setEmptyView(emptyMessageView);
				 emptyMessageView.setText("No Record Found");
	    	}
		}catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			
			commonUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.",
					Activity_Money_Transfer_Trnshistory_Result.this);
		}

	
	}
	
	/**
	 * Shows a progress dialog around fetchHistory. The returned string is unused; the reply
	 * travels through responseXml.
	 */
	private class FetchHistoryTask extends AsyncTask<Void, Void, String> {
		
		Dialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			pd = commonUtils.createProgressDialog(
					"Wait",
					"Processing your request...",
					Activity_Money_Transfer_Trnshistory_Result.this);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			fetchHistory();

			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if (pd != null && pd.isShowing())
				pd.dismiss();

			// An empty responseXml means fetchHistory got no usable reply.
			if (responseXml != null
					&& !responseXml.equalsIgnoreCase("")) {

				responseFields = parseResponse(responseXml);

				String OldSessionKey = responseFields.get("OldSessionKey");
				String NewSessionKey = responseFields.get("NewSessionKey");

					// the response is accepted only if it answers the session key that was sent
					if(commonUtils.getNewFreshnessKey(
							Activity_Money_Transfer_Trnshistory_Result.this).equalsIgnoreCase(OldSessionKey)){

					// The new key pair is stored before the status code is checked, so it is saved
					// for every status, errors included.
					commonUtils.saveFreshnessKeys(Activity_Money_Transfer_Trnshistory_Result.this, OldSessionKey, NewSessionKey);

					// STCODE 0 means rows follow, -2 means the session expired, 77 means the
					// server is down, and any other code is shown as an empty result.
					int statusCode = Integer.parseInt(responseFields
							.get("STCODE"));
					String statusMessage = responseFields.get("STMSG");

					if (statusCode == 0) {

						// TotalPages is updated from each reply, but once pageButtonsBuilt is set
						// the existing buttons are kept.
						TotalPages = responseFields.get("TotalPages");
						parseTransactions();

					}
					
					else if (statusCode == -2) {
						
						String errorMsg = responseFields
								.get("STMSG");
						commonUtils.showDeleteAndLoginDialog(
								"Session Expired", "", errorMsg,
								Activity_Money_Transfer_Trnshistory_Result.this, R.drawable.session_expired_icon);
						
					}
					
					else if (statusCode == 77) {
						commonUtils
						.showServerDownDialog(
									"The server is temporarily unable to process your request. Try again later.",
									Activity_Money_Transfer_Trnshistory_Result.this);
					}
					
					
					else {
						
						// Same empty-result display as parseTransactions uses when the reply has
						// no transactions.
						pageButtonLayout.setVisibility(View.GONE);
			    		emptyMessageView.setVisibility(View.VISIBLE);
			    		historyListView.setEmptyView(emptyMessageView);
						 emptyMessageView.setText("No Record Found");
					}

				} else {

					// The reply's OldSessionKey did not match the stored new key, so the reply is
					// ignored and the user is sent through the delete-and-login dialog.
					commonUtils.showDeleteAndLoginDialog(
							"Error", "",
							"Authnetication Failed!!!",
							Activity_Money_Transfer_Trnshistory_Result.this, R.drawable.access_denied_icon);
				}

			} else {
				// error in connecting webservice
				commonUtils
						.showStatusDialog(
								"Your internet connection might be slow. Please connect to working internet connection.",
								Activity_Money_Transfer_Trnshistory_Result.this);
			}

		}
	}
	
	/**
	 * Runs on a background thread and touches no views. It leaves the reply, decrypted or wrapped,
	 * in responseXml, or "" when none came.
	 */
	private void fetchHistory() {
		
		String webserviceUrl = commonUtils.getWebServiceUrl(this);

		SoapObject request = new SoapObject(
				SOAP_NAMESPACE, SOAP_METHOD);

		String oldSessionKey = commonUtils.getOldFreshnessKey(this);
		String newSessionKey = commonUtils.getNewFreshnessKey(this);
		
		// The encrypted request carries the 1-based CurrentPage and the current new freshness key,
		// which the reply must echo back as OldSessionKey.
		String encryptedRequest = EncryptedRequestBuilder.buildTransferHistoryRequest(userId,
				password, FromDate,ToDate,UserTrnNo,CustMobileNo,CurrentPage,newSessionKey);

		request.addProperty("sRequest",
				encryptedRequest);
		

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		
		// The security header uses the session id and member id set in the permission callback.
		boolean useHeader = AadhaarAppUtils.isLicenseValid();
		if (useHeader) {
			envelope.dotNet = true;
			envelope.headerOut = new org.kxml2.kdom.Element[1];
			envelope.headerOut[0] = AadhaarAppUtils.buildAuthHeader(sessionId, memberId);

			envelope.bodyOut = request;
			envelope.setOutputSoapObject(request);
		}

		if (!useHeader) {
			envelope.dotNet = true;

			envelope.bodyOut = request;
			envelope.setOutputSoapObject(request);
		}

		org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(
				webserviceUrl);
		androidHttpTransport.debug = false;

		try {
			androidHttpTransport.call(
					SOAP_ACTION, envelope);

			SoapObject responseObject = (SoapObject) envelope
					.bodyIn;
			// The reply is the first property of the SOAP body, read as a string.
			responseXml = responseObject.getProperty(0).toString();

			String response = responseObject.getProperty(0).toString();

			// Replies starting with "Error:" are not decoded. They are wrapped with
			// buildErrorReply so that onPostExecute can parse them like any other reply.
			if (response.startsWith("Error:")) {
				String errorMessage = response;
				
				responseXml = EncryptedRequestBuilder.buildErrorReply(errorMessage);
			} else {

				ResponseDecoder decoder = new ResponseDecoder();

				responseXml = decoder.decode(response);

			}
			
			responseObject.getPropertyCount();
			
		} catch (org.ksoap2.transport.HttpResponseException e) {
			e.printStackTrace();
			int responseCode = e.getStatusCode();
			
			// An HTTP error status is turned into a message and stored in responseXml in place of
			// a reply.
			responseXml = commonUtils.getHttpErrorMessage(responseCode);

		} catch (Exception e) {
			e.printStackTrace();
			// No reply (a timeout, a failed decryption): onPostExecute reports it rather than
			// reading an earlier page's reply or the raw one.
			responseXml = "";
		}
	}    
	    
	    
	
	/**
	 * commonUtils is created here, so bindViews must run before the permission callback or any
	 * other code that uses it.
	 */
	private void bindViews() {
		filterEditText = (EditText) findViewById(R.id.etFilterMT);
		 emptyMessageView = (TextView) findViewById(R.id.tvNoListMssg); 
		historyListView= (ListView) findViewById(R.id.lvMTTrnHistory);
		pageButtonLayout = (LinearLayout) findViewById(R.id.linear_scroll);
		commonUtils = new AadhaarAppUtils();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish is called and the key event is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inf= getMenuInflater();
        inf.inflate(R.menu.home_settings, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.action_home)
		{	
			commonUtils.goToHome(this);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result with request code 11 makes the permission helper check the permissions again.
		if (requestCode == 11) {

			permissionHelper.recheckPermissions();
		}
		
		
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	
		// Saving the list and its page lets a recreated activity show the current page without
		// fetching it again.
		if(transactionList!=null){
			outState.putSerializable("ListBackup", (Serializable) transactionList);
			outState.putString("CurrentPage", CurrentPage);
		}
		
		// Storing the intent extras lets onCreate restore the search criteria and TotalPageNo
		// after recreation.
		if (getIntent().getExtras() != null) {
			outState.putBundle("KEY_STORE_DATA", getIntent().getExtras());
		}


		// The permission helper's own state is saved into the same bundle it was given in
		// onCreate.
		permissionHelper.saveInstanceState(outState);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Permission results are handed straight to the helper, which calls onPermissionsGranted
		// when they are granted.
		this.permissionHelper.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

}
