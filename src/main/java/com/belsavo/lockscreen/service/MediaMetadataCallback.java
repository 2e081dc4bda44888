/*
 * Media controller callback that, on each metadata change, reads the title, artist, album artist
 * and album strings from the new MediaMetadata.
 */
package com.belsavo.lockscreen.service;

import android.annotation.TargetApi;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class MediaMetadataCallback extends MediaController.Callback {
    final RemoteControllerService remoteControllerService;

    MediaMetadataCallback(RemoteControllerService remotecontrollerservice)
    {
        super();
        remoteControllerService = remotecontrollerservice;
    }

    @Override
    public void onMetadataChanged(MediaMetadata mediametadata) {
        // Null metadata is skipped.
        if (mediametadata != null) {
            // These literal keys are the same strings as the MediaMetadata METADATA_KEY_TITLE,
            // METADATA_KEY_ARTIST, METADATA_KEY_ALBUM_ARTIST and METADATA_KEY_ALBUM constants.
            mediametadata.getString("android.media.metadata.TITLE");
            mediametadata.getString("android.media.metadata.ARTIST");

            mediametadata.getString("android.media.metadata.ALBUM_ARTIST");
            mediametadata.getString("android.media.metadata.ALBUM");
        }
    }
}
