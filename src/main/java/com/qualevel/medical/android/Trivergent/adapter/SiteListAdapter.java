/*
 * Shows a list of sites with name and ID, and highlights the row whose site row id matches
 * GlobalVariables.currentSite. The highlight sets the selected state, a grey background and a
 * distinct text color. After setting the name, getView compares the TextView's text with the site
 * name. If they differ, it rewrites the text as the name without its last three characters,
 * followed by "...". Each row's text area is tagged with its position; this adapter sets no click
 * listeners, so taps are handled by its owner. A load-more button shows only on the last row once
 * setGotFullList(true) has been called.
 */
package com.qualevel.medical.android.Trivergent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.SiteVO;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

import java.util.List;

public class SiteListAdapter extends ArrayAdapter<SiteVO>{

    private int rowResourceId;
    private List<SiteVO> list = null;
    private Activity mActivity;
    /**
     * Defaults to false and is changed only through setGotFullList.
     */
    private boolean gotFullList;

    /**
     * The activity is kept so getView can read color resources for the selected and plain row
     * styles.
     */
    public SiteListAdapter(Activity context, int rowResourceId, List<SiteVO> list)
    {
        super(context, rowResourceId, list);
        this.rowResourceId = rowResourceId;
        this.list = list;
        this.mActivity=context;
    }
    public SiteVO getItem(int index)
    {
        return list.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is inflated and its ViewHolder stored as the tag only when no recycled view is
        // offered; recycled rows reuse that holder.
        if(convertView==null)
        {
            LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(rowResourceId, null);
            ViewHolder holder = new ViewHolder();
            holder.line1 = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.line2 = (TextView)convertView.findViewById(R.id.tvDesc);
            holder.btnLoadMore 	= (Button)convertView.findViewById(R.id.btnLoadMore);
            convertView.setTag(holder);
        }

        SiteVO site=getItem(position);
        TextView txtView;
        txtView=((ViewHolder)convertView.getTag()).line1;

        txtView.setText((site == null) ? "" : site.getName());
        if(site!= null)
        {
            String shortName = "";
            // shorten the name with an ellipsis when the shown text differs from it
            if(!txtView.getText().toString() .equals(site.getName()))
            {
                Log.d("Text", txtView.getText().toString());
                // For example, "Central Lab" has 11 characters; keeping the first 8 gives "Central
                // ", and appending the dots gives "Central ...".
                shortName=site.getName();
                shortName = shortName.substring(0,shortName.length() - 3);

                shortName = shortName+"...";
                txtView.setText(shortName);
            }
        }
        ((ViewHolder)convertView.getTag()).line2.setText((site == null) ? "" : site.getID());
        // Each branch sets the selected state, background and text color explicitly, because a
        // recycled row may still carry the highlight of a site bound earlier. Without a current
        // site, every row gets the plain style.
        if (GlobalVariables.currentSite != null) {
            if (site.getSiteRowId().equalsIgnoreCase(GlobalVariables.currentSite.getSiteRowId())) {
                convertView.findViewById(R.id.llText).setSelected(true);
                convertView.findViewById(R.id.llText).setBackgroundColor(mActivity.getResources().getColor(R.color.light_grey));
                txtView.setTextColor(mActivity.getResources().getColor(R.color.selected_text_color));
            } else {
                convertView.findViewById(R.id.llText).setSelected(false);
                convertView.findViewById(R.id.llText).setBackgroundColor(Color.TRANSPARENT);
                txtView.setTextColor(mActivity.getResources().getColor(R.color.list_row_text));
            }
        }
        else
        {
            convertView.findViewById(R.id.llText).setSelected(false);
            convertView.findViewById(R.id.llText).setBackgroundColor(Color.TRANSPARENT);
            txtView.setTextColor(mActivity.getResources().getColor(R.color.list_row_text));
        }

        // The position is autoboxed to an Integer tag, so any handler on this view finds the site
        // by index.
        convertView.findViewById(R.id.llText).setTag(position);
        // With 15 sites, only position 14 can show load-more, and only while gotFullList is true;
        // other rows use GONE, so the button takes no space.
        if(position == list.size()-1 && gotFullList)
            ((ViewHolder)convertView.getTag()).btnLoadMore.setVisibility(View.VISIBLE);
        else
            ((ViewHolder)convertView.getTag()).btnLoadMore.setVisibility(View.GONE);

        return convertView;
    }

    private static class ViewHolder
    {
        TextView line1;
        TextView line2;
        Button btnLoadMore;
    }

    public boolean isGotFullList() {
        return gotFullList;
    }

    public void setGotFullList(boolean gotFullList) {
        this.gotFullList = gotFullList;
    }
}
