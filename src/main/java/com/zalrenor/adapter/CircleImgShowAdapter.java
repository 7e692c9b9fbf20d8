/*
 * Feeds a grid with images from a list of URL strings, one circle_img_item cell per URL, each
 * loaded with Glide into the cell's ImageView. The circle-post adapters in this package create a
 * new instance per post row from that post's non-video attachment entries. Cells are recycled
 * through a Holder kept as the view tag.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

public class CircleImgShowAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;

	/**
	 * Image URLs, one per grid cell. This must be non-null, since getCount calls size on it.
	 */
	public ArrayList<String> url_msg;

	public CircleImgShowAdapter(Context ctx,ArrayList<String> url_msg) {
		this.context = ctx;
		this.url_msg=url_msg;
		this.inflater = LayoutInflater.from(context);

	}

	public void refresh(ArrayList<String> url_msg) {
		this.url_msg=url_msg;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return url_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return url_msg.get(position);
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

			convertView = inflater.inflate(R.layout.circle_img_item, null);

			holder.img=(ImageView)convertView.findViewById(R.id.id_item_image);


			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}

		// A null URL skips the load, so a recycled cell keeps the image it showed before.
		if(url_msg.get(position)!=null){
		    Glide.with(context)
			.load(url_msg.get(position))
			.into(holder.img);

	    }


		return convertView;
	}

	public class Holder
	{
		ImageView img;

	}



}
