/*
 * Base for RecyclerView adapters that keep their rows in a list and also act as HTTP callbacks.
 * The constructor wraps the adapter itself in a ResponseHandler, so requests started with that
 * handler report back to the onSuccess, onError and onComplete hooks, which are empty here for
 * subclasses to override. Subclasses bind rows, read selectedPosition and route clicks to
 * onItemClickListener.
 */
package com.valnero.sexvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.valnero.sexvideo.R;
import com.valnero.sexvideo.http.HttpResponse;
import com.valnero.sexvideo.http.ResponseCallback;
import com.valnero.sexvideo.http.ResponseHandler;
import com.valnero.sexvideo.view.SmartAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener, ResponseCallback {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected OnItemClickListener onItemClickListener;//item click listener

    /**
     * Starts at 0 as an int field default, so the first row counts as selected until it is
     * changed.
     */
    protected int selectedPosition;

    protected ResponseHandler handler;

    public BaseRecyclerAdapter(Context context) {
        // The handler holds this adapter through a soft reference, so responses stop arriving once
        // the adapter is reclaimed.
        handler = new ResponseHandler(this);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<T>();
    }

    public void clear() {
        items.clear();
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean add(T item) {
        return items.add(item);
    }

    public boolean addAll(List<T> newItems) {
        return items.addAll(newItems);
    }

    /**
     * @return the item at the position, or null when the position is past the end
     */
    public T getItem(int position) {
        // Only the upper bound is checked; with four items, position 4 returns null.
        if (position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onSuccess(HttpResponse response) {
    }

    @Override
    public void onError(HttpResponse response) {
    }

    @Override
    public void onComplete(HttpResponse response) {
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so two equal items get the same id.
        setHasStableIds(true);
        return getItem(position).hashCode();
    }

    public static interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<?> parent, int pos);
    }

    /**
     * Row holder for ad slots, used by MovieAdapter for its String placeholder entries.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        SmartAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.item_ad);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
