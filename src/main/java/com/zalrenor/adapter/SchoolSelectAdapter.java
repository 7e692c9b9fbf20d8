/*
 * Lists schools by name, one address_list_item row each, from an ArrayList of SchoolMsg. refresh
 * replaces that list, and rows are reused through a Holder.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.bean.SchoolMsg;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

public class SchoolSelectAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<SchoolMsg> sc_msg;

    public SchoolSelectAdapter(Context context, ArrayList<SchoolMsg> list) {
        this.context = context;
        sc_msg = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Points the adapter at a new list and redraws. The list must not be null, because getCount
     * calls size on it.
     */
    public void refresh(ArrayList<SchoolMsg> list) {
        sc_msg = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sc_msg.size();
    }

    @Override
    public Object getItem(int i) {
        return sc_msg.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only newly inflated rows look up their TextView; reused rows take it from the Holder tag.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.address_list_item, null);
            holder.daaress_con = (TextView) convertView.findViewById(R.id.address_con);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Only getSname is shown, and a null entry leaves a reused row's old text.
        if (sc_msg.get(i) != null) {
            holder.daaress_con.setText(sc_msg.get(i).getSname());
        }
        return convertView;
    }

    public class Holder {
        TextView daaress_con;
    }
}
