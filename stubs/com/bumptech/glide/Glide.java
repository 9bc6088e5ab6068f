/*
 * Stand-in for the Glide image loader (not served by a reachable registry): shows the placeholder,
 * then the decoded file when it exists, centre-cropped.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class Glide {
    public static Glide with(Context context) {
        return new Glide();
    }

    public Request load(File file) {
        return new Request(file);
    }

    public static class Request {
        private final File file;
        private boolean centerCrop;
        private int placeholder;

        Request(File file) {
            this.file = file;
        }

        public Request centerCrop() {
            centerCrop = true;
            return this;
        }

        public Request placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        /**
         * This decodes synchronously on the caller's thread and crops by scale type, whereas real
         * Glide loads asynchronously and crops the bitmap itself.
         */
        public void into(ImageView view) {
            if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (placeholder != 0) view.setImageResource(placeholder);
            Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) view.setImageBitmap(bitmap);
        }
    }
}
