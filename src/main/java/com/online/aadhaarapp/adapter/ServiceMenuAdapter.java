/*
 * Fills a grid of service menu cells, each showing a SimpleMenu's name and icon. When itemMode is
 * 1, tapping a cell matches its name against string resources and opens the matching screen. The
 * withdrawal, deposit and balance items open bank selection with ServiceType 3, 2 or 1, and use
 * alternate label resources when the provider type is "3". The AEPS item instead fetches agent
 * registration details on a worker thread. Message 1 shows progress, the result lands in
 * agentDetail, and message 2 lets the Handler check the session keys and STCODE before opening the
 * library dashboard.
 */
package com.online.aadhaarapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.online.aadhaarapp.Activity_AutoNeft;
import com.online.aadhaarapp.Activity_MiniStatement;
import com.online.aadhaarapp.Activity_MyAccount;
import com.online.aadhaarapp.Activity_OrderSettlement;
import com.online.aadhaarapp.Activity_Reports;
import com.online.aadhaarapp.Activity_Select_Bank;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.AgentRegistrationDetailBean;
import com.online.aadhaarapp.Pojo.SimpleMenu;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;

import java.util.ArrayList;

import org.egram.aepslib.DashboardActivity;

public class ServiceMenuAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SimpleMenu> menus;
	/**
	 * Only mode 1 attaches click listeners; in any other mode the cells are display-only.
	 */
	private int itemMode;
	private AadhaarAppUtils utils;
	private String categoryTitle = "";
	private String serviceCode = "";
	private Message message;
	private Thread worker;
	private Handler messageHandler;
	private Dialog progressDialog = null;
	/**
	 * Written by the worker thread and read by the Handler on message 2. Null means the request
	 * gave no reply.
	 */
	private AgentRegistrationDetailBean agentDetail = null;

	public ServiceMenuAdapter(Activity act, ArrayList<SimpleMenu> menus,
							  int itemMode, String categoryTitle) {
		this.activity = act;
		this.menus = menus;
		this.itemMode = itemMode;
		this.categoryTitle = categoryTitle;
		utils = new AadhaarAppUtils();
		// Created without a Looper, so it runs on the constructing thread's looper, which must be
		// the UI thread for the dialogs.
		messageHandler = new Handler() {
			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressDialog = utils.createProgressDialog("Wait",
							"Processing your request...",
							ServiceMenuAdapter.this.activity);
					progressDialog.show();
				}
				if (msg.what == 2) {
					// The dialog field starts as null, so it is only dismissed if message 1
					// actually created and showed it.
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					if (agentDetail != null) {
						String oldSessionKey = agentDetail
								.getAgentDetailResponseSubBean()
								.getOldSessionKey();
						String newSessionKey = agentDetail
								.getAgentDetailResponseSubBean()
								.getNewSessionKey();
						String currentSessionToken = utils.getNewFreshnessKey(activity);
						// The reply is accepted only when the stored new freshness key equals the
						// reply's old key. The new pair is then saved, so the next request must
						// present this reply's new key.
						if (currentSessionToken.equalsIgnoreCase(oldSessionKey)) {
							utils.saveFreshnessKeys(
									ServiceMenuAdapter.this.activity,
									oldSessionKey, newSessionKey);
							// A missing or non-numeric STCODE makes parseInt throw here.
							int statusCode = Integer
									.parseInt(agentDetail
											.getAgentDetailResponseSubBean()
											.getSTCODE());
							String stMessage = agentDetail
									.getAgentDetailResponseSubBean().getSTMSG();
							// Request code 1 returns the dashboard's result to this activity's
							// onActivityResult.
							if (statusCode == 0) {
								Intent intent = new Intent(activity, DashboardActivity.class);
								intent.putExtra("saltKey", agentDetail.getAgentDetailResponseSubBean().getSaltKey());
								intent.putExtra("secretKey", agentDetail.getAgentDetailResponseSubBean().getSecretKey());
								intent.putExtra("BcId", agentDetail.getAgentDetailResponseSubBean().getBcId());
								intent.putExtra("UserId", agentDetail.getAgentDetailResponseSubBean().getUserId());
								intent.putExtra("bcEmailId", agentDetail.getAgentDetailResponseSubBean().getBcEmailId());
								intent.putExtra("Phone1", agentDetail.getAgentDetailResponseSubBean().getPhone1());
								activity.startActivityForResult(intent, 1);
							} else if (statusCode == 1) {
								utils.showStatusDialog(stMessage, ServiceMenuAdapter.this.activity);
							} else if (statusCode == -2) {
								utils.showDeleteAndLoginDialog("Session Expired", "", stMessage,
										ServiceMenuAdapter.this.activity,
										R.drawable.session_expired_icon);
							} else if (statusCode == 77) {
								String message = "The server is temporarily unable to process your request. Try again later.";
								utils.showServerDownDialog(message,
										ServiceMenuAdapter.this.activity);
							} else {
								utils.showStatusDialog(stMessage,
										ServiceMenuAdapter.this.activity);
							}
						} else {
							// A session key mismatch skips the status code entirely and reports an
							// authentication failure.
							utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!",
									ServiceMenuAdapter.this.activity,
									R.drawable.access_denied_icon);
						}
					} else {
						String message = "Your internet connection might be slow. Please connect to working internet connection.";
						utils.showStatusDialog(message, ServiceMenuAdapter.this.activity);
					}
				}
			}
		};
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView icons;

		// A recycled cell is reused as-is, and its text, icon and listener are rebound below for
		// the new position.
		if (convertView == null) {

			// Creating layout component of grid_single from layout xml .
			convertView = inflater.inflate(R.layout.grid_single, null);
		}

			TextView menu_name = (TextView) convertView
					.findViewById(R.id.tv_servicename);
			icons = (ImageView) convertView
					.findViewById(R.id.iv_Services_Logo);

			LinearLayout linear = (LinearLayout) convertView
					.findViewById(R.id.gridLinear);

			menu_name
					.setText((menus.get(position).getName()));

			icons.setImageResource(menus.get(position).getImage());

			serviceCode = utils.getServiceId(activity);

			if (itemMode == 1) {
				// A fresh listener is set on each bind, so the captured position always matches
				// the item the cell now shows.
				linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = menus.get(position)
								.getName();

							// Provider type "3" switches the three cash-service labels to their
							// alternate resources before the names are compared.
							boolean isYesBank = utils.getProviderType(activity)
									.equals("3");


						// Each check is a separate if, so a name equal to more than one resource
						// string would start more than one action.
						if (name
								.equals(activity
										.getString(isYesBank ? R.string.withdrawHomeYesBank : R.string.withdrawHome))) {
							Intent intent = new Intent(activity, Activity_Select_Bank.class);
							intent.putExtra("ServiceType", 3);
							activity.startActivity(intent);
						}

						if (name.equals(activity.getString(isYesBank ? R.string.depositHomeYesBank : R.string.depositHome))) {
							Intent intent = new Intent(activity, Activity_Select_Bank.class);
							intent.putExtra("ServiceType", 2);
							activity.startActivity(intent);
						}

						// Balance Inquiry
						if (name.equals(activity.getString(isYesBank ? R.string.balanceHomeYesBank : R.string.balanceHome))) {
							Intent intent = new Intent(activity, Activity_Select_Bank.class);
							intent.putExtra("ServiceType", 1);
							activity.startActivity(intent);
						}


						if (name.equals(activity
								.getString(R.string.AepsTrn))) {
							// AEPS does not open a screen directly; it starts the background
							// agent-details request, and the Handler decides what to open.
							requestAgentDetails();
						}

						if (name.equals(activity
								.getString(R.string.Ministatement))) {
							Intent intent = new Intent(
									activity,
									Activity_MiniStatement.class);
							activity.startActivity(intent);
						}

						if (name.equals(activity
								.getString(R.string.AutoNEFT))) {
							Intent intent = new Intent(
									activity,
									Activity_AutoNeft.class);
							activity.startActivity(intent);
						}

						if (name.equals(activity
								.getString(R.string.report))) {
							Intent intent = new Intent(activity,
									Activity_Reports.class);
							activity.startActivity(intent);
						}


						if (name.equals(activity
								.getString(R.string.Accounts))) {
							Intent intent = new Intent(activity,
									Activity_MyAccount.class);
							activity.startActivity(intent);
						}

						if (name
								.equals(activity
										.getString(R.string.order_settlement))) {
							Intent intent = new Intent(
									activity,
									Activity_OrderSettlement.class);
							activity.startActivity(intent);
						}
					}
				});
			}

		return convertView;
	}

	/**
	 * Checks the network first. Without a connection it shows a dialog and starts no thread.
	 */
	private void requestAgentDetails() {
		if (utils.isNetworkAvailable(activity)) {
			try {
				worker = new Thread(new Runnable() {
					public void run() {
						// The worker posts message 1, gathers the credentials and device data,
						// calls the API, stores the result in agentDetail, and then posts message
						// 2 so the Handler sees this request's result.
						message = new Message();
						message.what = 1;
						messageHandler.sendMessage(message);
						// Index 0 is used as the username and index 1 as the password.
						String[] mobileAndPin = utils.getMobileAndPin(activity);
						String usernamevalue = mobileAndPin[0];
						String passwordvalue = mobileAndPin[1];
						String agentCode = utils
								.getAndroidId(activity);
						String strserviceCode = utils.getServiceId(
								activity);
						String adhaarNumber = utils.getAadhaarNumber(activity);
						String ipAddress = AadhaarAppUtils.getIpAddress();
						utils.getCategoryCode(activity);
						// The stored new freshness key is sent with the request, and the Handler
						// later compares it against the reply's old key.
						String currentSessionToken = utils.getNewFreshnessKey(activity);
						agentDetail = ApiService.getAgentRegistrationDetail(
								usernamevalue, passwordvalue, agentCode,
								adhaarNumber, strserviceCode,
								currentSessionToken, ipAddress);
						message = new Message();
						message.what = 2;
						messageHandler.sendMessage(message);
					}
				});
				worker.start();
			} catch (Exception ex) {
			}
		} else {
			String msg = "Not Connected to Internet. Please Check Internet Connectivity.";
			utils.showStatusDialog(msg, activity);
		}

	}
}
