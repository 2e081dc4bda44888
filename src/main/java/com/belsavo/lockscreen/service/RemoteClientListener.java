/*
 * Feeds RemoteController client updates into LockscreenService. Client and playback-state changes
 * set playState and then refresh the playback views and the play button. Metadata updates fill in
 * the title, artist and artwork views.
 */
package com.belsavo.lockscreen.service;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.media.session.PlaybackState;

import com.belsavo.lockscreen.R;

class RemoteClientListener implements RemoteController.OnClientUpdateListener {
    final LockscreenService lockscreenService;

    RemoteClientListener(LockscreenService lockscreenservice)
    {
        super();
        lockscreenService = lockscreenservice;
    }

    @Override
    public void onClientChange(boolean clearing) {
        // This callback carries no state value, so a cleared client is treated as stopped and any
        // other client change as playing.
        if (clearing) {
            lockscreenService.playState = PlaybackState.STATE_STOPPED;

        } else {
            lockscreenService.playState = PlaybackState.STATE_PLAYING;
        }
        lockscreenService.updatePlaybackViews(false);
        lockscreenService.updatePlayButton();
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        // The state value is stored unchanged as playState.
        lockscreenService.playState = state;
        lockscreenService.updatePlaybackViews(false);
        lockscreenService.updatePlayButton();
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        // Timing, position and speed are not used; only the state is stored, as in the
        // single-argument form.
        lockscreenService.playState = state;
        lockscreenService.updatePlaybackViews(false);
        lockscreenService.updatePlayButton();
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {

    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataeditor) {
        // A missing title or artist gives null, and the text views then show nothing.
        String title = metadataeditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null);
        String artist = metadataeditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null);

        // Only songTitleText is null-checked; artistText and artworkImageView are used whenever it
        // exists.
        if (lockscreenService.songTitleText != null) {
            lockscreenService.songTitleText.setText(title);
            lockscreenService.artistText.setText(artist);
            // getBitmap falls back to the decoded ic_home_music drawable when the client supplied
            // no bitmap under key 100.
            lockscreenService.artworkImageView.setImageBitmap(metadataeditor.getBitmap(100, BitmapFactory.decodeResource(lockscreenService.getResources(), R.drawable.ic_home_music)));
            lockscreenService.updatePlaybackViews(false);
        }
    }

}
