/*
 * Shows AddressMsg records as single-text address_list_item rows, each displaying the record's
 * address. Row views are recycled through a Holder kept as the view tag. refresh replaces the
 * backing list reference and triggers a redraw.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.bean.AddressMsg;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;

	/**
	 * This must be non-null; getCount calls size on it.
	 */
	public ArrayList<AddressMsg> add_msg;

	public AddressAdapter(Context ctx,ArrayList<AddressMsg> add_msg) {
		this.context = ctx;
		this.add_msg=add_msg;
		this.inflater = LayoutInflater.from(context);

	}

	public void refresh(ArrayList<AddressMsg> add_msg) {
		this.add_msg=add_msg;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return add_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return add_msg.get(position);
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
		
		// For a null record no text is set, so a recycled row keeps the previous address.
		if(add_msg.get(position)!=null){
			holder.daaress_con.setText(add_msg.get(position).getAddress());
		}
		

		
		

		return convertView;
	}
	
	public class Holder
	{
		/**
		 * The one text view of an address row, cached so it is looked up only once per row view.
		 */
		TextView daaress_con;
	}
	


}
