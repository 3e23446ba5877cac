/*
 * Holds one image source's state and turns whatever the source yields into a size-bounded JPEG for
 * the listeners. The host activity must call attach before start, because launching, decoding and
 * finishing all go through hostActivity. start asks the subclass to launch its intent, and a
 * returned URI comes back through setPickedUri. processImage then decodes that URI, writes the
 * result to the cache and reports it through onCropped, which finishes the host whatever the
 * outcome.
 */
package com.nornenix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An image source for the KYC documents. NPTempActivity hosts it: start() asks the source for an
 * image (request code 200), and the picked image is handed to the listener.
 */
public abstract class ImagePickerBase {
    /**
     * The activity that built the picker; launching, file work and finishing use hostActivity
     * instead, which attach sets.
     */
    protected final Activity activity;
    protected Activity hostActivity;
    protected Uri selectedUri;
    protected String title, subtitle;
    protected int color;
    /**
     * At most one listener of each kind is held, and a later setter replaces the earlier one.
     */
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

    /**
     * Goes through the subclass's setSelectedUri, so each subclass decides how a returned URI
     * replaces the one it prepared.
     */
    public void setPickedUri(Uri uri) {
        setSelectedUri(uri);
    }

    /** The longer side of the image handed on, in pixels. */
    private static final int MAX_SIDE = 1024;

    /**
     * Does the crop step's work: the picked image, at most MAX_SIDE pixels on its longer side, is
     * written to a .jpg file in the cache and that file is handed to the listener, whatever the
     * source gave (a gallery's content URI has no extension, a phone photo is several MB).
     */
    public void processImage() {
        // Stays null when decoding or writing fails, so onCropped below reports a cancel rather
        // than a pick.
        Uri file = null;
        try {
            file = writeBounded(selectedUri);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        onCropped(file);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes at a
     * power-of-two sample size, and a final exact scale brings the longer side down to MAX_SIDE.
     * It returns null when the data cannot be decoded.
     */
    private Uri writeBounded(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = hostActivity.getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The loop below doubles the sample size while one more halving would still leave the
        // longer side at or above MAX_SIDE, so only the exact scale further down takes it to the
        // limit. For 4000x3000: 4000/2 = 2000 >= 1024 gives 2, then 4000/4 = 1000 < 1024 stops, so
        // the image decodes at about 2000x1500. Images at or under 2047 px stay at 1.
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap;
        try (InputStream in = hostActivity.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // A null bitmap means undecodable data, and the null result reaches processImage as a
        // cancel.
        if (bitmap == null) return null;
        // Math.min(1f, …) leaves images already within MAX_SIDE at their size. Continuing the
        // example, 1024/2000 = 0.512 turns 2000x1500 into 1024x768.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // createTempFile puts a unique part between the prefix and the suffix, so each call gets
        // its own .jpg in the cache.
        File file = File.createTempFile("kyc_", ".jpg", hostActivity.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 whatever the source format was, which matches the .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file URI, unlike the content URI that the camera picker prepares.
        return Uri.fromFile(file);
    }

    /**
     * Reports exactly one outcome. There is a pick when both a URI and a pick listener exist;
     * otherwise there is a cancel if a cancel listener is set, so a URI with no pick listener also
     * counts as a cancel. The host is finished in every case.
     */
    public void onCropped(Uri uri) {
        if (uri != null && pickedListener != null) pickedListener.onImagePicked(uri);
        else if (cancelListener != null) cancelListener.onCancel();
        hostActivity.finish();
    }

    /**
     * Only the first grant result decides. A grant starts the source; an empty array or a refusal
     * finishes the host without calling either listener.
     */
    public void onPermissionResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) start();
        else hostActivity.finish();
    }
}
