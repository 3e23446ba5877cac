/*
 * Fluent front end that creates a gallery or camera picker for an activity, forwards each option
 * to it and then hands it to a temporary activity. Callers chain the setters and finish with
 * start(). The picker held here is the same object that start() registers with PickerRegistry, so
 * every option set beforehand travels with it.
 */
package com.nornenix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePickerBuilder {
    private final Activity activity;
    private final ImagePickerBase picker;

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnImagePickedListener {
        void onImagePicked(Uri uri);
    }

    public ImagePickerBuilder(Activity activity, int flag) {
        ImagePickerBase imagePickerBase;
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        // A flag of 0 selects the gallery picker, and every other value, for example 1 or -1,
        // selects the camera picker.
        if (flag == 0) {
            imagePickerBase = new GalleryImagePicker(this.activity);
        } else {
            imagePickerBase = new CameraImagePicker(this.activity);
        }
        this.picker = imagePickerBase;
    }

    public final ImagePickerBuilder setMaxCount(int maxCount) {
        this.picker.setMaxCount(maxCount);
        return this;
    }

    public final ImagePickerBuilder setTitle(String title) {
        this.picker.setTitle(title);
        return this;
    }

    public final ImagePickerBuilder setSubtitle(String subtitle) {
        this.picker.setSubtitle(subtitle);
        return this;
    }

    public final ImagePickerBuilder setOnImagePickedListener(OnImagePickedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.picker.setOnImagePickedListener(listener);
        return this;
    }

    public final ImagePickerBuilder setOnCancelListener(OnCancelListener listener) {
        this.picker.setOnCancelListener(listener);
        return this;
    }

    /**
     * startActivity only queues the launch, so the picker is already in the shared singleton by
     * the time NPTempActivity starts running on the main thread.
     */
    public final void start() {
        activity.startActivity(new Intent(activity, NPTempActivity.class));
        PickerRegistry.ServiceHolder.getInstance().setPicker(picker);
    }
}
