/*
 * Takes a photo for the KYC documents: launchGalleryIntent picks a fresh cache file, turns it into
 * a content URI through the FileProvider authority built from the package name, stores that URI as
 * selectedUri and starts the camera with it as the output target, so the base class's processImage
 * later reads the photo from the same URI.
 */
package com.nornenix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Picker that takes a new photo with the camera app, written to a .jpg file in the cache that the
 * app's file provider shares with the camera (the KYC screen takes only .jpg/.jpeg/.png names).
 */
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
        // The millisecond timestamp gives each capture a new name, so an earlier photo in the
        // cache is not overwritten.
        File photo = new File(hostActivity.getCacheDir(), "kyc_" + System.currentTimeMillis() + ".jpg");
        // Stored before launching so that processImage can read the written photo from this URI
        // once the camera returns.
        selectedUri = FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName() + ".kycfiles", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, selectedUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        hostActivity.startActivityForResult(intent, 200);
    }
}
