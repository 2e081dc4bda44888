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
    public void onClientChange(boolean flag) {
        if (flag) {
            lockscreenService.playState = PlaybackState.STATE_STOPPED;

        } else {
            lockscreenService.playState = PlaybackState.STATE_PLAYING;
        }
        lockscreenService.updatePlaybackViews(false);
        lockscreenService.updatePlayButton();
    }

    @Override
    public void onClientPlaybackStateUpdate(int i) {
        lockscreenService.playState = i;
        lockscreenService.updatePlaybackViews(false);
        lockscreenService.updatePlayButton();
    }

    @Override
    public void onClientPlaybackStateUpdate(int i, long l, long l1, float f) {
        lockscreenService.playState = i;
        lockscreenService.updatePlaybackViews(false);
        lockscreenService.updatePlayButton();
    }

    @Override
    public void onClientTransportControlUpdate(int i) {

    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataeditor) {
        String s = metadataeditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null);
        String s1 = metadataeditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null);

        if (lockscreenService.songTitleText != null) {
            lockscreenService.songTitleText.setText(s);
            lockscreenService.artistText.setText(s1);
            lockscreenService.artworkImageView.setImageBitmap(metadataeditor.getBitmap(100, BitmapFactory.decodeResource(lockscreenService.getResources(), R.drawable.ic_home_music)));
            lockscreenService.updatePlaybackViews(false);
        }
    }

}
