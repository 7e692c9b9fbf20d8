/*
 * Loads local image files into ImageViews. A cache hit shows at once; otherwise a pool thread
 * decodes a downsampled bitmap, caches it and posts it to the main thread. The newest request is
 * decoded first, and each view's tag holds its latest path so stale results are dropped.
 */
package com.zalrenor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalrenor.collegial.R;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地图片加载: 线程池后台解码(后加入的先加载), 按控件大小缩小, 内存缓存
 */
public class ImageLoader {

    public enum Type {
        LIFO
    }

    private static ImageLoader instance;
    private final ThreadPoolExecutor pool;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds up to one eighth of the heap limit, counted in bitmap bytes through sizeOf.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ImageLoader(int threadCount) {
        LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                // ThreadPoolExecutor queues work through offer, so sending it to the head makes
                // idle workers take the most recent request first.
                return offerFirst(task);
            }
        };
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.SECONDS, tasks);
    }

    /**
     * Only the first call's thread count is used; later calls return the same instance.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount);
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // Tagged before the cache check so that any pending decode for an earlier path no longer
        // matches.
        imageView.setTag(R.id.id_item_image, path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // An unlaid-out view reports 0, so a 200-pixel target is used instead.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : 200;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : 200;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread because the view may have been given another
                        // path while decoding.
                        if (path.equals(imageView.getTag(R.id.id_item_image))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * The first pass reads only the size; the sample doubles while a further halving still covers
     * the target. E.g. 1600x1200 into 200x200: 2, then 4, then 1200/8=150 stops it, decoding
     * 400x300. An unreadable file decodes to null, which run() skips.
     */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
