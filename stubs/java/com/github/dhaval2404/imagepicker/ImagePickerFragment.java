// Stand-in for the dhaval2404 ImagePicker library (image picker), written from the app's callers; see README.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The picker's invisible helper, added to the asking fragment: it starts the system's picker,
 * makes the image the builder asked for and hands its Uri to the asking fragment.
 */
public final class ImagePickerFragment extends Fragment {
    static final String TAG = "ImagePicker";
    static final String CROP_X = "cropX";
    static final String CROP_Y = "cropY";
    static final String MAX_BYTES = "maxBytes";
    static final String MAX_WIDTH = "maxWidth";
    static final String MAX_HEIGHT = "maxHeight";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE),
                    ImagePicker.REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap picked = decode(data.getData());
                if (picked == null) {
                    throw new IOException("Not an image: " + data.getData());
                }
                result = new Intent().setData(Uri.fromFile(save(picked)));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot make the picked image", e);
            }
        }
        Fragment asker = getParentFragment();
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (asker != null) {
            // A failure comes back here as RESULT_CANCELED without data; the library reports it as
            // ImagePicker.RESULT_ERROR, with a message read by ImagePicker.getError.
            asker.onActivityResult(ImagePicker.REQUEST_CODE, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        }
    }

    /** Reads the image, skipping pixels of one much larger than the size asked for. */
    private Bitmap decode(Uri uri) throws IOException {
        Context context = requireContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int maxWidth = requireArguments().getInt(MAX_WIDTH, 0);
        int maxHeight = requireArguments().getInt(MAX_HEIGHT, 0);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth * 2
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight * 2) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Crops, scales and compresses the image as asked and writes it to the app's files. */
    private File save(Bitmap bitmap) throws IOException {
        Bundle arguments = requireArguments();
        float cropX = arguments.getFloat(CROP_X, 0);
        float cropY = arguments.getFloat(CROP_Y, 0);
        if (cropX > 0 && cropY > 0) {
            float ratio = cropX / cropY;
            int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratio));
            int height = Math.min(bitmap.getHeight(), Math.round(width / ratio));
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                    Math.max(1, width), Math.max(1, height));
        }
        int maxWidth = arguments.getInt(MAX_WIDTH, 0);
        int maxHeight = arguments.getInt(MAX_HEIGHT, 0);
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        long maxBytes = arguments.getLong(MAX_BYTES, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxBytes > 0 && bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File folder = new File(requireContext().getFilesDir(), "image_picker");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file;
    }
}
