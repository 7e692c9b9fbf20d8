/*
 * Binds SchoolCircleMsg posts to rows showing the post's day and month, its text and a grid of
 * attached images. On each bind, getView splits the post's comma-separated attachment string into
 * image and video entries. It then builds a fresh CircleImgShowAdapter from the image entries for
 * that row's grid. Rows are recycled through a Holder stored as the view tag.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.view.MyGridView;

import java.util.ArrayList;

public class AddedFriendsCircleAdapter extends BaseAdapter {
	/**
	 * Holds only the grid adapter made during the latest bind. Each row's grid keeps its own
	 * instance through setAdapter.
	 */
	private CircleImgShowAdapter cisAdapter;
	public Context context;
	public LayoutInflater inflater;
	public Handler hanlder;

	public ArrayList<SchoolCircleMsg> com_msg;

	public AddedFriendsCircleAdapter(Context ctx,ArrayList<SchoolCircleMsg> com_msg,Handler hanlder) {
		this.context = ctx;
		this.com_msg=com_msg;
		this.inflater = LayoutInflater.from(context);
		this.hanlder=hanlder;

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
			
			convertView = inflater.inflate(R.layout.added_friends_circle, null);
			
			holder.date_days=(TextView)convertView.findViewById(R.id.date_days);
			holder.date_months=(TextView)convertView.findViewById(R.id.date_months);
			holder.publish=(TextView)convertView.findViewById(R.id.publish);
			holder.netUrlList = (MyGridView) convertView.findViewById(R.id.img_show);
			holder.video=(VideoView)convertView.findViewById(R.id.video);



			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		if(com_msg.get(position)!=null){
			String data=com_msg.get(position).getCreatTime();
			// The creation time is read by fixed positions in a yyyy-MM-dd layout: characters 8–9
			// give the day and 5–6 give the month. Strings of 9 characters or fewer skip both date
			// views.
			if(data.length()>9){
				holder.date_days.setText(data.substring(8,10));
				// Parsing drops a leading zero, so a month field of 03 shows as 3月. A non-numeric
				// month field throws NumberFormatException.
				int monthse=Integer.parseInt(data.substring(5,7));
				holder.date_months.setText(Integer.toString(monthse)+"月");
			}
			holder.publish.setText(com_msg.get(position).getContent());
			
			// The literal text null counts the same as a missing or empty attachment string.
			if(com_msg.get(position).getAnnex()!=null&&!"".equals(com_msg.get(position).getAnnex())&&!"null".equals(com_msg.get(position).getAnnex())){

				// Example: a.jpg,b.mp4,c.png gives images a.jpg and c.png and video b.mp4. Any
				// entry containing .mp4 anywhere in it counts as video.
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
					// A new grid adapter is made on every bind, so a recycled row's grid only
					// lists this post's image entries.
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
		

		}
		

		
		

		return convertView;
	}
	
	/**
	 * Child views of one circle row, cached as the row's tag.
	 */
	public class Holder
	{	TextView date_days;
		TextView date_months;
		TextView publish;
		
		MyGridView netUrlList;
		VideoView video;
	}
	


}
