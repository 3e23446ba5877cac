package com.nornenix;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Picker that takes a new photo with the camera app, written to a new media store entry. */
public final class CameraImagePicker extends ImagePickerBase {
    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    @Override
    public void setSelectedUri(Uri uri) {
        selectedUri = uri;
    }

    @Override
    protected void launchGalleryIntent() {
        selectedUri = hostActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, selectedUri);
        hostActivity.startActivityForResult(intent, 200);
    }
}
