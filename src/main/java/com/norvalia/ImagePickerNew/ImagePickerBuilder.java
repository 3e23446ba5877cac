/*
 * Shows a dialog with the single choice "Gallery". Choosing it adds a PickFragment with no view
 * that opens an image picker and receives its result. On success the fragment passes the picked
 * Uri to picked, which copies the content into the app's private files folder under the set name
 * and extension and then gives the listener a file Uri. The dismiss listener runs whenever the
 * dialog closes, and an item click closes it too, so it fires before any pick result arrives.
 */
package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the gallery and saves it as
 * &lt;app files&gt;/&lt;folder&gt;/&lt;image name&gt;.jpg (or .png), handing the saved file's Uri on.
 */
public class ImagePickerBuilder {
    public interface OnImagePickedListener {
        void onImagePicked(Uri uri);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private static final int PICK_IMAGE = 236;
    private final Activity activity;
    private OnImagePickedListener pickedListener;
    private OnDismissListener dismissListener;
    private String imageName = "image", folderName = "images";

    public ImagePickerBuilder(Activity activity, int flag) {
        this.activity = activity;
    }

    public void setOnImagePickedListener(OnImagePickedListener listener) {
        pickedListener = listener;
    }

    public void setImageName(String name) {
        imageName = name;
    }

    public void setFolderName(String name) {
        folderName = name;
    }

    public void setColor(int color) {
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"Gallery"}, (dialog, which) -> pick())
                .setOnDismissListener(dialog -> {
                    if (dismissListener != null) dismissListener.onDismiss();
                })
                .show();
    }

    private void pick() {
        PickFragment fragment = new PickFragment();
        fragment.builder = this;
        // Keeps the same fragment, and with it the builder reference, across a configuration
        // change while the picker is open.
        fragment.setRetainInstance(true);
        // commitNow attaches the fragment straight away; Fragment.startActivityForResult on the
        // next line throws if the fragment is not yet attached.
        activity.getFragmentManager().beginTransaction().add(fragment, "image_picker").commitNow();
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    void picked(Uri source) {
        String type = activity.getContentResolver().getType(source);
        // Only a type that maps to png keeps .png; any other or unknown type is saved as .jpg, so
        // image/webp gives .jpg while the bytes are copied unchanged.
        String extension = "png".equals(MimeTypeMap.getSingleton().getExtensionFromMimeType(type)) ? ".png" : ".jpg";
        File folder = new File(activity.getFilesDir(), folderName);
        // The file name is fixed, so each new pick overwrites the file from the previous one.
        folder.mkdirs();
        File saved = new File(folder, imageName + extension);
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(saved)) {
            byte[] buffer = new byte[8192];
            // Copies the bytes in 8 KB chunks until read returns -1.
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        } catch (IOException | NullPointerException e) {
            return;
        }
        // setOnImagePickedListener has to be called before a pick completes.
        pickedListener.onImagePicked(Uri.fromFile(saved));
    }

    /** Receives the gallery's result for the builder. */
    public static class PickFragment extends Fragment {
        ImagePickerBuilder builder;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The fragment removes itself on every result, including a cancel, so each pick adds
            // and then removes one fragment.
            getFragmentManager().beginTransaction().remove(this).commit();
            // A cancelled pick, or a result with no data, calls nothing further.
            if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                builder.picked(data.getData());
            }
        }
    }
}
