/*
 * Lists CollegeMsg records by name, reusing the address_list_item layout and its address_con text
 * view from the address list. Each row shows the record's getScname value. Rows are recycled
 * through a Holder tag, and refresh swaps in a new list reference and redraws.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.bean.CollegeMsg;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

public class CollegeAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;

	/**
	 * This must be non-null; getCount calls size on it.
	 */
	public ArrayList<CollegeMsg> cc_msg;

	public CollegeAdapter(Context ctx,ArrayList<CollegeMsg> cc_msg) {
		this.context = ctx;
		this.cc_msg=cc_msg;
		this.inflater = LayoutInflater.from(context);

	}

	public void refresh(ArrayList<CollegeMsg> cc_msg) {
		this.cc_msg=cc_msg;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cc_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return cc_msg.get(position);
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

			convertView = inflater.inflate(R.layout.address_list_item, null);

			holder.daaress_con=(TextView)convertView.findViewById(R.id.address_con);



			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		
		// For a null record no text is set, so a recycled row keeps the previous name.
		if(cc_msg.get(position)!=null){
			holder.daaress_con.setText(cc_msg.get(position).getScname());
		}
		

		
		

		return convertView;
	}
	
	/**
	 * The holder field keeps the address-style name because the row uses the address layout's view
	 * id.
	 */
	public class Holder
	{
		TextView daaress_con;
	}
	


}
