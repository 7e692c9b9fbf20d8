/*
 * Lets the user crop a head picture and save it. The path of a local image file arrives in the
 * launching intent's "img_url" extra. That image is decoded, shrunk to half its width and height,
 * and shown in the CircleEdit view. Tapping save extracts a bitmap from that view, writes it as
 * head.png under Const.ROOT_PATH + "/head/", and publishes the saved path through Const.head_url
 * and Const.head_resume before finishing. Both decoded bitmaps are held in fields so onDestroy can
 * recycle them.
 */
package com.zalrenor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.CircleEdit;
import com.zalrenor.utils.FileUtils;
import com.zalrenor.utils.ImageTools;
import com.zalrenor.utils.SystemBarTintManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditHeadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A filesystem path, since BitmapFactory.decodeFile reads it directly rather than fetching a
     * URL.
     */
    private String url_img_data;

    private CircleEdit circle_view;
    private TextView save_img;
    /**
     * The full-size decode is kept after the half-size copy is made so that onDestroy can recycle
     * both.
     */
    private Bitmap bitmap;
    private Bitmap smallBitmap;
    private RelativeLayout back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS and the status bar tint apply only from API 19; older devices
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);  //通知栏所需颜色
        }
        // initUI must run first, because initDADA sets the image on circle_view, which stays null
        // until initUI looks it up.
        initUI();
        initDADA();
    }

    private void initDADA() {

        Bundle url_img = getIntent().getExtras();

        // getExtras returns null when the intent carries no extras; in that case nothing is
        // decoded and the view stays empty.
        if (url_img != null) {
            url_img_data = url_img.get("img_url").toString();
            bitmap = BitmapFactory.decodeFile(url_img_data);

            // 缩小到一半再显示; 无法解码的图片不显示
            if (bitmap != null) {
                // For a 1200x800 file this shows a 600x400 bitmap, and integer division drops odd
                // remainders (e.g. 801 becomes 400).
                smallBitmap = ImageTools.zoomBitmap(bitmap,bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                circle_view.setImageBitmap(smallBitmap);
            }

        }
    }

    private void initUI() {
        setContentView(R.layout.edithead_activity);
        circle_view = (CircleEdit) findViewById(R.id.id_clipImageLayout);
        save_img = (TextView) findViewById(R.id.save_img);
        save_img.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit, and AND with its complement clears only
            // that bit, so other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_img:
                Bitmap result = circle_view.extractBitmap(300);
                String fileName = "head.png";
                // A save is tried only when external storage is present and the head directory was
                // just created or already exists; otherwise the screen closes without writing.
                if (FileUtils.isSDExist()
                        && (FileUtils.createPath(Const.ROOT_PATH + "/head/") == FileUtils.PathStatus.SUCCESS || FileUtils
                        .createPath(Const.ROOT_PATH + "/head/") == FileUtils.PathStatus.EXITS)) {

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(Const.ROOT_PATH + "/head/" + fileName);
                        result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                        // These are reached only after compress, flush and close complete, because
                        // an IOException jumps straight to the catch blocks and leaves the shared
                        // static values unchanged.
                        Const.head_url = Const.ROOT_PATH + "/head/" + fileName;
                        Const.head_resume = true;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // finish runs whether or not the file was written, so a failed save shows the user
                // nothing apart from the printed stack trace.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // smallBitmap stays null when the decode failed or no extras arrived, hence the checks.
        if (smallBitmap != null) {
            smallBitmap.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
