package com.garranex.manis.mobile.payment.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Image cache for Volley's ImageLoader. Every instance shares one static LruCache, so a bitmap
 * stored through one screen is found by the others.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private static final LruCache<String, Bitmap> cache = new LruCache<>(20);

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void addBitmap(String url, Bitmap bitmap) {
        putBitmap(url, bitmap);
    }
}
