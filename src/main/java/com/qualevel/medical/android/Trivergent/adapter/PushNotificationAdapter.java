/*
 * Lists push-notification filter choices, showing each entry's text and a check image on the
 * entries that match GlobalVariables.currentPushNotificationFilterSetting. The match is by
 * substring, so a row is checked when its text contains the current setting's text. Each row's
 * clickable container carries its entry as its tag and passes clicks to the listener given to the
 * constructor.
 */
package com.qualevel.medical.android.Trivergent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.PushNotificationVO;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

import java.util.List;

public class PushNotificationAdapter extends ArrayAdapter<PushNotificationVO> {
    private View.OnClickListener btnClickListener;
    private int mRowResourceId;
    private List<PushNotificationVO> list = null;
    private Activity mActivity;

    public PushNotificationAdapter(Activity context, int rowResourceId, int textViewResourceId, List<PushNotificationVO> list, View.OnClickListener btnClickListener) {
        // textViewResourceId goes only to the base ArrayAdapter; the overridden getView inflates
        // its own rows and never uses it.
        super(context, rowResourceId, textViewResourceId, list);
        mRowResourceId = rowResourceId;
        this.list = list;
        this.btnClickListener = btnClickListener;
        mActivity = context;
    }

    /**
     * Gives the same result as list.size(), so an empty list yields 0.
     */
    public int getCount() {
        if (list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    public PushNotificationVO getItem(int index) {
        return list.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushNotificationVO pushNotificationVO = getItem(position);
        ViewHolder holder = null;

        // Inflates a row and caches its views in a ViewHolder only when no recycled view is
        // offered; otherwise the holder is read back from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(mRowResourceId, null);
            holder = new ViewHolder();

            holder.fullName = (TextView) convertView.findViewById(R.id.fullName);
            holder.btnSelected = (ImageView) convertView.findViewById(R.id.btnSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.fullName.setText(pushNotificationVO.getNotificationText());
        // With no current setting, every row is unchecked. With one, the test uses contains rather
        // than equals, so a setting text "All" would also check a row that reads "All Reports".
        if (GlobalVariables.currentPushNotificationFilterSetting != null) {
            if (holder.fullName.getText().toString().contains(GlobalVariables.currentPushNotificationFilterSetting.getNotificationText())) {
                holder.btnSelected.setVisibility(View.VISIBLE);
            } else
                holder.btnSelected.setVisibility(View.INVISIBLE);

        } else {
            holder.btnSelected.setVisibility(View.INVISIBLE);

        }

        // The tag lets the shared listener read which notification entry was tapped.
        convertView.findViewById(R.id.llRow).setTag(pushNotificationVO);
        convertView.findViewById(R.id.llRow).setOnClickListener(btnClickListener);
        return convertView;
    }

    public class ViewHolder {
        TextView fullName;
        ImageView btnSelected;
    }

}
