/*
 * Lists message threads. Each row shows the sender's name, school, message text, time and a count,
 * with a fixed launcher icon as the avatar. The rows come from user_msg, which refresh replaces
 * wholesale, and each inflated row's views are cached in a Holder stored as the view's tag.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.bean.MsgDataListBean;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

public class MsgDataAdapter extends BaseAdapter {
    public Context context = null;
    public LayoutInflater inflater;
    public ArrayList<MsgDataListBean> user_msg;

    public MsgDataAdapter(Context context, ArrayList<MsgDataListBean> list) {
        this.context = context;
        user_msg = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes over the caller's list and redraws. Changes made to that list later show up only after
     * another notifyDataSetChanged.
     */
    public void refresh(ArrayList<MsgDataListBean> list) {
        user_msg = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return user_msg.size();
    }

    @Override
    public Object getItem(int i) {
        return user_msg.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds the row at position i, inflating mag_data_child only when no recycled view is offered.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.mag_data_child, null);
            holder.user = (TextView) convertView.findViewById(R.id.user_name);
            holder.school = (TextView) convertView.findViewById(R.id.from_school);
            holder.msg_data_con = (TextView) convertView.findViewById(R.id.publish);
            holder.times = (TextView) convertView.findViewById(R.id.publish_time);
            holder.num = (TextView) convertView.findViewById(R.id.msg_num);
            holder.heading = (ImageView) convertView.findViewById(R.id.head_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A null entry leaves the row unbound, so a recycled row shows the data of its last
        // position.
        if (user_msg.get(i) != null) {
            holder.user.setText(user_msg.get(i).getUser_name());
            holder.school.setText(user_msg.get(i).getSchool());
            holder.msg_data_con.setText(user_msg.get(i).getMsg_con());
            holder.times.setText(user_msg.get(i).getTime());
            // The count is turned into a String first, because setText with an int would be read
            // as a string resource id. For example, 5 becomes "5".
            holder.num.setText(Integer.toString(user_msg.get(i).getMsg_num()));
            // Every row gets the same launcher drawable; the entry has no avatar to show.
            holder.heading.setBackgroundResource(R.drawable.ic_launcher);
        }
        return convertView;
    }

    public class Holder {
        TextView user;
        TextView school;
        TextView times;
        TextView msg_data_con;
        TextView num;
        ImageView heading;
    }
}
