/*
 * A list adapter that turns an ArrayList of channel id strings into rows. getView inflates the
 * jyslpsdk_channel_item layout only when no view is passed in to reuse, and keeps the name
 * TextView in a ViewHolder stored as the view's tag. On every bind it writes the channel id and
 * the display name from getChannelName. JyslHorizontalScrollViewAdapter subclasses it without
 * changes.
 */
package cc.belvoza.framework.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.belvoza.framework.util.ResourcesUtil;

import java.util.ArrayList;

/**
 * One row per pay channel; the row's tag is a ViewHolder carrying the channel id.
 */
public class JyslPortraitAdapter extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<String> mPayList;
    private LayoutInflater mInflater;

    public JyslPortraitAdapter(Context context, ArrayList<String> payList) {
        mContext = context;
        mPayList = payList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return mPayList == null ? 0 : mPayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than channels.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view skips the inflate and the view lookup and reuses the holder from its
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    ResourcesUtil.getLayoutId(mContext, "jyslpsdk_channel_item"), parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(
                    ResourcesUtil.getViewID(mContext, "jyslpsdk_id_channel_name"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String channelId = mPayList.get(position);
        // Set on every bind, because a recycled row still carries the id of the position it showed
        // before.
        holder.channelId = channelId;
        holder.name.setText(getChannelName(channelId));
        return convertView;
    }

    /**
     * Name from the string jyslpsdk_channel_<id>; the id itself when there is none.
     */
    protected String getChannelName(String channelId) {
        // For channel id "3" this looks up the string named jyslpsdk_channel_3.
        int id = ResourcesUtil.getStringId(mContext, "jyslpsdk_channel_" + channelId);
        if (id == 0) {
            return channelId;
        }
        return mContext.getString(id);
    }
}
