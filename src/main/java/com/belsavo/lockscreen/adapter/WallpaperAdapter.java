/*
 * Shows a grid of 26 bundled wallpaper thumbnails and highlights the one whose position is stored
 * in LockPrefs. The constructor resolves the drawable ids once; binding loads each thumbnail with
 * Picasso, attaches a WallpaperClickListener and sets the highlight. A click stores the new
 * position and redraws every row, which moves the highlight.
 */
package com.belsavo.lockscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.util.LockPrefs;
import com.squareup.picasso.Picasso;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    /**
     * Indexed by adapter position; an entry is 0 when no drawable of the expected name exists,
     * since getIdentifier returns 0 for unknown names.
     */
    protected int[] wallpaperIds;
    protected Context context;

    public WallpaperAdapter(Context context) {
        this.context = context;

        // Init data
        wallpaperIds = new int[26];
        for (int i = 0; i < wallpaperIds.length; i++) {
            // Position i maps to a two-digit, 1-based name, e.g. i = 0 gives "wallpaper_01" and i
            // = 25 gives "wallpaper_26".
            wallpaperIds[i] = context.getResources().getIdentifier("wallpaper_" + String.format("%02d", i + 1), "drawable", context.getPackageName());
        }

    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public RelativeLayout root;
        public ImageView check;


        public WallpaperViewHolder(View v, int viewType) {
            super(v);
            thumb = (ImageView) v.findViewById(R.id.myImageViewThumb);
            root = (RelativeLayout) v.findViewById(R.id.myLayourRoot);
            check = (ImageView) v.findViewById(R.id.myImageViewCheck);
        }
    }

    // Create new views (invoked by the layout manager)
    public WallpaperViewHolder createWallpaperViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_thumd, parent, false);
        return new WallpaperViewHolder(v, viewType);

    }

    public void bindWallpaper(final WallpaperViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Picasso
                .with(context)
                .load(wallpaperIds[position])
                .resize(300, 300)
                .placeholder(R.drawable.ic_loading)
                .into(holder.thumb);
        // The listener captures this bind's position, so it is replaced each time a recycled
        // holder is bound again.
        holder.thumb.setOnClickListener(new WallpaperClickListener(this, position));

        // The stored preference is compared with the adapter position, not a drawable id, matching
        // what WallpaperClickListener saves.
        if (position == LockPrefs.getWallpaperResource(context)) {
            // Selected cell: green background with the check mark shown.
            holder.root.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.check.setVisibility(View.VISIBLE);
        } else {
            // Alpha 00 makes the background fully transparent, and GONE hides the check mark
            // without keeping its space.
            holder.root.setBackgroundColor(Color.parseColor("#00ffffff"));
            holder.check.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final WallpaperViewHolder holder, final int position) {
        bindWallpaper(holder, position);
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWallpaperViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return wallpaperIds != null ? wallpaperIds.length : 0;
    }
}
