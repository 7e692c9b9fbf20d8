/*
 * Lists the user's friends as an avatar and a display name. getView reuses rows through a Holder,
 * loads the avatar with Glide or falls back to the launcher icon, and shows the friend's remark
 * instead of the nick when one is set. refresh swaps in a new list and redraws.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrenor.bean.MyFriendsMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.view.CircleImageView;

import java.util.ArrayList;

public class MyFriendsAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<MyFriendsMsg> MyFriend_msg;

    public MyFriendsAdapter(Context context, ArrayList<MyFriendsMsg> list) {
        this.context = context;
        MyFriend_msg = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference with the caller's list and redraws. The list must not be null,
     * because getCount reads its size.
     */
    public void refresh(ArrayList<MyFriendsMsg> list) {
        MyFriend_msg = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return MyFriend_msg.size();
    }

    @Override
    public Object getItem(int i) {
        return MyFriend_msg.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The Holder cached in the tag lets recycled rows skip findViewById. Each bind either loads or
     * clears the avatar, so no image is carried over from an earlier row.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.my_friends_item, null);
            holder.heading = (CircleImageView) convertView.findViewById(R.id.head_myf);
            holder.nick = (TextView) convertView.findViewById(R.id.friend_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Null entries are skipped, so the row's old avatar and name stay.
        if (MyFriend_msg.get(i) != null) {
            // An empty avatar string shows the default picture.
            if (!"".equals(MyFriend_msg.get(i).getAvatar())) {
                Glide.with(context).load(MyFriend_msg.get(i).getAvatar()).into(holder.heading);
            } else {//复用的行不留上一位好友的头像
                Glide.clear(holder.heading);
                holder.heading.setImageResource(R.drawable.ic_launcher);
            }
            // The display name comes from a non-empty remark first, then from the nick. For
            // example, remark "Sam" and nick "s_01" show "Sam", while remark "" shows "s_01".
            if("".equals(MyFriend_msg.get(i).getRemarks())) {
                holder.nick.setText(MyFriend_msg.get(i).getNick());
            } else {
                holder.nick.setText(MyFriend_msg.get(i).getRemarks());
            }
        }
        return convertView;
    }

    public class Holder {
        CircleImageView heading;
        TextView nick;
    }
}
