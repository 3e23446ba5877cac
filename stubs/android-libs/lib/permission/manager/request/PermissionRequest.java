/*
 * Commits a headless fragment synchronously, since requestPermissions needs it attached, then asks
 * for the group's permissions; the result removes the fragment and hands the granted ones to the
 * callback. Activity, group and callback must be set.
 */
package lib.permission.manager.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import lib.permission.manager.callback.PermissionCallback;
import lib.permission.manager.model.PermissionGroup;

import java.util.ArrayList;

/**
 * Stand-in for the permission-request library: asks for a permission group through a headless
 * fragment and tells the callback which permissions were granted.
 */
public class PermissionRequest {
    private final Builder builder;

    private PermissionRequest(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void request() {
        ResultFragment fragment = new ResultFragment();
        fragment.request = builder;
        builder.activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        fragment.requestPermissions(builder.group.getPermissions(), builder.requestCode);
    }

    public static class ResultFragment extends Fragment {
        Builder request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ArrayList<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            request.callback.onPermissionsGranted(requestCode, granted);
        }
    }

    public static class Builder {
        Activity activity;
        int requestCode;
        PermissionCallback callback;
        PermissionGroup group;
        String rationale;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setPermissionGroup(PermissionGroup group) {
            this.group = group;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
