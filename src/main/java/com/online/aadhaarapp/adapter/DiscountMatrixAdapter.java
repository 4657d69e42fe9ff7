/*
 * Feeds an expandable list where each group row is one DiscountMatrixBean and its children are the
 * entries of that bean's getDiscountMatrixRange() list. Group rows show the service name. Unless
 * the discount type is "Fixed", a group row also shows a whole-number percentage taken from
 * getDiscPer(). Child rows show the retailer discount and the minimum and maximum amounts, each
 * passed through AadhaarAppUtils.formatTwoDecimals. Row views are inflated only when no recycled
 * view is offered, and each call rewrites the row's fields.
 */
package com.online.aadhaarapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.DiscountMatrixBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.text.NumberFormat;
import java.util.List;

public class DiscountMatrixAdapter extends BaseExpandableListAdapter{

	private Context context;
	/**
	 * Backing list read directly by every count and lookup below; the adapter holds the caller's
	 * list reference rather than a copy.
	 */
	private List<DiscountMatrixBean> discountMatrix;
	private AadhaarAppUtils utils;

	public DiscountMatrixAdapter(Context context,List<DiscountMatrixBean> discountMatixMaster) {
		this.context = context;
		discountMatrix = discountMatixMaster;
		utils = new AadhaarAppUtils();
	}

	@Override
	public int getGroupCount() {
		return discountMatrix.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's range list, so a group with an empty list
		// expands to show nothing.
		return discountMatrix.get(groupPosition).getDiscountMatrixRange().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return discountMatrix.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return discountMatrix.get(groupPosition).getDiscountMatrixRange()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions, which is why hasStableIds() reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts and visibility until the steps below overwrite them.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.adapter_discount_matrix, null);
		}

		try {
			TextView tvServiceName = (TextView) convertView
					.findViewById(R.id.tvServiceName);

			TextView tvDiscount = (TextView) convertView
					.findViewById(R.id.tvDiscount);

			TextView tvDiscountLabel = (TextView) convertView
					.findViewById(R.id.tvDiscountLabel);

			ImageView ivIndicator = (ImageView) convertView
					.findViewById(R.id.ivindicator);

			LinearLayout ll_Discount = (LinearLayout) convertView
					.findViewById(R.id.llDiscount);

			tvServiceName.setText(discountMatrix.get(groupPosition)
					.getServiceName());


			// A "Fixed" group hides the discount block and clears its texts, so a recycled row
			// from a percentage group shows nothing stale. If getDiscType() is null, equals throws
			// and the outer catch returns the row unchanged.
			if (discountMatrix.get(groupPosition).getDiscType().equals("Fixed")) {
				ll_Discount.setVisibility(View.GONE);
				tvDiscountLabel.setText("");
				tvDiscount.setText("");
				ivIndicator.setImageResource(R.drawable.ic_white_plus_icon);
			} else {

				ll_Discount.setVisibility(View.VISIBLE);
				tvDiscountLabel.setText(R.string.Discount);

				// Html.fromHtml turns the markup into styled text, and concatenating it with an
				// empty string yields a plain String.
				String discount = ""
						+ Html.fromHtml(discountMatrix.get(groupPosition)
								.getDiscPer());
				try {
					int length=discount.length();
					// Keeps the text after the first colon. With no colon, indexOf gives -1, so
					// the whole string is kept. For "Discount:12.6" this yields "12.6".
					discount = discount.substring(discount.indexOf(":") + 1, length);
					Double qty = Double.parseDouble(""+discount);
					// With zero fraction digits the value is rounded to a whole number, so 12.6
					// shows as "13%". NumberFormat.getInstance() follows the device locale.
					NumberFormat nf = NumberFormat.getInstance();
					nf.setMinimumFractionDigits(0);   
					nf.setMaximumFractionDigits(0);
					nf.setGroupingUsed(false);// get rid of commas in thousands

					tvDiscount.setText(nf.format(qty) + "%");
			
					
				} catch (Exception e) {
					e.printStackTrace();
					// Text that does not parse as a number is shown as it is, followed by a
					// percent sign.
					tvDiscount.setText(discount + "%");
				}
				
				ivIndicator.setImageResource(R.drawable.ic_grey_discount_icon);
				
			}

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.adapter_discount_matrix_child, null);
		}

		try {
			TextView tvDTCharge = (TextView) convertView
					.findViewById(R.id.tvDTCharge);

			TextView tvMaxAmount = (TextView) convertView
					.findViewById(R.id.tvMaxAmount);

			TextView tvMinAmount = (TextView) convertView
					.findViewById(R.id.tvMinAmount);

			// Each child is a DiscountMatrixRange. A failure is caught below, leaving the
			// row's previous text.
			String retailerDiscount = ""
					+ Html.fromHtml(discountMatrix.get(groupPosition)
							.getDiscountMatrixRange().get(childPosition)
							.getRtDisc());
			tvDTCharge.setText(utils.formatTwoDecimals(retailerDiscount));
			tvDTCharge
			.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_grey_rupee_icon,
					0, 0, 0);

			String maxAmount = ""
					+ Html.fromHtml(discountMatrix.get(groupPosition)
							.getDiscountMatrixRange().get(childPosition)
							.getMaximumAmount());
			tvMaxAmount.setText(utils.formatTwoDecimals(maxAmount));

			tvMaxAmount
			.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_grey_rupee_icon,
					0, 0, 0);

			String minAmount = ""
					+ Html.fromHtml(discountMatrix.get(groupPosition)
							.getDiscountMatrixRange().get(childPosition)
							.getMinimumAmount());
			// The minimum gets a trailing " - " separator for the range it forms with the maximum.
			tvMinAmount.setText(utils.formatTwoDecimals(minAmount) + " - ");

			tvMinAmount
			.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_grey_rupee_icon,
					0, 0, 0);

		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are display-only rows and never report as selectable.
		return false;
	}

}
