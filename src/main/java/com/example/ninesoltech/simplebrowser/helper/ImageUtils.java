package com.example.ninesoltech.simplebrowser.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures a view as a bitmap and writes bitmaps to JPEG files (tab thumbnails).
 */
public final class ImageUtils {

    /**
     * Returns null when the view has not been laid out yet (no width or height).
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 view needs 8,294,400 bytes,
        // about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality is 80 of 100, and JPEG drops alpha. Write failures are only printed, so
            // callers cannot tell whether the file exists.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
