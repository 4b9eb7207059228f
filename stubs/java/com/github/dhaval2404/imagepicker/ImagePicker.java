// Stand-in for the dhaval2404 ImagePicker library (image picker), written from the app's callers; see README.
package com.github.dhaval2404.imagepicker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Picks an image for a fragment: the system's picker chooses it, the image is
 * cropped to the asked aspect ratio, scaled into the asked size and compressed under the asked
 * file size, then written to the app's files. The fragment gets it in
 * {@code onActivityResult(REQUEST_CODE, RESULT_OK, data)}, with the file's Uri as {@code data.getData()}.
 */
public final class ImagePicker {
    public static final int REQUEST_CODE = 2404;

    private ImagePicker() {
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static final class Builder {
        private final Fragment fragment;
        private final Bundle options = new Bundle();

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /** Crops the image to the aspect ratio x:y, around its centre. */
        public Builder crop(float x, float y) {
            // The crop area is fixed here; the library opens a crop screen where the user places
            // it.
            options.putFloat(ImagePickerFragment.CROP_X, x);
            options.putFloat(ImagePickerFragment.CROP_Y, y);
            return this;
        }

        /** Compresses the image until its file is at most maxSize kilobytes. */
        public Builder compress(int maxSize) {
            options.putLong(ImagePickerFragment.MAX_BYTES, maxSize * 1024L);
            return this;
        }

        /** Scales the image down until it fits width by height pixels. */
        public Builder maxResultSize(int width, int height) {
            options.putInt(ImagePickerFragment.MAX_WIDTH, width);
            options.putInt(ImagePickerFragment.MAX_HEIGHT, height);
            return this;
        }

        public void start() {
            // Only the system picker opens here; the library by default offers camera or gallery
            // first.
            ImagePickerFragment picker = new ImagePickerFragment();
            picker.setArguments(options);
            fragment.getChildFragmentManager().beginTransaction().add(picker, ImagePickerFragment.TAG).commit();
        }
    }
}
