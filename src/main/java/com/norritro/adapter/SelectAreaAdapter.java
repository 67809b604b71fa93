package com.norritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritro.fireprotection.activity.R;

import java.util.List;

/**
 * 选择市、区弹出框的列表; setList must be called before the list is shown.
 */
public class SelectAreaAdapter extends BaseAdapter {
    private List<String> mList;
    private LayoutInflater inflater;

    public SelectAreaAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popupwindow_item_layout, null);
        }
        ((TextView) convertView.findViewById(R.id.property_item_tv)).setText(getItem(position));
        return convertView;
    }
}
