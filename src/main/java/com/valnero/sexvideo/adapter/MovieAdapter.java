/*
 * Lists movies mixed with ad slots: String entries in items mark ad rows (view type 0), and every
 * other entry is bound as a Movie (type 1) showing its cover image and name. Tapping a movie row
 * opens PlayYoutubeActivity with that Movie as the "bundle_params" extra, then notifies
 * onItemClickListener.
 */
package com.valnero.sexvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnero.sexvideo.R;
import com.valnero.sexvideo.activity.PlayYoutubeActivity;
import com.valnero.sexvideo.model.http.Movie;
import com.valnero.sexvideo.util.ImageLoader;

public class MovieAdapter extends BaseRecyclerAdapter<Object, RecyclerView.ViewHolder> {
    public MovieAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if(getItem(position) instanceof String) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType, so only String entries get the ad layout.
        if(viewType == 0) return new AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false));
        return new MovieViewHolder(inflater.inflate(R.layout.item_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        final Object object = getItem(position);
        //bind data
        try {
            switch (itemType) {
                // Ad rows carry no data of their own; the String entry is not read, and the ad
                // view loads its content each time the row is bound.
                case 0:
                    ((AdViewHolder)holder).adView.loadAd();
                    break;
                case 1:
                    // A non-String entry that is not a Movie throws here; the catch below prints
                    // the error and leaves the row unbound.
                    final Movie model = (Movie) object;
                    final MovieViewHolder vh = (MovieViewHolder) holder;
                    ImageLoader.getInstance().load(model.getPic(), vh.cover);
                    vh.title.setText(model.getName());
                    vh.itemView.setTag(model);
                    // onClick reads the Movie stored in the tag, so taps stay matched to the right
                    // movie after views are recycled.
                    vh.itemView.setOnClickListener(this);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;//movie cover
        TextView title;//movie title

        public MovieViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_intro);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            final Movie movie = (Movie) v.getTag();
            Intent i = new Intent(context, PlayYoutubeActivity.class);
            i.putExtra("bundle_params", movie);
            context.startActivity(i);
            if (onItemClickListener != null) {
                // The listener always receives position 0, whichever row was tapped.
                onItemClickListener.onItemClick(this, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
