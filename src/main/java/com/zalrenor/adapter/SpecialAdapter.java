/*
 * Lists entries by getScpname in the same address_list_item row layout the school list uses. The
 * data is an ArrayList of SpecialMsg that refresh can replace, and rows are reused through a
 * Holder.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.bean.SpecialMsg;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

public class SpecialAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<SpecialMsg> sp_msg;

    public SpecialAdapter(Context context, ArrayList<SpecialMsg> list) {
        this.context = context;
        sp_msg = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Switches to the caller's list and redraws. The list must not be null, because getCount reads
     * its size.
     */
    public void refresh(ArrayList<SpecialMsg> list) {
        sp_msg = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sp_msg.size();
    }

    @Override
    public Object getItem(int i) {
        return sp_msg.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The TextView is looked up once per inflated row, then read from the Holder tag on reuse.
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
        // A null entry sets no text, so a reused row keeps what it last displayed.
        if (sp_msg.get(i) != null) {
            holder.daaress_con.setText(sp_msg.get(i).getScpname());
        }
        return convertView;
    }

    public class Holder {
        TextView daaress_con;
    }
}
