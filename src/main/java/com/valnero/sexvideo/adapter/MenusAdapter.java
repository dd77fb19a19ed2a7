/*
 * Shows the menu names as a selectable list. The row whose position equals selectedPosition is
 * drawn activated, and a tap moves the selection and then tells onItemClickListener which index
 * was chosen.
 */
package com.valnero.sexvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnero.sexvideo.R;
import com.valnero.sexvideo.model.http.MainMenu;

public class MenusAdapter extends BaseRecyclerAdapter<MainMenu, MenusAdapter.MenuViewHolder> {
    public MenusAdapter(Context context) {
        super(context);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MenuViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(inflater.inflate(R.layout.item_main_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(MenuViewHolder holder, int position) {
        final MainMenu menu = getItem(position);
        holder.label.setText(menu.name);
        holder.label.setActivated(position == selectedPosition);
        // The MainMenu travels in the tag so onClick can find its index again with indexOf, which
        // relies on MainMenu equality.
        holder.label.setTag(menu);
        holder.label.setOnClickListener(this);
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView label;//menu name

        public MenuViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_menu);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            final MainMenu menu = (MainMenu) v.getTag();
            // setSelected returns false when the tapped row is already selected, so re-tapping
            // that row does not notify the listener.
            if (!setSelected(items.indexOf(menu))) return;
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(this, items.indexOf(menu));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final boolean setSelected(int position) {
        // Example: with row 0 selected, setSelected(2) stores 2, rebinds rows 0 and 2 so their
        // activated state updates, and returns true; -1 as the old value means there is no row to
        // refresh.
        if (position == selectedPosition)
            return false;
        int oldPos = selectedPosition;
        selectedPosition = position;
        if (oldPos != -1) notifyItemChanged(oldPos);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
