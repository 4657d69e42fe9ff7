/*
 * Lists money-transfer history entries as animated rows and filters them by a typed query. The
 * constructor keeps the full list as allItems and shows items. HistoryFilter searches allItems off
 * the UI thread, and its publishResults replaces items with the matches and notifies the list.
 * getCount, getItem and getView all read items. Each row shows transfer, beneficiary and sender
 * details, a two-decimal amount, and a status bar coloured by the status text.
 */
package com.online.aadhaarapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.MoneyTransactionHistorybeen;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyTransactionHistoryAdapter extends BaseAdapter implements Filterable{

	private Activity activity;
	/**
	 * Entries currently shown; begins as the same list object as allItems and is swapped for a
	 * filtered list on each search.
	 */
	private List<MoneyTransactionHistorybeen> items;
	
	private LayoutInflater inflater;
	private AadhaarAppUtils utils;
	
	private HistoryFilter filter;
	/**
	 * Full list every search runs against, so an empty query brings back all entries.
	 */
	private List<MoneyTransactionHistorybeen> allItems;
	// ANIMATION OBJECT
	private Animation animation=null;

	public MoneyTransactionHistoryAdapter(Activity activity,List<MoneyTransactionHistorybeen> items) {
		
		this.activity=activity;
		this.items=items;
		// INIT
		allItems=items;
		
		System.out.println("CHECK THIS..."+allItems.size());
		
		// Creates the filter now so each getFilter call hands back this same instance.
		getFilter();
		inflater=LayoutInflater.from(activity);
		utils=new AadhaarAppUtils();
		
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean from the shown list, so after a search a position refers to the
		// filtered entries, not the original order.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HistoryViewHolder holder;
		// Inflates the row and caches its views only for a new row; recycled rows reuse the holder
		// kept in the view's tag.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.i_money_transfer_trnhistory_listview_row, null);
			
			holder=new HistoryViewHolder();

			holder.trnTypeNo=(TextView)convertView.findViewById(R.id.tvBeneAcntType_Trnno);
			holder.trnDate=(TextView)convertView.findViewById(R.id.tvBeneTrnDate);
			holder.beneName=(TextView)convertView.findViewById(R.id.tvBeneName);
			holder.beneMobile=(TextView)convertView.findViewById(R.id.tvBeneMobileno);
			holder.accountNo=(TextView)convertView.findViewById(R.id.tvBeneAccntNo);
			holder.ifsc=(TextView)convertView.findViewById(R.id.tvBeneIFSCCode);
			holder.status=(TextView)convertView.findViewById(R.id.tvBeneTrnStatus);
			holder.remarks=(TextView)convertView.findViewById(R.id.tvBeneTrnRemarks);
			holder.senderName=(TextView)convertView.findViewById(R.id.tvBeneSenderName);
			holder.senderMobile=(TextView)convertView.findViewById(R.id.tvBeneSenderNo);
			holder.amount=(TextView)convertView.findViewById(R.id.tvBeneTrnAmt);
			holder.line=convertView.findViewById(R.id.viewMoneyTransationLine);
			convertView.setTag(holder);
		} else {

			holder=(HistoryViewHolder) convertView.getTag();
		}

		
		String trnNo=items.get(position).getTrnNo();
		String beneficiaryName=items.get(position).getBeneficiaryName();
		String trnDate=items.get(position).getTrnDate();
		String beneAccNo=items.get(position).getBeneAccNo();
		String ifscCode=items.get(position).getIFSCCode();
		// Amounts are shown with two decimals, while the filter matches against the raw amount
		// string.
		String amount=utils.formatTwoDecimals(items.get(position).getAmount());
		String remarks=items.get(position).getRemarks();
		String smsCode=items.get(position).getSMSCode();
		String trnRefNo=items.get(position).getTrnRefNo();
		String status=items.get(position).getStatus();
		String trnType=items.get(position).getTrnType();
		String senderName=items.get(position).getSenderName();
		String customerMobileNo=items.get(position).getCustomerMobileNo();
		String beneMobileNo=items.get(position).getBeneMobileNo();
		
		holder.remarks.setText(remarks);
		holder.trnTypeNo.setText(trnType+":TrnNo:"+trnNo);
		holder.trnDate.setText(trnDate);
		// The "" prefix makes a null name, number or status appear as the text "null".
		holder.beneName.setText(""+beneficiaryName);
		holder.beneMobile.setText(""+beneMobileNo);
		holder.accountNo.setText("Acnt no.: "+beneAccNo);
		holder.ifsc.setText("IFSC : "+ifscCode);
		holder.status.setText(""+status);
		holder.senderName.setText(""+senderName);
		holder.senderMobile.setText(""+customerMobileNo);
		holder.amount.setText("Rs."+amount);
		// Status is read back from the TextView, so a null status, shown as "null", gets the
		// primary colour; "Success" and "Failure" match in any letter case, e.g. "SUCCESS" is
		// green.
		if(holder.status.getText().toString().equalsIgnoreCase("Success"))
		{
			holder.line.setBackgroundColor(Color.GREEN);
		}
		else if(holder.status.getText().toString().equalsIgnoreCase("Failure"))
		{
			holder.line.setBackgroundColor(Color.RED);
		}
		else
		{
			holder.line.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
		}

		
		// Clearing first makes a recycled row restart the left_in slide instead of continuing its
		// last one; the animation plays each time a row is bound, including while scrolling.
		animation = null;
		convertView.clearAnimation();
		animation = AnimationUtils.loadAnimation(activity, R.anim.left_in);
		convertView.startAnimation(animation);
		
		return convertView;
	}
	
	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class HistoryViewHolder
	{
		TextView	trnTypeNo,
		trnDate,
		beneName,
		beneMobile,
		accountNo,
		ifsc,
		status,
		remarks,
		senderName,
		amount,
		senderMobile;
		
		View line;
	}

	@Override
	public Filter getFilter() {
		if(filter == null){
			filter= new HistoryFilter();
		}
		return filter;
	}
	
	/***************************************
	 *    INNER CLASS FOR FILTERING
	***************************************/
	private class HistoryFilter extends Filter{

		/***************************************
		 *    SEARCH THE DATA
		***************************************/
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults result = new FilterResults();
			
			
			if(constraint != null && constraint.length()>0){
				
				List<MoneyTransactionHistorybeen> temp = new ArrayList<MoneyTransactionHistorybeen>();
				
				
				for(int i=0 ; i<allItems.size() ; i++){
				
					// Only the transaction number is compared ignoring case; every other field
					// must contain the query with exactly its case, e.g. "abc" finds transaction
					// number "ABC12" but not remarks "Abc". SMS code, reference number and
					// transaction type are not searched.
					if(allItems.get(i).getTrnNo().toString().
							toUpperCase().contains(constraint.toString().toUpperCase()) ||
							allItems.get(i).getTrnDate().contains(constraint.toString())||
							allItems.get(i).getBeneAccNo().contains(constraint.toString())||
							allItems.get(i).getIFSCCode().contains(constraint.toString())||
							allItems.get(i).getAmount().contains(constraint.toString())||
							allItems.get(i).getRemarks().contains(constraint.toString())||	
							allItems.get(i).getStatus().contains(constraint.toString())||	
							allItems.get(i).getSenderName().contains(constraint.toString())||
							allItems.get(i).getCustomerMobileNo().contains(constraint.toString())||
							allItems.get(i).getBeneficiaryName().contains(constraint.toString())||
							allItems.get(i).getBeneMobileNo().contains(constraint.toString())	
							)
					{
						
						// Each match becomes a new bean with all fourteen fields copied as
						// strings, so the filtered list holds its own beans; null fields become
						// the text "null".
						MoneyTransactionHistorybeen bean=new MoneyTransactionHistorybeen();
						bean.setTrnNo(""+allItems.get(i).getTrnNo());
						bean.setTrnDate(""+allItems.get(i).getTrnDate());
						bean.setBeneAccNo(""+allItems.get(i).getBeneAccNo());
						bean.setIFSCCode(""+allItems.get(i).getIFSCCode());
						bean.setAmount(""+allItems.get(i).getAmount());
						bean.setRemarks(""+allItems.get(i).getRemarks());
						bean.setSMSCode(""+allItems.get(i).getSMSCode());
						bean.setTrnRefNo(""+allItems.get(i).getTrnRefNo());
						bean.setStatus(""+allItems.get(i).getStatus());
						bean.setTrnType(""+allItems.get(i).getTrnType());
						bean.setSenderName(""+allItems.get(i).getSenderName());
						bean.setCustomerMobileNo(""+allItems.get(i).getCustomerMobileNo());
						bean.setBeneficiaryName(""+allItems.get(i).getBeneficiaryName());
						bean.setBeneMobileNo(""+allItems.get(i).getBeneMobileNo());
							
						
						temp.add(bean);
					}
				}
				
				result.count = temp.size();
				result.values = temp;
			}else{
				// An empty or null query hands back allItems itself, so the shown list and the
				// source are again one object.
				result.count = allItems.size();
				result.values = allItems ;
			}
			
			
			return result;
		}


		/***************************************
		 *    UPDATE LIST
		***************************************/
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			 // Runs on the UI thread after performFiltering; swapping items and notifying makes
			 // the list redraw with the new count.
			 items = (List<MoneyTransactionHistorybeen>) results.values; // has the filtered values
			 notifyDataSetChanged();  // notifies the data with new filtered values
		}
		
	}

}
