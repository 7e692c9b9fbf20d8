/*
 * Lets the user pick photos found under the public DCIM and Pictures folders. In single mode one
 * photo is handed to EditHeadActivity for cropping; in multi mode several are added to the static
 * Const.mSelectedImage list. onCreate styles the status bar, builds the grid in initUI, then fills
 * it in initDATA by scanning both folders recursively and sorting newest first. In multi mode,
 * taps toggle paths in Const.SelectedImage up to freeSlots. The confirm button moves them into
 * Const.mSelectedImage ahead of the "11111" entry, while the back button drops them. Both
 * collections are static, so their contents outlive this screen.
 */
package com.zalrenor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ImageLoader;
import com.zalrenor.utils.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择图片: adapter=1 选一张去裁剪头像; adapter=2 为发布选多张(共9张)
 */
public class HeadingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cap on photos counted across Const.mSelectedImage and this screen's picks; freeSlots is
     * derived from it.
     */
    private static final int MAX_IMAGES = 9;
    /**
     * Absolute paths of every image found, newest first once initDATA has sorted them; the grid
     * shows this list by position.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Value of the "adapter" extra, 1 when absent; only 2 enables multi-select, and any other
     * value takes the single-photo path.
     */
    private int adapterType;
    /**
     * How many more photos may be picked on this visit, fixed once in initDATA.
     */
    private int freeSlots;
    private TextView confirm;
    private BaseAdapter imageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView in initUI, since a window feature cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status flag exists from API 19; below that the default status bar stays.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        // initUI has to run first, because initDATA writes to confirm and notifies imageAdapter,
        // both created there.
        initUI();
        initDATA();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // The flag change only takes effect once the edited params are handed back through
        // setAttributes.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initUI() {
        setContentView(R.layout.heading_activity);
        findViewById(R.id.back).setOnClickListener(this);
        confirm = (TextView) findViewById(R.id.save_img);
        confirm.setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.grid_upload);
        imageAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused; inflating with parent but attachToRoot false gives
                // the grid's layout params without adding the view twice.
                if (convertView == null) {
                    convertView = LayoutInflater.from(HeadingActivity.this).inflate(R.layout.circle_img_item, parent, false);
                }
                ImageView img = (ImageView) convertView.findViewById(R.id.id_item_image);
                // Both the image and its filter are set on each bind, with the filter reset to
                // transparent when the path is not picked, because a recycled cell may still carry
                // a previous path's dim.
                String path = images.get(position);
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, img);
                // 选中的图片变暗
                img.setColorFilter(Const.SelectedImage.contains(path) ? Color.argb(140, 0, 0, 0) : Color.TRANSPARENT);
                return convertView;
            }
        };
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks map to paths by position, the same index the adapter uses.
                pick(images.get(position));
            }
        });
    }

    private void initDATA() {
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing key both give 1.
        adapterType = extras == null ? 1 : extras.getInt("adapter", 1);
        // 已选的图片不算"添加"格子
        int chosen = Const.mSelectedImage.size() - (Const.mSelectedImage.contains("11111") ? 1 : 0);
        // Example: mSelectedImage holds three photos plus the "11111" entry, so size is 4, chosen
        // is 3 and freeSlots is 6; four photos without the entry give 5.
        freeSlots = MAX_IMAGES - chosen;
        // The confirm button is shown only in multi mode; single mode leaves on the first tap.
        confirm.setVisibility(adapterType == 2 ? View.VISIBLE : View.GONE);
        // Missing or unreadable folders add nothing, because findImages returns early when
        // listFiles gives null.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(images, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Comparing b before a reverses the order so newer files come first: a modified at
                // 100 and b at 200 gives a positive result, placing b ahead.
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        // The count can start above zero if Const.SelectedImage still holds earlier picks.
        updateConfirm();
        imageAdapter.notifyDataSetChanged();
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercasing makes the extension test case-insensitive, so ".JPG" also matches.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Recurses into every subfolder with no depth limit.
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    private void pick(String path) {
        // Any type other than 2, including 1, opens the editor with this path and closes the
        // picker without touching the selection.
        if (adapterType != 2) {
            Intent edit = new Intent(this, EditHeadActivity.class);
            edit.putExtra("img_url", path);
            startActivity(edit);
            finish();
            return;
        }
        // Taps toggle: a picked path is removed, and an unpicked one is added only while the count
        // is below freeSlots. Example: with freeSlots 6 and six picked, a seventh path is ignored,
        // but any of the six can still be removed.
        if (Const.SelectedImage.contains(path)) {
            Const.SelectedImage.remove(path);
        } else if (Const.SelectedImage.size() < freeSlots) {
            Const.SelectedImage.add(path);
        }
        // Refreshes the label and the grid so the count and the dimmed cells match the new
        // selection.
        updateConfirm();
        imageAdapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        confirm.setText("确定(" + Const.SelectedImage.size() + "/" + freeSlots + ")");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Discards this visit's picks so the next opening starts empty; mSelectedImage is
                // left as it was.
                Const.SelectedImage.clear();
                finish();
                break;
            case R.id.save_img:
                // 选中的图片放在"添加"格子前面
                int tile = Const.mSelectedImage.indexOf("11111");
                // Example: mSelectedImage [p1, "11111"] with picks [p2, p3] becomes [p1, p2, p3,
                // "11111"]; with no such entry the picks are appended at the end.
                Const.mSelectedImage.addAll(tile < 0 ? Const.mSelectedImage.size() : tile, Const.SelectedImage);
                // Cleared only after the insert, so the inserted paths stay in mSelectedImage and
                // the next visit starts empty.
                Const.SelectedImage.clear();
                // Only confirm sets RESULT_OK; back finishes without a result code.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
