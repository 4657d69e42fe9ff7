/*
 * Shows ledger entries as list rows and lets a text search narrow them. The constructor keeps the
 * full list in allLedgers and the shown list in ledgers. getCount and getView read only ledgers,
 * while LedgerFilter searches allLedgers off the UI thread and publishResults swaps in the
 * matches. Each row gets four-decimal amounts, a colour chosen by whether the entry moved only as
 * a debit or only as a credit, and the balance before the entry, worked back from the stored
 * total.
 */
package com.online.aadhaarapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.MyLedgerBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.util.ArrayList;
import java.util.List;

public class LedgerAdapter2 extends BaseAdapter implements Filterable {

	/**
	 * ledgers is the list currently shown; it starts as the same list object as allLedgers and is
	 * replaced by a filtered copy after each search.
	 */
	List<MyLedgerBean> ledgers,items = new ArrayList<MyLedgerBean>();
	/**
	 * Source list that every search runs against, so clearing the search brings back all entries.
	 */
	private List<MyLedgerBean> allLedgers;
	Activity activity;
	LayoutInflater inflater;
	private AadhaarAppUtils	utils;
	private LedgerFilter filter;
	
	public LedgerAdapter2(Activity activity,List<MyLedgerBean> ledgers) {
		this.activity=activity;
		this.ledgers=ledgers;
		
		allLedgers=this.ledgers;
		// Creates the filter up front so every later getFilter call returns this same instance.
		getFilter();
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		utils = new AadhaarAppUtils();
		
	}
	@Override
	public int getCount()
	{
		return ledgers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	/**
	 * Reuses convertView when the list passes one back; the holder stored in its tag spares the
	 * findViewById lookups on recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
			double totalamnt=0d,debitamt=0d,creditamt=0d,result=0d;
			LedgerViewHolder holder;
			if(convertView==null)
			{
				holder=new LedgerViewHolder();
				convertView=inflater.inflate(R.layout.adapter_ledger_detail,null);
				holder.date=(TextView)convertView.findViewById(R.id.tvLedgerDate);
				holder.credit=(TextView)convertView.findViewById(R.id.tvLedgerCredit);
				holder.particulars=(TextView)convertView.findViewById(R.id.tvLedgerPerticular);
				holder.debit=(TextView)convertView.findViewById(R.id.tvLedgerDebit);
				holder.balance=(TextView)convertView.findViewById(R.id.tvLedgerBalance);
				holder.preBalance=(TextView)convertView.findViewById(R.id.tvLedgerPreBal);
				holder.transAmount=(TextView)convertView.findViewById(R.id.tvLedgerTrnAmt);
				holder.line=convertView.findViewById(R.id.viewMemberLedgerLine);
				
				convertView.setTag(holder);
			}
			else
			{
				holder=(LedgerViewHolder)convertView.getTag();
				
			}
			try{
			String cAmnt = utils.formatFourDecimals(ledgers.get(position).getCreditamt());
			
			String dAmnt= utils.formatFourDecimals(ledgers.get(position).getDebitamt());
			
			String bAmnt = utils.formatFourDecimals(ledgers.get(position).getLedgertotalamnt());
			
			holder.date.setText(Html.fromHtml(ledgers.get(position).getLedgertransdate()));
			holder.credit.setText(cAmnt);
			holder.particulars.setText(ledgers.get(position).getLedgerperticulars());
			
			holder.debit.setText(dAmnt);
			holder.balance.setText(bAmnt);
			
			// Start from the neutral colour; the branches below then pick the final line colour.
			holder.line.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
			
			// A row counts as a debit only when debit is above zero and credit is zero or less,
			// and as a credit in the mirror case; both above zero or both at most zero fall
			// through to the neutral branch.
			if(Double.parseDouble(dAmnt)>0 && Double.parseDouble(cAmnt)<=0)
			{
				holder.line.setBackgroundColor(activity.getResources().getColor(R.color.red));
				holder.particulars.setTextColor(activity.getResources().getColor(R.color.failRed));
	
			try {
					creditamt=Double.parseDouble(ledgers.get(position).getCreditamt());
					
					debitamt=Double.parseDouble(ledgers.get(position).getDebitamt());
					totalamnt=Double.parseDouble(ledgers.get(position).getLedgertotalamnt());
					
					// The stored total is the balance after the entry, so adding the debit back
					// gives the balance before it, e.g. debit 50 and total 200 show 250.
					result = debitamt + totalamnt;
					
					holder.preBalance.setText(utils.formatFourDecimals(String.valueOf(result)));
					
				} catch (Exception e) {
					// result is assigned only after all three parses succeed, so a bad value shows
					// a formatted zero rather than a partial sum.
					e.printStackTrace();
					holder.preBalance.setText(utils.formatFourDecimals(String.valueOf(result)));
				}
				
			}
			else if(Double.parseDouble(dAmnt)<=0 && Double.parseDouble(cAmnt)>0)
			{
				holder.line.setBackgroundColor(activity.getResources().getColor(R.color.lightGreen));
				holder.particulars.setTextColor(activity.getResources().getColor(R.color.lightGreen));
				
			try{
					creditamt=Double.parseDouble(ledgers.get(position).getCreditamt());
		
					debitamt=Double.parseDouble(ledgers.get(position).getDebitamt());
					totalamnt=Double.parseDouble(ledgers.get(position).getLedgertotalamnt());
					 
					// Subtracting the credit undoes it, e.g. total 200 and credit 50 show a
					// previous balance of 150.
					result = totalamnt-creditamt;
					
					holder.preBalance.setText(utils.formatFourDecimals(String.valueOf(result)));
				
			} catch (Exception e) {
				e.printStackTrace();
				holder.preBalance.setText(utils.formatFourDecimals(String.valueOf(result)));
			}
				
			}else{
				holder.line.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
				holder.particulars.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
				
				// With no one-sided movement, the previous balance shown is just the stored total.
				holder.preBalance.setText(utils.formatFourDecimals(ledgers.get(position).getLedgertotalamnt()));
			}
					
			}catch(Exception e){
				// After a failure here, any field not yet set keeps the text from the entry this
				// recycled row last showed.
				e.printStackTrace();
			}
	
		return  convertView;
		
	}


private class LedgerViewHolder
{
	TextView	date,
	credit,
	particulars,
	debit,balance,transAmount,preBalance;
	
	View line;
}



	

@Override
public Filter getFilter() {
	if(filter == null){
		filter= new LedgerFilter();
	}
	return filter;
}

/***************************************
 *    INNER CLASS FOR FILTERING
***************************************/
private class LedgerFilter extends Filter{

	/***************************************
	 *    SEARCH THE DATA
	***************************************/
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		
		FilterResults result = new FilterResults();
		
		
		// A null or empty query skips matching entirely.
		if(constraint != null && constraint.length()>0){
			
			List<MyLedgerBean> temp = new ArrayList<MyLedgerBean>();
			
			
			for(int i=0 ; i<allLedgers.size() ; i++){
			
				// Particulars match ignoring case, while the total amount must contain the typed
				// text as written, e.g. "12.5" matches a total of "112.50".
				if(allLedgers.get(i).getLedgerperticulars().toString().
						toUpperCase().contains(constraint.toString().toUpperCase()) ||allLedgers.get(i).getLedgertotalamnt().contains(constraint.toString()))
				{
					
					// Each match is copied into a new bean that carries only these five fields;
					// the "" prefix turns a null field into the text "null".
					MyLedgerBean bean=new MyLedgerBean();
					bean.setLedgerperticulars(""+allLedgers.get(i).getLedgerperticulars());
					bean.setLedgertotalamnt(""+allLedgers.get(i).getLedgertotalamnt());
					bean.setLedgertransdate(""+allLedgers.get(i).getLedgertransdate());
					bean.setCreditamt(""+allLedgers.get(i).getCreditamt());
					bean.setDebitamt(""+allLedgers.get(i).getDebitamt());
						
					
					temp.add(bean);
				}
			}
			
			result.count = temp.size();
			result.values = temp;
		}else{
			// An empty or null query returns the original list object, not a copy, so ledgers and
			// allLedgers become one object again.
			result.count = allLedgers.size();
			result.values = allLedgers ;
		}
		
		
		return result;
	}



	/***************************************
	 *    UPDATE LIST
	***************************************/
	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		 // Runs on the UI thread after performFiltering, so ledgers is reassigned here before the
		 // list redraws with the new count.
		 ledgers = (List<MyLedgerBean>) results.values; // has the filtered values
		 notifyDataSetChanged();  // notifies the data with new filtered values
	}
	
}




}
