/*
 * Keeps a bitmap given before showing and, when the dialog is created, wraps it in a bare
 * ImageView inside a plain Dialog.
 */
package com.melvelin.sagencyapp.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one picture, e.g. an exam ticket's, over the screen; a tap outside closes it.
 */
public class ImageViewerDialog extends DialogFragment {
    private Bitmap bitmap;

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        // onCreateDialog reads the bitmap once, so setImageBitmap must be called before show();
        // without it the view stays empty.
        imageView.setImageBitmap(bitmap);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(imageView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
