/*
 * Binds a list of MyTransactionBean rows to adapter_wallet_history views and colours each row by
 * its TQ status. A text filter can swap the shown list for matching copies taken from the
 * unfiltered list. Each row's button starts a background thread that calls
 * ApiService.submitComplaint for that row's transaction number. The thread posts what 1 and then
 * what 2 to the handler, which shows a progress dialog, checks the returned session key against
 * the stored one, and picks a dialog by STCODE. The worker and the handler share the message and
 * responseData fields, and responseData is read only after the worker fills it and posts what 2.
 */
package com.online.aadhaarapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.online.aadhaarapp.Activity_AEPS_Wallet_History;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.MyTransactionBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter for the AEPS wallet history rows, with a text filter and a per-row complaint status
 * request.
 */
public class WalletHistoryAdapter extends BaseAdapter implements
		Filterable {
	private Activity activity;
	private List<MyTransactionBean> transactions;
	/**
	 * Holds the unfiltered list, which every filter pass searches and which an empty constraint
	 * hands back as is. At construction it is the same list object as transactions.
	 */
	private List<MyTransactionBean> originalTransactions;
	

	private TransactionFilter filter;

	/**
	 * mobileNo and smsPin are passed unchanged to ApiService.submitComplaint on each complaint
	 * request.
	 */
	private String mobileNo = "", smsPin = "";;
	/**
	 * Every getView call and every button click overwrite this field, so it holds whichever row
	 * was bound or clicked last. For that reason the click handler reads the number again rather
	 * than relying on the field.
	 */
	private String transactionNo = "";

	private Thread workerThread;
	private Message message;
	private HashMap<String, String> responseData;
	private Animation animation = null;

	private Dialog progressDialog = null;
	private AadhaarAppUtils utils;

	public WalletHistoryAdapter(Activity activity,
			List<MyTransactionBean> transactions, String mobileNo,
			String smsPin) {
		this.activity = activity;
		this.transactions = transactions;
		this.mobileNo = mobileNo;
		this.smsPin = smsPin;
		this.originalTransactions = transactions;
		utils = new AadhaarAppUtils();
		// Creates the filter up front, so filter is non-null from construction on.
		getFilter();

	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; code that needs the transaction must index
		// transactions directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are inflated and looked up only when no recycled row is given; a recycled row
		// brings its ViewHolder back through its tag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(
					R.layout.adapter_wallet_history, null);

			viewHolder = new ViewHolder();

			viewHolder.trnLineView = (View) convertView
					.findViewById(R.id.viewTrnLine);

			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.tv_TranDate);
			viewHolder.custNoView = (TextView) convertView
					.findViewById(R.id.tv_CustNo);
			viewHolder.amountView = (TextView) convertView
					.findViewById(R.id.tv_Amount);
			viewHolder.operatorView = (TextView) convertView
					.findViewById(R.id.tv_Operator);
			viewHolder.discountView = (TextView) convertView
					.findViewById(R.id.tv_Discount);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.tv_Status);
			viewHolder.complaintStatusButton = (Button) convertView
					.findViewById(R.id.btnComplaintStatusList);
			viewHolder.complaintRemarksInfoView = (TextView) convertView
					.findViewById(R.id.tvComplaintRemarksinfo);
			viewHolder.complaintRemarksListView = (TextView) convertView
					.findViewById(R.id.tvComplaintRemarkslist);
			// The remarks and operator views are hidden once at inflation and nothing here shows
			// them again, so recycled rows keep them hidden even though operatorView still
			// receives text.
			viewHolder.complaintRemarksListView.setVisibility(View.GONE);
			viewHolder.complaintRemarksInfoView.setVisibility(View.GONE);
			viewHolder.operatorView.setVisibility(View.GONE);
			
			

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyTransactionBean transactionBean = transactions.get(position);

		transactionNo = transactions.get(position).getTransaNo();
		String stTranStatus = transactions.get(position).getTQStatus();
		final String stComplaintType = transactions.get(position)
				.getComplaintStatusTxt();
		viewHolder.dateView.setText(transactions.get(position).getTrnDate()
				+ "");
		// For mobile M, service S, transaction T and operator number O, this reads
		// M-S-TrnNo.-T-OpTrnNo.-O.
		viewHolder.custNoView.setText(transactions.get(position)
				.getCustomerMobile()
				+ "-"
				+ transactions.get(position).getServiceName()
				+ "-TrnNo.-"
				+ transactionNo 
				+ "-OpTrnNo.-"
				+ transactions.get(position).getOprTrnNo());
		// TQ status 1 gets one colour, 2 or 3 a second, and anything else a third. The catch also
		// gives the third colour when the status is null, because equalsIgnoreCase is then called
		// on null.
		try {
			if (stTranStatus.equalsIgnoreCase("1")) {
				viewHolder.statusView.setTextColor(Color.parseColor("#32C24D"));
				viewHolder.trnLineView.setBackgroundColor(Color.parseColor("#32C24D"));
			} else if (stTranStatus.equalsIgnoreCase("2")
					|| stTranStatus.equalsIgnoreCase("3")) {
				viewHolder.statusView.setTextColor(Color.parseColor("#FF5252"));
				viewHolder.trnLineView.setBackgroundColor(Color.parseColor("#FF5252"));
			} else {
				viewHolder.statusView.setTextColor(Color.parseColor("#6E00FF"));
				viewHolder.trnLineView.setBackgroundColor(Color.parseColor("#6E00FF"));
			}
		} catch (Exception e) {
			viewHolder.statusView.setTextColor(Color.parseColor("#6E00FF"));
			viewHolder.trnLineView.setBackgroundColor(Color.parseColor("#6E00FF"));
		}
		viewHolder.amountView.setText(utils.formatTwoDecimals(transactions
				.get(position).getAmount()));
		viewHolder.operatorView.setText(transactions.get(position)
				.getServiceName()
				+ "");
		viewHolder.discountView.setText("Complaints : ");
		viewHolder.statusView.setText(transactions.get(position).getStatus()
				+ "");
		// The listener is set on every bind and replaces the one from the row's previous position.
		// It reads the bean from whichever list is current at click time, so after a filter change
		// it indexes the new list.
		viewHolder.complaintStatusButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						transactionNo = transactions.get(position).getTransaNo();
						requestComplaintStatus(transactionNo);
					}
				});

		// The animation is loaded and started on every bind, so recycled rows replay it each time
		// they scroll into view.
		animation = null;
		convertView.clearAnimation();
		animation = AnimationUtils.loadAnimation(activity,
				R.anim.left_in);
		convertView.startAnimation(animation);

		return convertView;
	}

	private class ViewHolder {

		View trnLineView;
		TextView dateView;
		TextView custNoView;
		TextView amountView;
		TextView operatorView;
		TextView discountView;
		TextView statusView;
		Button complaintStatusButton;
		TextView complaintRemarksInfoView;
		TextView complaintRemarksListView;

	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new TransactionFilter();
		}

		return filter;
	}

	private class TransactionFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A row matches if the constraint appears in the service name ignoring case, or in the
			// amount, transaction number, customer mobile or operator transaction number with
			// exact case. For example, "abc" matches service "xABCy" but not an amount or number
			// containing "ABC".
			if (constraint != null && constraint.length() > 0) {
				List<MyTransactionBean> filterlist = new ArrayList<MyTransactionBean>();
				for (int i = 0; i < originalTransactions.size(); i++) {
					if ((originalTransactions.get(i).getServiceName()
							.toString().toUpperCase())
							.contains(constraint.toString().toUpperCase())
							|| (originalTransactions.get(i).getAmount()
									.contains(constraint.toString()))
							|| (originalTransactions.get(i).getTransaNo()
									.contains(constraint.toString()))
							|| (originalTransactions.get(i).getCustomerMobile().
									contains(constraint.toString()))                           
							|| (originalTransactions.get(i).getOprTrnNo()
									.contains(constraint.toString()))
					) {
						// Matches are copied into new beans rather than added as is, and the
						// copy's total amount is filled from getAmount.
						MyTransactionBean servicesBean = new MyTransactionBean();
						servicesBean.setTotalAmount(originalTransactions
								.get(i).getAmount() + "");
						servicesBean.setCustomerMobile(originalTransactions
								.get(i).getCustomerMobile());
						servicesBean.setServiceName(originalTransactions.get(i)
								.getServiceName());
						servicesBean.setAmount(originalTransactions.get(i)
								.getAmount() + "");
						servicesBean.setTransaNo(originalTransactions.get(i)
								.getTransaNo() + "");
						servicesBean.setTrnDate(originalTransactions.get(i)
								.getTrnDate());
						servicesBean.setRTDiscRs(originalTransactions.get(i)
								.getRTDiscRs() + "");
						servicesBean.setStatus(originalTransactions.get(i)
								.getStatus());
						servicesBean.setDiscountPercentage(originalTransactions
								.get(i).getDiscountPercentage());
						servicesBean.setComplaintStatus(originalTransactions
								.get(i).getComplaintStatus());
						servicesBean.setComplaintStatusTxt(originalTransactions
								.get(i).getComplaintStatusTxt());
						servicesBean.setTQStatus(originalTransactions.get(i)
								.getTQStatus());
						servicesBean.setRemarks(originalTransactions.get(i)
								.getRemarks());
						servicesBean.setOprTrnNo((originalTransactions.get(i))
														.getOprTrnNo());
						filterlist.add(servicesBean);
					}

				}
				results.count = filterlist.size();
				results.values = filterlist;
			} else {
				results.count = originalTransactions.size();
				results.values = originalTransactions;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Only the shown list is replaced; originalTransactions is untouched, so later filters
			// still search the full set.
			transactions = (List<MyTransactionBean>) results.values;
			notifyDataSetChanged();

		}
	}

	// what == 1 shows the progress dialog, what == 2 handles the server reply
	private Handler handler = new Handler() {
		// The handler runs on the looper of the thread that built the adapter, normally the UI
		// thread, so the dialogs are created here rather than on the worker.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog = utils.createProgressDialog(
						"Wait", "Processing your request...", activity);
				progressDialog.show();
			}

			if (msg.what == 2) {

				// The dialog is dismissed only if it exists and is still showing, so a dialog
				// already closed some other way is left alone.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String oldKey = responseData.get("OldSessionKey");
				String newKey = responseData.get("NewSessionKey");
				// The reply is accepted only when the stored new key equals the OldSessionKey the
				// server sent back. In that case both returned keys are saved and STCODE picks the
				// dialog. Otherwise an authentication failure is shown and nothing is saved.
				if (utils.getNewFreshnessKey(activity)
						.equalsIgnoreCase(oldKey)) {
					utils.saveFreshnessKeys(activity,
							oldKey, newKey);
					String status = responseData.get("STMSG");
					// STCODE must parse as an int; Integer.parseInt throws NumberFormatException
					// otherwise.
					int statusCode = Integer.parseInt(responseData.get("STCODE"));

					// Code 0 reports success and reopens the history screen on OK. Code -2 means
					// an expired session and 77 shows a server-down notice. Any other code shows
					// STMSG without reopening.
					if (statusCode == 0) {
						showStatusDialog(responseData.get("STMSG"),
								activity, true);
					} else if (statusCode == -2) {
						
						utils.showDeleteAndLoginDialog(
								"Session Expired", "", status,
								activity,
								R.drawable.session_expired_icon);
					} else if (statusCode == 77) {
						utils.showServerDownDialog(
								"The server is temporarily unable to process your request. Try again later.",
								activity);
					} else {
						showStatusDialog(responseData.get("STMSG"),
								activity, false);
					}

				} else {
					utils.showDeleteAndLoginDialog(
							"Error", "",
							"Authnetication Failed!!!", activity,
							R.drawable.access_denied_icon);

				}

			}
		};
	};

	private void requestComplaintStatus(final String transaNo) {
		// One request at a time: the worker shares message and responseData with the handler, and
		// a second one would leave the first progress dialog open.
		if (workerThread != null && workerThread.isAlive()) {
			return;
		}
		try {
			// What 1 is posted before the network call so the progress dialog shows while the call
			// runs. A fresh Message is built for each send because a sent Message belongs to the
			// queue until it is handled.
			workerThread = new Thread(new Runnable() {
				public void run() {
					message = new Message();
					message.what = 1;
					handler.sendMessage(message);

					String oldKey = utils.getOldFreshnessKey(activity);
					String newKey = utils.getNewFreshnessKey(activity);
					// This call blocks the worker thread, and its result goes into the shared
					// field for the handler to read on what 2.
					responseData = ApiService.submitComplaint(mobileNo, smsPin, "", transaNo);

					message = new Message();
					message.what = 2;
					handler.sendMessage(message);

				}
			});
			workerThread.start();
		} catch (Exception e) {

		}
	}

	@SuppressLint("NewApi")
	private static void showStatusDialog(String message, final Activity activity,
			final boolean reopenHistory) {
		// Uses the Holo light theme with a custom title view, inflated from custom_dialog, whose
		// text is fixed to Status.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

		LayoutInflater inflater = activity.getLayoutInflater();

		View dialogLayout = inflater.inflate(
				R.layout.custom_dialog, null);
		TextView dialogTitle = (TextView) dialogLayout
				.findViewById(R.id.myTitle);
		dialogTitle.setText("Status");
		alertDialog.setCustomTitle(dialogLayout);


		alertDialog.setMessage(message);
		// The dialog cannot be cancelled, so only OK closes it, and only OK can trigger the
		// reopen.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (reopenHistory) {
							// The flags clear the existing task and start the history screen
							// fresh. The current activity is then finished so it does not stay
							// behind.
							Intent intent = new Intent(activity,
									Activity_AEPS_Wallet_History.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				});
		alertDialog.create().show();
	}
}
