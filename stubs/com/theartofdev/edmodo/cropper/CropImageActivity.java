/*
 * Stand-in for the image cropper library (not served): crops the picture at the source Uri to the
 * largest centred rectangle of the asked proportion, writes it to a file of the app and returns that
 * file's Uri; returns no Uri when the picture can't be read.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent result = new Intent();
        Uri cropped = crop((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        if (cropped != null) {
            result.putExtra(CropImage.EXTRA_RESULT, cropped);
        }
        // This always returns RESULT_OK, even with no Uri, while the library signals a failed crop
        // with its own error result code.
        setResult(RESULT_OK, result);
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null || aspectX <= 0 || aspectY <= 0) {
                return null;
            }
            int width = picture.getWidth();
            int height = (int) ((long) width * aspectY / aspectX);
            if (height > picture.getHeight()) {
                height = picture.getHeight();
                width = (int) ((long) height * aspectX / aspectY);
            }
            Bitmap part = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
            File file = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                part.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
