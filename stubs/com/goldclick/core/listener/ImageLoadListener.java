package com.goldclick.core.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the listener interface of an outside library that no registry serves.
 */
public interface ImageLoadListener {
    void loadSuccess(String url, ImageView imageView, Bitmap bitmap);

    void loadErr();
}
