/*
 * Gallery-backed picker that opens a chooser over the device's external image collection and
 * stores the URI handed back through setSelectedUri in the state it shares with its base class.
 */
package com.nornenix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryImagePicker extends ImagePickerBase {
    public GalleryImagePicker(Activity activity) {
        super(activity);
    }

    @Override
    public void setSelectedUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        selectedUri = uri;
    }

    @Override
    protected void launchGalleryIntent() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The chooser lets the user pick which app handles the PICK action, and request code 200
        // is the value the host activity's result callback receives for this launch.
        hostActivity.startActivityForResult(Intent.createChooser(intent, "Select avatar..."), 200);
    }
}
