/*
 * Adapter for saved accounts, one row per PhoneMsg showing only its phone number. The list is held
 * by reference, and refresh swaps in a new one and redraws. The list must not be null, because
 * getCount reads its size.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.bean.PhoneMsg;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

/**
 * 记住的账号列表
 */
public class PhonesAdapter extends BaseAdapter {
	public LayoutInflater inflater;

	public ArrayList<PhoneMsg> phones;

	public PhonesAdapter(Context ctx, ArrayList<PhoneMsg> phones) {
		this.phones = phones;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Replaces the whole list rather than merging; notifyDataSetChanged makes the view re-query
	 * the count and the rows.
	 */
	public void refresh(ArrayList<PhoneMsg> phones) {
		this.phones = phones;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return phones.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; rows are reused through convertView when the list
			// recycles them.
			convertView = inflater.inflate(R.layout.address_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.address_con)).setText(phones.get(position).getPhone());
		return convertView;
	}
}
