package com.nornenix;

import android.app.Activity;
import android.net.Uri;

/**
 * An image source for the KYC documents. NPTempActivity hosts it: start() asks the source for an
 * image (request code 200), and the picked image is handed to the listener.
 */
public abstract class ImagePickerBase {
    protected final Activity activity;
    protected Activity hostActivity;
    protected Uri selectedUri;
    protected String title, subtitle;
    protected int color;
    private ImagePickerBuilder.OnImagePickedListener pickedListener;
    private ImagePickerBuilder.OnCancelListener cancelListener;

    protected ImagePickerBase(Activity activity) {
        this.activity = activity;
    }

    public abstract void setSelectedUri(Uri uri);

    protected abstract void launchGalleryIntent();

    /** Callers pass a colour here (Color.CYAN), whatever its name says. */
    public void setMaxCount(int color) { this.color = color; }
    public void setTitle(String title) { this.title = title; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setOnImagePickedListener(ImagePickerBuilder.OnImagePickedListener listener) { pickedListener = listener; }
    public void setOnCancelListener(ImagePickerBuilder.OnCancelListener listener) { cancelListener = listener; }

    public void attach(Activity host) {
        hostActivity = host;
    }

    public void start() {
        launchGalleryIntent();
    }

    public Uri getCameraUri() {
        return selectedUri;
    }

    public void setPickedUri(Uri uri) {
        setSelectedUri(uri);
    }

    /** Hands the picked image to the listener and closes the host. */
    public void processImage() {
        onCropped(selectedUri);
    }

    public void onCropped(Uri uri) {
        if (uri != null && pickedListener != null) pickedListener.onImagePicked(uri);
        else if (cancelListener != null) cancelListener.onCancel();
        hostActivity.finish();
    }

    public void onPermissionResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) start();
        else hostActivity.finish();
    }
}
