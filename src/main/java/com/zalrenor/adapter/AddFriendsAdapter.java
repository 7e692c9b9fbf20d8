/*
 * Binds a list of AddFriendsMsg records to add_friends_item rows, showing each record's avatar,
 * nickname, school, sex icon, signature and phone number. getView inflates a row only when the
 * list view has no recycled one, and keeps the row's child views in a Holder set as the view tag.
 * refresh swaps in the list reference it is given, not a copy, and asks the list view to redraw.
 * getCount and getItem then read whatever that list currently holds.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrenor.bean.AddFriendsMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.view.CircleImageView;

import java.util.ArrayList;

public class AddFriendsAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public Handler hanlder;
	
	/**
	 * Backing rows. This must be non-null, because getCount calls size on it directly.
	 */
	public ArrayList<AddFriendsMsg> friends_msg;

	public AddFriendsAdapter(Context ctx,ArrayList<AddFriendsMsg> friends_msg,Handler hanlder) {
		this.context = ctx;
		this.friends_msg=friends_msg;
		this.inflater = LayoutInflater.from(context);
		this.hanlder=hanlder;

	}

	public void refresh(ArrayList<AddFriendsMsg> friends_msg) {
		this.friends_msg=friends_msg;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return friends_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return friends_msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its child views looked up only here. A recycled row reuses the
		// Holder cached in its tag and skips findViewById.
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.add_friends_item, null);

			holder.head=(CircleImageView) convertView.findViewById(R.id.head_img);
			holder.nick=(TextView)convertView.findViewById(R.id.user_nick);
			holder.school=(TextView)convertView.findViewById(R.id.from_school);
			holder.sex=(ImageView)convertView.findViewById(R.id.img_show);
			holder.sign=(TextView)convertView.findViewById(R.id.signshow);
			holder.phone=(TextView)convertView.findViewById(R.id.phoneshow);
			holder.add=(TextView)convertView.findViewById(R.id.add);


			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		// For a null entry every view keeps its current content, so a recycled row still shows the
		// previous record.
		if(friends_msg.get(position)!=null){
			// An empty avatar string skips the Glide load. Any other value, null included, is
			// passed to Glide as the image source.
			if(!"".equals(friends_msg.get(position).getAvatar())){
			    Glide.with(context)
				.load(friends_msg.get(position).getAvatar())
				.into(holder.head);}
			
			holder.nick.setText(friends_msg.get(position).getNick());
			holder.school.setText(friends_msg.get(position).getSname());
			// Only a sex value of exactly 1 gives the male icon. Every other value, such as 0 or
			// 2, gives the female icon.
			if(friends_msg.get(position).getSex()==1){
				holder.sex.setImageResource(R.drawable.male);
			}else{
				holder.sex.setImageResource(R.drawable.female);
			}
			holder.sign.setText(friends_msg.get(position).getSignature());
			holder.phone.setText(friends_msg.get(position).getPhonenumber());

		}
		

		
		

		return convertView;
	}
	
	/**
	 * Child views of one row, looked up once at inflation and reused on each rebind.
	 */
	public class Holder
	{
		CircleImageView head;
		TextView nick;
		TextView school;
		ImageView sex;
		TextView sign;
		TextView phone;
		TextView add;
		
	}
	


}
