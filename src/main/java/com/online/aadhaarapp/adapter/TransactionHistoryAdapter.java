/*
 * Lists AEPS transaction-history rows, filters them by customer mobile number or transaction
 * number, and runs a background status check for a chosen row. getView binds each bean through a
 * ViewHolder and wires two buttons. One button opens Activity_TransactionReceiptDetails; the other
 * stores the row's numbers in fields and calls checkTransactionStatus. That method starts a worker
 * thread, which posts message 1, calls ApiService.checkTransactionStatus, stores the reply in
 * responseMap and then posts message 2. The handler shows and dismisses the progress dialog and
 * turns the reply into a dialog; context is cast to Activity for these steps, so the adapter needs
 * an Activity context.
 */
package com.online.aadhaarapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Activity_TransactionReceiptDetails;
import com.online.aadhaarapp.Pojo.AEPSTrnHstResponseTrnListBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionHistoryAdapter extends BaseAdapter implements Filterable{

	/**
	 * transactions is what the list displays; originalTransactions is the unfiltered list that the
	 * filter always searches. Both start as the same list object passed to the constructor.
	 */
	private List<AEPSTrnHstResponseTrnListBean> transactions,originalTransactions;
	private AadhaarAppUtils utils;

	private Dialog progressDialog = null;
	/**
	 * Written by the worker thread and read by the handler on message 2. A null map at that point
	 * is reported as a slow connection.
	 */
	private HashMap<String, String> responseMap = null;
	private Thread loaderThread;
	private Message message;
	/**
	 * Set by the button listeners just before use. The worker thread reads selectedTrnNo and
	 * selectedTrnRefNo when it builds the request.
	 */
	private String selectedTrnNo = "",selectedMobileNo = "",selectedTrnRefNo = "";
	private Context context;
	/**
	 * Shared scratch field that each getView call overwrites with the current row's type label.
	 */
	private String trnType = "";

	LayoutInflater inflater;
	private TransactionFilter filter;
	public TransactionHistoryAdapter(Context context, List<AEPSTrnHstResponseTrnListBean> transactions) {

		this.context = context;
		this.transactions = transactions;
		originalTransactions=transactions;
		utils = new AadhaarAppUtils();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Creates the filter up front so later getFilter calls reuse the same instance.
		getFilter(); 
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first item equal to this one, which matches position unless an
		// equal item appears earlier in the list.
		return transactions.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// On first use the row layout is inflated and its views are cached in a ViewHolder tag.
		// Recycled rows fetch the holder back instead of looking the views up again.
		if(convertView==null){

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_aeps_transaction_history_list, null, false);
			holder.statusLine = (View) convertView.findViewById(R.id.viewStatusLine);
			holder.serviceType = (TextView) convertView.findViewById(R.id.tvServiceType);
			holder.lastTrnDate = (TextView) convertView.findViewById(R.id.tvLastTrnDate);
			holder.bankName = (TextView) convertView.findViewById(R.id.tvBankName);
			holder.mobileNo = (TextView) convertView.findViewById(R.id.tvCustomerMobileNo);
			holder.trnNo = (TextView) convertView.findViewById(R.id.tvTrnNo);
			holder.amount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.trnRefNo = (TextView) convertView.findViewById(R.id.tvTransactionRefNo);
			holder.aadhaarNo = (TextView) convertView.findViewById(R.id.tvAadhaarNo);
			holder.stan = (TextView) convertView.findViewById(R.id.tvStan);
			holder.rrnNo = (TextView) convertView.findViewById(R.id.tvRRN);
			holder.accountNo = (TextView) convertView.findViewById(R.id.tvAccountNo);
			holder.viewReceiptButton = (Button) convertView.findViewById(R.id.btnViewReceipt);
			holder.checkStatusButton = (Button) convertView.findViewById(R.id.btnCheckStatus);
			holder.transactionIcon = (ImageView) convertView.findViewById(R.id.iv_Transaction_History);

			// The ViewMore label is set only when the row is inflated, so a recycled row keeps it.
			if(utils.getProviderType(context).equals("4")){
				holder.viewReceiptButton.setText(R.string.ViewMore);
			}
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Maps the type code to a label: "1"/"9" to inquiry, "2"/"11" to deposit, and "3", "4" and
		// "10" to withdraw. Provider types "3" and "4" get fixed English words; other provider
		// types get the localized home-screen strings. For example, type "11" under provider "3"
		// shows "DEPOSIT". Any other code is shown as raw text, and a null code leaves the label
		// from the view's previous use.
		trnType = transactions.get(position).getTrnTypeInt();
		try{
			if(trnType != null){
				boolean isUser = false,isAgent = false;
				isUser = utils.getProviderType(context).equals("3");
				isAgent = utils.getProviderType(context).equals("4");
				if(trnType.equals("1") || trnType.equals("9")){
					if(isUser || isAgent){
						trnType = "INQUIRY";
					}
					else{
						trnType = context.getResources().getString(R.string.balanceHome);
					}
				}
				else if(trnType.equals("2") || trnType.equals("11")){
					if(isUser || isAgent){
						trnType = "DEPOSIT";
					}
					else{
						trnType = context.getResources().getString(R.string.depositHome);
					}
				}
				else if(trnType.equals("3")  || trnType.equals("10")){
					if(isUser || isAgent){
						trnType = "WITHDRAW";
					}
					else{
						trnType = context.getResources().getString(R.string.withdrawHome);
					}
				}
				else if(trnType.equals("4")  || trnType.equals("10")){
					if(isUser || isAgent){
						trnType = "WITHDRAW";
					}
					else{
						trnType = context.getResources().getString(R.string.withdrawHome);
					}
				}

				holder.serviceType.setText(trnType);
			}
			// The mobile-number view shows a sentence combining the customer mobile number and the
			// status, not the number alone.
			String statusDesc="Transaction on mobile no :"+transactions.get(position).getCustomerMobileNo()+" is "+transactions.get(position).getStatus();

			holder.lastTrnDate.setText(transactions.get(position).getTrnDate());
			holder.bankName.setText(transactions.get(position).getBankName());
			holder.mobileNo.setText(statusDesc);
			holder.trnNo.setText(transactions.get(position).getTrnNo());
			holder.amount.setText(utils.formatTwoDecimals(transactions.get(position).getAmount()));
			holder.trnRefNo.setText(transactions.get(position).getTrnRefNo());
			holder.aadhaarNo.setText(transactions.get(position).getAadharNo());
			holder.stan.setText(transactions.get(position).getSTAN());
			holder.rrnNo.setText(utils.dashIfEmpty(transactions.get(position).getRRNNo()));
			holder.accountNo.setText(utils.dashIfEmpty(String.valueOf(transactions.get(position).getAccountNo())));
			String status =transactions.get(position).getStatus();
			// The side line is green for "Success" and red for "Failure", ignoring case, and blue
			// for anything else. A null status throws here, and the catch below then skips the
			// listener setup that follows.
			if(status.equalsIgnoreCase("Success")){
				holder.statusLine.setBackgroundColor(Color.GREEN);
			}
			else if(status.equalsIgnoreCase("Failure")){
				holder.statusLine.setBackgroundColor(Color.RED);
			}
			else{
				holder.statusLine.setBackgroundColor(Color.BLUE);
			}

			// Both listeners capture position and read transactions only when clicked, so they act
			// on the row at that position in the list shown at click time.
			holder.viewReceiptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedTrnNo = transactions.get(position).getTrnNo();
					selectedMobileNo = transactions.get(position).getCustomerMobileNo();
					boolean isAgent = utils.getProviderType(context).equals("4");
					// Provider type "4" always opens the receipt screen. Other provider types open
					// it only when getIsShowReceipt() is 1 and otherwise see a toast. The screen
					// receives the transaction number, the customer mobile number and the raw type
					// code.
					if(isAgent){

						Intent i = new Intent(context, Activity_TransactionReceiptDetails.class);
						i.putExtra("TrnNo", selectedTrnNo);
						i.putExtra("CustMobileNo", selectedMobileNo);
						i.putExtra("ServiceType", transactions.get(position).getTrnTypeInt());
						context.startActivity(i);
					}
					else{
						if(transactions.get(position).getIsShowReceipt() == 1){
							Intent i = new Intent(context, Activity_TransactionReceiptDetails.class);
							i.putExtra("TrnNo", selectedTrnNo);
							i.putExtra("CustMobileNo", selectedMobileNo);
							i.putExtra("ServiceType", transactions.get(position).getTrnTypeInt());
							context.startActivity(i);
						}
						else{
							Toast.makeText(context, "Receipt Not Available", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			holder.checkStatusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// One request at a time: the worker reads the selection and shares responseMap
					// and the progress dialog with the handler.
					if(loaderThread != null && loaderThread.isAlive()){
						return;
					}
					selectedTrnNo = transactions.get(position).getTrnNo();
					selectedTrnRefNo = transactions.get(position).getTrnRefNo();
					selectedMobileNo = transactions.get(position).getCustomerMobileNo();
					// The status request sends the reference and transaction numbers of this row.
					checkTransactionStatus();

				}
			});

		}catch(Exception e){

		}



		return convertView;
	}
	@Override

	public Filter getFilter() {
		// Creates the single TransactionFilter on first call; every later call returns that same
		// instance.
		if (filter == null){
			filter = new TransactionFilter();
		}
		return filter;
	}

	private class ViewHolder{

		View statusLine;
		TextView serviceType,lastTrnDate,bankName,mobileNo,trnNo,amount,trnRefNo,aadhaarNo,stan,rrnNo,accountNo;
		Button viewReceiptButton,checkStatusButton;
		ImageView transactionIcon;
	}

	private class TransactionFilter extends Filter {

		//Invoked in a worker thread to filter the data according to the constraint.
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A non-empty constraint keeps rows whose mobile number or transaction number contains
			// it as a substring; for "98", a row with mobile 9812345678 matches. An empty or null
			// constraint hands back the original list object itself.
			if(constraint != null && constraint.length() > 0){
				ArrayList<AEPSTrnHstResponseTrnListBean> filterList=new ArrayList<AEPSTrnHstResponseTrnListBean>();
				for ( int i=0; i<originalTransactions.size(); i++ ) {
					if ( (originalTransactions.get(i).getCustomerMobileNo().contains(constraint.toString())) || (originalTransactions.get(i).getTrnNo().contains(constraint.toString())) )  {
						// Each match is copied field by field into a new bean, with each value
						// converted through a string, so the filtered list does not share bean
						// objects with originalTransactions.
						AEPSTrnHstResponseTrnListBean bean=new AEPSTrnHstResponseTrnListBean();
						bean.setAmount(""+originalTransactions.get(i).getAmount());
						bean.setSTAN(""+originalTransactions.get(i).getSTAN());
						bean.setRRNNo(""+originalTransactions.get(i).getRRNNo());
						bean.setAadharNo(""+originalTransactions.get(i).getAadharNo());
						bean.setCustomerMobileNo(""+originalTransactions.get(i).getCustomerMobileNo());
						bean.setSMSCode(""+originalTransactions.get(i).getSMSCode());
						bean.setStatus(""+originalTransactions.get(i).getStatus());
						bean.setTrnType(""+originalTransactions.get(i).getTrnType());
						bean.setTrnType(""+originalTransactions.get(i).getTrnTypeInt());
						bean.setTrnDate(""+originalTransactions.get(i).getTrnDate());
						bean.setTrnNo(""+originalTransactions.get(i).getTrnNo());
						bean.setTrnRefNo(""+originalTransactions.get(i).getTrnRefNo());
						bean.setAccountNo(""+originalTransactions.get(i).getAccountNo());
						bean.setAccountBal(Double.valueOf(""+originalTransactions.get(i).getAccountBal()));
						bean.setResponseMsg(""+originalTransactions.get(i).getResponseMsg());
						bean.setBankName(""+originalTransactions.get(i).getBankName());
						bean.setMemberCode(""+originalTransactions.get(i).getMemberCode());
						bean.setIsShowReceipt(Integer.valueOf(""+originalTransactions.get(i).getIsShowReceipt()));
						filterList.add(bean);
					}

				}
				results.count = filterList.size();
				results.values = filterList;
			}else{
				results.count = originalTransactions.size();
				results.values = originalTransactions;
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// Runs on the UI thread. It swaps in the filtered or original list and notifies the
			// list so it redraws.
			transactions=(List<AEPSTrnHstResponseTrnListBean>)results.values;
			notifyDataSetChanged();
		}

	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the adapter;
	 * that thread must have a Looper, and it is where the dialogs below are shown.
	 */
	private Handler handler = new Handler(){

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			// Message 1 from the worker shows a fresh progress dialog while the request runs.
			if(msg.what==1){
				progressDialog=utils.createProgressDialog("Wait", "Processing your request...", (Activity) context);
				progressDialog.show();	
			}
			if(msg.what==2){
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// The reply is accepted only if its OldSessionKey equals the freshness key stored
				// on the device. In that case the old and new keys are saved before the status
				// code is read; a mismatch shows an authentication error dialog.
				if(responseMap != null){
					String oldSession = responseMap.get("OldSessionKey");
					String newSession = responseMap.get("NewSessionKey");
					String sessionKey = utils.getNewFreshnessKey((Activity) context);
					if(sessionKey.equalsIgnoreCase(oldSession)){
						utils.saveFreshnessKeys((Activity) context,oldSession,newSession);

						// STCODE picks the dialog. -2 shows the session-expired login dialog and
						// 77 shows the server-down dialog. 0, 1 and any other code show STMSG in a
						// status dialog.
						int status = Integer.parseInt(responseMap.get("STCODE"));
						String statusMsg = responseMap.get("STMSG");
						if(status == 0){
							utils.showStatusDialog(statusMsg, (Activity) context);

						}else if(status == 1){
							utils.showStatusDialog(statusMsg, (Activity) context);
						}else if(status == -2){
							utils.showDeleteAndLoginDialog("Session Expired", "", statusMsg, (Activity) context, R.drawable.session_expired_icon);
						}
						else if(status == 77){
							utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", (Activity) context);
						}
						else{
							utils.showStatusDialog(statusMsg, (Activity) context);
						}
					}
					else{
						utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", (Activity) context, R.drawable.access_denied_icon);
					}
				}else{
					utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", (Activity) context);
				}
			}
		}
	};

	private void checkTransactionStatus() {
		// Without a network no thread is started, and a dialog says so.
		if(utils.isNetworkAvailable(context)){
			try{

				// The thread is kept in a field so the check-status listener can ignore clicks
				// while it is still alive.
				loaderThread=new Thread(new Runnable() {

					@Override
					public void run() {

						message = new Message();
						message.what =1;// This is the start of loader
						handler.sendMessage(message);

						String userCode="";
						String smsPin="";
						String macaddress="";
						String mobileNumber="";
						String deviceSequenceNo="";
						String OStype="";
						String sessionKey="";

						// Index 0 of the stored pair is sent as the user code and index 1 as the
						// PIN.
						String[] mobileAndPin = utils.getMobileAndPin((Activity) context);
						userCode = mobileAndPin[0];
						smsPin = mobileAndPin[1];
						macaddress = utils.getMacAddress((Activity) context);
						mobileNumber = utils.getMobileNumber((Activity) context);
						deviceSequenceNo = DeviceUtils.getDeviceSequenceNo((Activity) context);
						OStype=utils.getProviderType((Activity) context);
						sessionKey=utils.getNewFreshnessKey((Activity) context);

						// The handler reads responseMap on message 2, so the reply must be stored
						// here before that message is posted.
						responseMap = ApiService.checkTransactionStatus(userCode, selectedTrnRefNo, selectedTrnNo, smsPin, deviceSequenceNo, OStype, "0");

						message = new Message();
						message.what = 2; // This is the end of the request
						handler.sendMessage(message);
					}
				});
				loaderThread.start();
			}catch(Exception e){

			}
		}else{
			utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", (Activity) context);
		}
	}

}
