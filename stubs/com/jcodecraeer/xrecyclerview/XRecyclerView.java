package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the XRecyclerView library, which no registry serves: a plain RecyclerView with no
 * pull-to-refresh header or load-more footer, so the arrow and progress styles are accepted and
 * not drawn.
 */
public class XRecyclerView extends RecyclerView {
    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArrowImageView(int resId) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setRefreshProgressStyle(int style) {
    }
}
