/*
 * Shows friend-request entries, each with avatar, nickname, remark and either a status label or an
 * accept button. It reports accept clicks to the Handler passed in. The label or button is chosen
 * from each entry's type and respon values. A click sends message code 1024 carrying the entry's
 * frid and remarks. The adapter itself changes no entry data on a click; the Handler's owner
 * decides what follows.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrenor.bean.AgreeFriendsMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.view.CircleImageView;

import java.util.ArrayList;

public class AgreeFriendsAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Target of accept clicks as message code 1024. It must be non-null by the time a button is
	 * clicked.
	 */
	public Handler Fhandler;

	public ArrayList<AgreeFriendsMsg> agree_msg;

	public AgreeFriendsAdapter(Context ctx,ArrayList<AgreeFriendsMsg> agree_msg,Handler hanlder) {
		this.context = ctx;
		this.agree_msg=agree_msg;
		this.inflater = LayoutInflater.from(context);
		this.Fhandler=hanlder;
	}

	public void refresh(ArrayList<AgreeFriendsMsg> agree_msg) {
		this.agree_msg=agree_msg;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return agree_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return agree_msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.agree_friends_list, null);

			holder.heading=(CircleImageView)convertView.findViewById(R.id.head_fr);
			holder.nick=(TextView)convertView.findViewById(R.id.friend_nick);
			holder.remarks=(TextView)convertView.findViewById(R.id.remarks);
			holder.agree=(Button)convertView.findViewById(R.id.agree);
			holder.hasagree=(TextView)convertView.findViewById(R.id.hasagree);


			

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		if(agree_msg.get(position)!=null){
			
			// Both status views are hidden and the label reset to 已添加 (added) on every bind, so a
			// recycled row does not keep the previous entry's status.
			holder.hasagree.setVisibility(View.GONE);
			holder.hasagree.setText("已添加");
		    holder.agree.setVisibility(View.GONE);
			
			if(!"".equals(agree_msg.get(position).getAvatar())){

			    Glide.with(context)
				.load(agree_msg.get(position).getAvatar())
				.into(holder.heading);
			}
			holder.nick.setText(agree_msg.get(position).getNick());

			holder.remarks.setText(agree_msg.get(position).getRemarks());
			
			// Cases: type 1 with respon 1 shows 已添加; type 1 with any other respon shows 等待验证
			// (awaiting verification). Any other type with respon 1 shows 已添加; otherwise only the
			// accept button appears.
			if(agree_msg.get(position).getType()==1){
				if(agree_msg.get(position).getRespon()==1){
					holder.hasagree.setVisibility(View.VISIBLE);
				}
				else{
					holder.hasagree.setVisibility(View.VISIBLE);
					holder.hasagree.setText("等待验证");
				}
			}
			else{
				if(agree_msg.get(position).getRespon()==1){
					holder.hasagree.setVisibility(View.VISIBLE);
				}else{
					holder.agree.setVisibility(View.VISIBLE);
				}
			}
			
			
		}
		
		// The listener is replaced on each bind, so a click reads the position the row currently
		// shows rather than the one it was first inflated for.
		holder.agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message object is a two-element String array: frid as decimal text, then the
				// remarks. For example, frid 42 with remarks hi sends {42, hi}.
				String[] msg={Integer.toString(agree_msg.get(position).getFrid()),agree_msg.get(position).getRemarks()};
				Message msgg=Fhandler.obtainMessage(1024, msg);
				msgg.sendToTarget();
			}
		});
		

		
		

		return convertView;
	}
	
	public class Holder
	{
		CircleImageView heading;//好友头像
		TextView nick;
		TextView remarks;
		Button agree;
		TextView hasagree;
	}
	


}
