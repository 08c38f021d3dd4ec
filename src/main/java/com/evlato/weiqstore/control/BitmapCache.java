/*
 * Holds decoded bitmaps in one process-wide LRU cache that Volley's ImageLoader reads and fills
 * through getBitmap and putBitmap, keyed by the loader's cache key string. The size budget is
 * counted in kilobytes and fixed from the runtime heap limit when getInstance first builds the
 * single instance.
 */
package com.evlato.weiqstore.control;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache{

    private LruCache<String, Bitmap> cache;

    private static volatile BitmapCache instance;

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);

        Log.d("ImageCacheByUrl","add bitmap to image cache:" + url);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    /**
     * 获取大小为 w 0 h 0 的的图片缓存，用于特殊图片的调用
     */
    public Bitmap getSizedBitmap(String url){
        // Adds a zero-width, zero-height marker in front of the URL, so this only finds entries
        // that were stored under that exact prefixed key.
        return getBitmap("#W0#H0" + url );
    }

    public static BitmapCache getInstance(){
        if(instance == null){
            Log.d("ImageCache",".........................null");
            synchronized (BitmapCache.class){
                // Double-checked creation; the volatile field lets other threads see the fully
                // built instance.
                if(instance == null) instance = new BitmapCache();
            }
        }
        return instance;
    }

    private  BitmapCache(){
        // Heap limit in KB; for example, a 256 MB limit gives 262144 KB and a cache budget of
        // 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大可用内存值的1/8作为缓存的大小。
        int cacheSize = maxMemory / 8;

        Log.d("ImageCache","........................." + cacheSize);

        cache = new LruCache<String, Bitmap>(cacheSize){
            // 以KB计算每张图片占用的大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same KB unit as cacheSize; without this override, LruCache counts
                // each entry as one.
                return value.getByteCount() / 1024;
            }
        };

    }

}
