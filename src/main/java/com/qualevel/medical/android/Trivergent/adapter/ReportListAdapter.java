/*
 * Shows a list of reports; each row has the patient name, the received date prefixed with "RPT: ",
 * the status, and icons for notes, abnormal or critical results and the unread state. The fragment
 * passed in must implement View.OnClickListener. It receives taps on each row, tagged with the row
 * position as an Integer, and taps on the load-more button. That button shows only on the last row
 * once setGotFullList(true) has been called; the constructor starts the flag at false.
 * ParentActivityUtility.setHeaderTitle is applied to the title view both when a row is inflated
 * and on every bind.
 */
package com.qualevel.medical.android.Trivergent.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.ReportVO;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;

import java.util.List;

public class ReportListAdapter extends ArrayAdapter<ReportVO>{

	private int rowResourceId;
	private List<ReportVO> list = null;
	private Fragment fragment;

	/**
	 * Starts false in the constructor; the owner sets it through setGotFullList to show load-more
	 * on the last row.
	 */
	private boolean gotFullList;

	public ReportListAdapter(Context context, Fragment fragment, int rowResourceId, List<ReportVO>list)
	{
		super(context, rowResourceId, list);
		this.rowResourceId = rowResourceId;
		this.list = list;
		setGotFullList(false);
		this.fragment = fragment;
	}
	public ReportVO getItem(int index)
	{
		return list.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The holder is stored under the key R.id.tvTitle instead of as the plain tag, so every
		// lookup below must use that same key.
		if(convertView==null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(rowResourceId, null);
			ViewHolder holder = new ViewHolder();
			holder.line1 = (TextView)convertView.findViewById(R.id.tvTitle);
			holder.line2 = (TextView)convertView.findViewById(R.id.tvDesc);
			holder.line3 = (TextView)convertView.findViewById(R.id.tvStatus);
			holder.imageRight    = (ImageView)convertView.findViewById(R.id.imgRight);
			holder.imageLeft    = (ImageView)convertView.findViewById(R.id.imgLeft);
			holder.imageRightHasNotes = (ImageView)convertView.findViewById(R.id.imgRightNotes);
			holder.btnLoadMore 	= (Button)convertView.findViewById(R.id.btnLoadMore);
			ParentActivityUtility.setHeaderTitle(holder.line1);
			convertView.setTag(R.id.tvTitle, holder);
		}

		ReportVO report=getItem(position);
		((ViewHolder)convertView.getTag(R.id.tvTitle)).line1.setText((report == null) ? "" : report.getReportPatientName());
		// Runs on every bind, so recycled rows also get this call, not only newly inflated ones.
		TextView headerTitle=(TextView)convertView.findViewById(R.id.tvTitle);
		ParentActivityUtility.setHeaderTitle(headerTitle);
		((ViewHolder)convertView.getTag(R.id.tvTitle)).line2.setText((report == null) ? "" : "RPT: "+report.getReceivedDateTime());
		((ViewHolder)convertView.getTag(R.id.tvTitle)).line3.setText((report == null) ? "" : report.getStatus());
		// A report with notes shows the note icon; otherwise the icon is hidden with INVISIBLE, so
		// the row keeps its layout.
		if(report.getHasNotes())
		{
			ImageView imageRightHasNotes=((ViewHolder)convertView.getTag(R.id.tvTitle)).imageRightHasNotes;
			imageRightHasNotes.setVisibility(View.VISIBLE);
			imageRightHasNotes.setImageResource(R.drawable.has_note_con);
		}
		else
			convertView.findViewById(R.id.imgRightNotes).setVisibility(View.INVISIBLE);

		ImageView imageRight=((ViewHolder)convertView.getTag(R.id.tvTitle)).imageRight;

		// The abnormal value chooses the right icon: "Abnormal" and "Critical", in any case, each
		// get their own image, and any other value hides the icon.
		if(report.getAbnormal().equalsIgnoreCase("Abnormal"))
		{
			imageRight.setVisibility(View.VISIBLE);
			imageRight.setImageResource(R.mipmap.ic_abnormal_icon);
		}else if(report.getAbnormal().equalsIgnoreCase("Critical"))
		{
			imageRight.setVisibility(View.VISIBLE);
			imageRight.setImageResource(R.mipmap.ic_critical_icon);
		}
		else
			convertView.findViewById(R.id.imgRight).setVisibility(View.INVISIBLE);

		ImageView imageLeft=((ViewHolder)convertView.getTag(R.id.tvTitle)).imageLeft;
		if(report.getUnreadByMe())
		{
			imageLeft.setVisibility(View.VISIBLE);
			imageLeft.setImageResource(R.mipmap.ic_unread_icon);
		}else
			imageLeft.setVisibility(View.INVISIBLE);

		// Every row's button gets the fragment as its listener, but at most the last row's button
		// is ever visible.
		Button btnLoadMore=((ViewHolder)convertView.getTag(R.id.tvTitle)).btnLoadMore;
		btnLoadMore.setOnClickListener((View.OnClickListener)fragment);

		// With 20 reports, only position 19 can show load-more, and only while gotFullList is
		// true; other rows use GONE, so the button takes no space.
		if(position == list.size()-1 && gotFullList)
			btnLoadMore.setVisibility(View.VISIBLE);
		else
			btnLoadMore.setVisibility(View.GONE);

		// The tag is the position, not the report, so the fragment's handler finds the report by
		// index in the backing list.
		convertView.findViewById(R.id.rlReportRow).setTag(Integer.valueOf(position));
		convertView.findViewById(R.id.rlReportRow).setOnClickListener((View.OnClickListener)fragment);

		return convertView;
	}

	private static class ViewHolder
	{
		TextView line1;
		TextView line2;
		TextView line3;
		ImageView imageRight;
		ImageView imageLeft;
		ImageView imageRightHasNotes;
		Button btnLoadMore;
	}

	public boolean isGotFullList() {
		return gotFullList;
	}

	public void setGotFullList(boolean gotFullList) {
		this.gotFullList = gotFullList;
	}
}
