/*
 * Acts on the wallpaper dialog's choice by position: 0 opens the wallpaper grid, 1 starts the
 * camera writing to a new temp file, and any other opens a gallery chooser. Camera and gallery
 * results return to MainActivity.onActivityResult under request codes 1 and 2.
 */
package com.belsavo.lockscreen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class WallpaperChoiceListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	WallpaperChoiceListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
            activity.openWallpaperPicker();
        } else if (which == 1) {				                   			
        	Intent intentCapture = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is tmp_avatar_ plus the current millis, the prefix onActivityResult deletes
            // after cropping; the Uri is kept on the activity because case 1 reads imageUri, not
            // the result intent.
            activity.imageUri = Uri.fromFile(new File(
                    Environment.getExternalStorageDirectory(), "tmp_avatar_"
                            + String.valueOf(System.currentTimeMillis()) + ".jpg"));
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
            try {
            	intentCapture.putExtra("return-data", true);
                activity.startActivityForResult(intentCapture, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				intent.putExtra("output", activity.imageUri);
				Intent photoPickerIntent = Intent.createChooser(
						intent, "Complete action using");
				activity.startActivityForResult(photoPickerIntent, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}					
        }
	}
}
