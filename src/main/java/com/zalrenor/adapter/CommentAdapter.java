/*
 * Binds school-circle posts to feed rows and lets the current user like or unlike each one.
 * getView fills in the author, school, text, a relative-time label, counters, avatar and an image
 * grid built from the comma-separated attachment string. The like button uses myLike to look for
 * the current user's id in the post's like list. It then posts a signed like or unlike request
 * through ConnectServices and changes that post's like list and count in place, so later binds
 * show the new state. Const.user_msg must be set before rows are bound or clicked, since both
 * paths read it.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zalrenor.bean.ConmentLikes;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.DataUtils;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.view.CircleImageView;
import com.zalrenor.view.MyGridView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Holds only the grid adapter made during the latest bind. Each row's grid keeps its own
	 * instance.
	 */
	private CircleImgShowAdapter cisAdapter;
	public Context context;
	public LayoutInflater inflater;
	public Handler hanlder;
	
	public ArrayList<SchoolCircleMsg> com_msg;
	private int position;

	public CommentAdapter(Context ctx,ArrayList<SchoolCircleMsg> com_msg,Handler hanlder) {
		this.context = ctx;
		this.com_msg=com_msg;
		this.inflater = LayoutInflater.from(context);
		this.hanlder=hanlder;

	}

	/** 当前用户对这条校园圈的赞, 没有赞过时为null */
	private ConmentLikes myLike(SchoolCircleMsg msg) {
		// The like list must be non-null. The first entry whose uid equals the current user's
		// ser_id wins, and the unlike path later removes that same object.
		for (ConmentLikes like : msg.getArrayList_likes()) {
			if (like.getUid() == Const.user_msg.getSer_id()) {
				return like;
			}
		}
		return null;
	}

	public void refresh(ArrayList<SchoolCircleMsg> com_msg) {
		this.com_msg=com_msg;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return com_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return com_msg.get(position);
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
			
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			
			holder.user_nick=(TextView)convertView.findViewById(R.id.user_nick);
			holder.school=(TextView)convertView.findViewById(R.id.from_school);
			holder.com_data_con=(TextView)convertView.findViewById(R.id.publish);
			holder.time=(TextView)convertView.findViewById(R.id.time_publish);
			holder.browse_times=(TextView)convertView.findViewById(R.id.browse);
			holder.comment_times=(TextView)convertView.findViewById(R.id.comment_times);
			holder.good_times=(TextView)convertView.findViewById(R.id.good_times);
			holder.heading=(CircleImageView)convertView.findViewById(R.id.head_img);
			holder.good=(ImageView)convertView.findViewById(R.id.good);
			holder.comment_show=(ImageView)convertView.findViewById(R.id.head_img);
			holder.share=(ImageView)convertView.findViewById(R.id.share);
			holder.netUrlList = (MyGridView) convertView.findViewById(R.id.img_show);
			holder.video=(VideoView)convertView.findViewById(R.id.video);



			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		if(com_msg.get(position)!=null){
			holder.user_nick.setText(com_msg.get(position).getNick());
			holder.school.setText(com_msg.get(position).getSchoolName());
			holder.com_data_con.setText(com_msg.get(position).getContent());
			
			// Age in milliseconds since the post's timestamp. DataUtils.getLongTime returns a unit
			// code in element 0 and a count in element 1.
			long time_diff=System.currentTimeMillis()-com_msg.get(position).getTimeStamp();
			int[] time_select=DataUtils.getLongTime(time_diff);
			// Codes 1 to 4 give days, hours, minutes and seconds ago; for example, {2, 5} shows
			// 5小时前. Any other code sets no text.
			switch(time_select[0]){
				case 1:
					holder.time.setText(Integer.toString(time_select[1])+"天前");
				    break;
				case 2:
					holder.time.setText(Integer.toString(time_select[1])+"小时前");
					break;
				case 3:
					holder.time.setText(Integer.toString(time_select[1])+"分钟前");
					break;
				case 4:
					holder.time.setText(Integer.toString(time_select[1])+"秒钟前");
					break;
			}
		
			holder.browse_times.setText("浏览"+Integer.toString(com_msg.get(position).getBrowses())+"次");
			holder.comment_times.setText(Integer.toString(com_msg.get(position).getComment()));
			holder.good_times.setText(Integer.toString(com_msg.get(position).getLike()));
			
			System.out.println("gsfhg=-------------="+com_msg.get(position).getAnnex());
			
			// The literal text null counts the same as a missing or empty attachment string.
			if(com_msg.get(position).getAnnex()!=null&&!"".equals(com_msg.get(position).getAnnex())&&!"null".equals(com_msg.get(position).getAnnex())){

				// Example: a.jpg,b.mp4 gives image a.jpg and video b.mp4. Any entry containing
				// .mp4 anywhere counts as video.
				String netUrl[]=com_msg.get(position).getAnnex().split(",");
				ArrayList<String> down_img=new ArrayList<String>();
				ArrayList<String> video_url=new ArrayList<String>();
				for(int i=0;i<netUrl.length;i++){

					if(netUrl[i].contains(".mp4")){
						video_url.add(netUrl[i]);
					}
					else{
						down_img.add(netUrl[i]);
					}
				}
				if(netUrl.length>0){
					holder.netUrlList.setVisibility(View.VISIBLE);
					// A fresh grid adapter on every bind means a recycled row lists only this
					// post's image entries.
					cisAdapter=new CircleImgShowAdapter(context,down_img);
					holder.netUrlList.setAdapter(cisAdapter);
					holder.netUrlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
						}
					});

				}else{
					holder.netUrlList.setVisibility(View.GONE);
				}

			}else{//复用的行不留上一条的图片
				holder.netUrlList.setVisibility(View.GONE);
			}
			

			
			// An empty avatar string skips the load. Any other value, null included, is passed to
			// Glide.
			if(!"".equals(com_msg.get(position).getAvatar())){

			    Glide.with(context)
				.load(com_msg.get(position).getAvatar())
				.into(holder.heading);
	        }
			

			// The icon shows whether the current user's id appears in the post's like list, not
			// whether the like count is above zero.
			if(myLike(com_msg.get(position))!=null){
				holder.good.setImageResource(R.drawable.good_icon);
			}else{
				holder.good.setImageResource(R.drawable.no_good_icon);
			}
			// Final copy so the click listener updates the views of the row it was attached to.
			final Holder itemHolder=holder;
			holder.good.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int cid=com_msg.get(position).getCid();
					String time=Long.toString(System.currentTimeMillis());
					// The liked state is read again at click time from the post's list, so
					// repeated clicks switch between like and unlike.
					ConmentLikes mine=myLike(com_msg.get(position));
					if(mine==null){//没有点赞的时候
						// The signature is the MD5 hex of the user's salt followed by key-value
						// pairs in alphabetical key order: cid, devType, timeStamp, token, type.
						// Type is 1 for like and 2 for unlike, and the same time string goes into
						// both the hash and the request.
						String sign=MD5Util.toHashHexStr(Const.user_msg.getSalt()+"cid"+cid+"devType2"+"timeStamp"+time+"token"+
						     Const.user_msg.getToken()+"type1");
						ConnectServices.postServerGood("https://m.campus.example/dynamic/setFabulous", Integer.toString(cid),
								"1", sign, Const.user_msg.getToken(), time);
						// A like holding only the user id is added so that myLike finds it on the
						// next click or bind.
						ConmentLikes like=new ConmentLikes();
						like.setUid(Const.user_msg.getSer_id());
						com_msg.get(position).getArrayList_likes().add(like);
						com_msg.get(position).setLike(com_msg.get(position).getLike()+1);
						itemHolder.good.setImageResource(R.drawable.good_icon);


					}else{
						String sign=MD5Util.toHashHexStr(Const.user_msg.getSalt()+"cid"+cid+"devType2"+"timeStamp"+time+"token"+
							     Const.user_msg.getToken()+"type2");
						ConnectServices.postServerGood("https://m.campus.example/dynamic/setFabulous", Integer.toString(cid),
								"2", sign, Const.user_msg.getToken(), time);
						// Removes the exact object myLike returned, then lowers the count by one;
						// for example, 3 becomes 2.
						com_msg.get(position).getArrayList_likes().remove(mine);
						com_msg.get(position).setLike(com_msg.get(position).getLike()-1);
						itemHolder.good.setImageResource(R.drawable.no_good_icon);

					}
					// The counter label is set from the updated count, so it matches the like list
					// without waiting for a rebind.
					itemHolder.good_times.setText(Integer.toString(com_msg.get(position).getLike()));
				}
			});
			holder.comment_show.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			holder.share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		


		
		

		return convertView;
	}
	
	/**
	 * Child views of one feed row, looked up once when the row is inflated and reused on every
	 * rebind.
	 */
	public class Holder
	{
		TextView user_nick;
		TextView school;
		TextView com_data_con;
		TextView time;
		TextView browse_times;
		TextView comment_times;
		TextView good_times;
		CircleImageView heading;
		ImageView good;
		ImageView comment_show;
		ImageView share;
		
		MyGridView netUrlList;
		VideoView video;
	}
	


}
