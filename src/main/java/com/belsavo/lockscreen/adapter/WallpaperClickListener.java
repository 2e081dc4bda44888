/*
 * On a thumbnail click, switches the wallpaper source back to the bundled set, saves the clicked
 * position, then rebinds every row so the highlight moves to the new choice.
 */
package com.belsavo.lockscreen.adapter;

import android.view.View;

import com.belsavo.lockscreen.util.LockPrefs;

class WallpaperClickListener implements View.OnClickListener {
    final WallpaperAdapter adapter;
    final int position;

    WallpaperClickListener(WallpaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LockPrefs.setWallpaperFromMediaStore(adapter.context, false);
        LockPrefs.setWallpaperResource(adapter.context, position);
        adapter.notifyDataSetChanged();
    }
}
