/*
 * Handles a click on an image-source choice. Type 0 asks the permission helper to pick an image
 * from the camera, and any other type picks from the gallery. Either way, the confirm dialog is
 * dismissed after the pick request is made.
 */
package app.dialog;

import android.view.View;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;

import app.common.ConfirmClickListener;

import app.helpers.PermissionHelper;

public final class ImageSourceClickListener implements View.OnClickListener {
    public final int type;
    public final ConfirmClickListener dialog;
    public final PermissionHelper callback;

    public ImageSourceClickListener(PermissionHelper callback, ConfirmClickListener dialog, int type) {
        this.type = type;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 selects the camera, so every other value falls through to the gallery, including
        // negative or unexpected ones.
        switch (this.type) {
            case 0:
                this.callback.pickImage(ImageProvider.CAMERA);
                this.dialog.dismiss();
                return;
            default:
                this.callback.pickImage(ImageProvider.GALLERY);
                this.dialog.dismiss();
                return;
        }
    }
}
