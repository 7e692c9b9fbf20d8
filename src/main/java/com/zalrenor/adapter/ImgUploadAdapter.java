/*
 * Shows a grid of images taken from a list of path strings. An entry equal to "11111" shows the
 * publishadd drawable. Every other non-null entry is loaded into the cell through the shared
 * ImageLoader instance.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrenor.collegial.R;
import com.zalrenor.utils.ImageLoader;

import java.util.List;

public class ImgUploadAdapter extends BaseAdapter {
    public List<String> img_url;
    public Context context;
    public LayoutInflater inflater;

    public ImgUploadAdapter(Context context, List<String> path) {
        this.context = context;
        this.img_url = path;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws the grid. The new list must not be null, because
     * getCount calls size on it.
     */
    public void refresh(List<String> list) {
        img_url = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return img_url.size();
    }

    @Override
    public Object getItem(int i) {
        return img_url.get(i);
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
            convertView = inflater.inflate(R.layout.img_upload_url, null);
            holder.img = (ImageView) convertView.findViewById(R.id.id_item_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (img_url.get(i) != null) {
            // The check compares the exact string, so the entry draws a local resource and is
            // never passed to the loader.
            if("11111".equals(img_url.get(i))) {
                holder.img.setImageResource(R.drawable.publishadd);
            } else {
                // getInstance is called on each bind with the same two arguments, and the loader
                // then fills holder.img from the path.
                ImageLoader.getInstance(4, ImageLoader.Type.LIFO).loadImage(img_url.get(i), holder.img);
            }
        }
        return convertView;
    }

    public class Holder {
        ImageView img;
    }
}
