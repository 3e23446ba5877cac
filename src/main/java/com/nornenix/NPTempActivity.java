/*
 * Hosts an image picker without a layout of its own. onCreate takes the picker from
 * PickerRegistry.ServiceHolder, attaches this activity and starts it, and later results are routed
 * back into that same picker. Crop results (code 69) go to onCropped with the camera URI, and pick
 * results (code 200) set the picked URI and call processImage. Permission results with code 201 go
 * to onPermissionResult. A non-OK activity result, or a permission result with any other code,
 * finishes the activity.
 */
package com.nornenix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class NPTempActivity extends AppCompatActivity {
    /**
     * Set in onCreate. Every callback below expects it to be non-null and throws
     * NullPointerException otherwise.
     */
    private ImagePickerBase imagePicker;

    public NPTempActivity() {
        new LinkedHashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imagePicker = PickerRegistry.ServiceHolder.getInstance().getPicker();
        ImagePickerBase picker = this.imagePicker;
        Intrinsics.checkNotNull(picker);
        picker.attach(this);
        picker = this.imagePicker;
        Intrinsics.checkNotNull(picker);
        picker.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so any other result, such as a cancelled pick or crop, closes
        // the activity. An OK result with a request code other than 69 or 200 is ignored and
        // leaves the activity open.
        if(resultCode != -1) {
            this.finish();
        } else {
            ImagePickerBase picker;
            if(requestCode == 69) {
                picker = this.imagePicker;
                Intrinsics.checkNotNull(picker);
                ImagePickerBase source = this.imagePicker;
                Intrinsics.checkNotNull(source);
                // The cropped image is taken from the stored camera URI, not from the returned
                // intent.
                picker.onCropped(source.getCameraUri());
            } else if(requestCode == 200) {
                Uri uri;
                // A null intent, or one without a data URI, means the image came from the camera, so
                // the stored camera URI is used instead of a gallery URI.
                if(data != null && data.getData() != null) {
                    uri = data.getData();
                } else {
                    ImagePickerBase current = this.imagePicker;
                    Intrinsics.checkNotNull(current);
                    uri = current.getCameraUri();
                }

                picker = this.imagePicker;
                Intrinsics.checkNotNull(picker);
                picker.setPickedUri(uri);
                picker = this.imagePicker;
                Intrinsics.checkNotNull(picker);
                picker.processImage();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Only request code 201 is forwarded, with the grant results passed through unchanged for
        // the picker to interpret.
        if(requestCode == 201) {
            ImagePickerBase picker = this.imagePicker;
            Intrinsics.checkNotNull(picker);
            picker.onPermissionResult(grantResults);
        } else {
            this.finish();
        }
    }
}
