/*
 * Binds a list of ordering physicians to list rows, where a null entry stands for the "all
 * physicians" choice. It marks with a check image the row that matches the currently chosen
 * physician. When the adapter serves the settings screen, the chosen physician is the stored one
 * for the current site; otherwise it is the global filtering physician. Each row's clickable
 * container carries its physician (or null) as its tag and sends clicks to the listener passed in,
 * so that listener reads the tapped entry from the tag. A load-more button shows only on the last
 * row, after setGotFullList(true) has been called.
 */
package com.qualevel.medical.android.Trivergent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.OrderingPhysicianVO;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

import java.util.List;

public class OrderingPhysicianAdapter extends ArrayAdapter<OrderingPhysicianVO>
{
	private View.OnClickListener btnClickListener;
	private int mRowResourceId;
	private List<OrderingPhysicianVO> list = null;
	private Activity mActivity;
	/**
	 * Defaults to false and is changed only through setGotFullList; while true, the last row shows
	 * its load-more button.
	 */
	private boolean gotFullList;
	/**
	 * Chooses where getView reads the current selection: the per-site stored physician when true,
	 * GlobalVariables.currentFilteringPhysician when false.
	 */
	private boolean isFromSettings;

	public OrderingPhysicianAdapter(Activity context, int rowResourceId, List<OrderingPhysicianVO>list, View.OnClickListener btnClickListener, boolean isFromSettingsParam)
	{
		super(context, rowResourceId, list);
		mRowResourceId = rowResourceId;
		this.list = list;
		this.btnClickListener = btnClickListener;
		this.isFromSettings = isFromSettingsParam;
		mActivity = context;
	}

	/**
	 * Gives the same result as list.size(), so an empty list yields 0; the list passed to the
	 * constructor must not be null.
	 */
	public int getCount()
	{
		if(list.size()>0) {
			return list.size();
		}
		return 0;
	}

	/**
	 * Reads straight from the constructor's list, so an entry can be null; getView shows a null
	 * entry as the all-physicians row.
	 */
	public OrderingPhysicianVO getItem(int index)
	{
		return list.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OrderingPhysicianVO physician =getItem(position);
		ViewHolder holder = null;
		PhysicianVO currentPhysician = null;

		// A row is inflated only when no recycled view is offered. Recycled rows reuse the
		// ViewHolder kept in their tag, so every view state below is set again on each call.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mRowResourceId, null);
			holder = new ViewHolder();

			holder.upinNumber = (TextView)convertView.findViewById(R.id.upinNumber);
			holder.fullName = (TextView)convertView.findViewById(R.id.fullName);
			holder.btnSelected 	= (ImageView)convertView.findViewById(R.id.btnSelected);
			holder.btnLoadMore 	= (Button)convertView.findViewById(R.id.btnLoadMore);

			convertView.setTag(holder);

		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.fullName.setText((physician == null) ? mActivity.getString(R.string.all_physicians) : physician.getPhysicicanVO().getLine1());
		if(isFromSettings)
		{
			// Looked up again for every bound row; GlobalVariables.currentSite must be set before
			// this list is shown from settings, because its row id is read here.
			currentPhysician = GlobalVariables.getOrderingPhyscian(mActivity, GlobalVariables.currentSite.getSiteRowId());
		}
		else
			currentPhysician = GlobalVariables.currentFilteringPhysician;
		// A physician row is checked only when its row id equals the current physician's. The
		// all-physicians row is checked when there is no current physician or when its row id is
		// empty. For example, a current id "" checks only the null row, and a current id "7"
		// checks only the row whose id is "7".
		if(physician !=null)
		{
			if(currentPhysician!=null)
			{
				if(physician.getRowId().equals(currentPhysician.getRowId()))
					holder.btnSelected.setVisibility(View.VISIBLE);
				else
					holder.btnSelected.setVisibility(View.INVISIBLE);
			}
			else
				holder.btnSelected.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(currentPhysician!=null)
			{
				if(!currentPhysician.getRowId().equalsIgnoreCase(""))
					holder.btnSelected.setVisibility(View.INVISIBLE);
				else
					holder.btnSelected.setVisibility(View.VISIBLE);
			}
			else
				holder.btnSelected.setVisibility(View.VISIBLE);

		}
		// With a 10-item list, only position 9 can show the button, and only once gotFullList is
		// true; every other row uses GONE, so the button takes no space.
		if(position == list.size()-1 && gotFullList)
			holder.btnLoadMore.setVisibility(View.VISIBLE);
		else
			holder.btnLoadMore.setVisibility(View.GONE);

		// The tag lets the shared click listener recover the tapped physician; a null tag means
		// all physicians.
		convertView.findViewById(R.id.llRow).setTag(physician);
		convertView.findViewById(R.id.llRow).setOnClickListener(btnClickListener);
		return convertView;
	}

	public class ViewHolder
	{
		TextView upinNumber;
		TextView fullName;
		ImageView btnSelected;
		Button btnLoadMore;
	}

	public boolean isGotFullList() {
		return gotFullList;
	}

	public void setGotFullList(boolean gotFullList) {
		this.gotFullList = gotFullList;
	}

}
