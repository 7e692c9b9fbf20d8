/*
 * Feeds a grid of home-menu cells. Each cell shows the drawable at icon[i] as its background with
 * the text at icon_title[i] above it, and reused cells keep their views in a Holder.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.collegial.R;

public class HomeMainAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Drawable resource ids, parallel to icon_title. The cell count comes from this array, so
     * icon_title must be at least as long.
     */
    public int[] icon;
    public String[] icon_title;

    public HomeMainAdapter(Context context, int[] icon, String[] title) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.icon = icon;
        this.icon_title = title;
    }


    @Override
    public int getCount() {
        return icon.length;
    }

    /**
     * Returns the boxed drawable id, not the title.
     */
    @Override
    public Object getItem(int i) {
        return icon[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.grid_view_main, null);
            holder.title = (TextView) convertView.findViewById(R.id.main_title);
            holder.show_icon = (ImageView) convertView.findViewById(R.id.main_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A null title skips both the text and the icon, so a reused cell keeps its previous
        // content.
        if (icon_title[i] != null) {
            holder.title.setText(icon_title[i]);
            holder.show_icon.setBackgroundResource(icon[i]);
        }
        return convertView;
    }

    public class Holder {
        TextView title;
        ImageView show_icon;
    }

}
