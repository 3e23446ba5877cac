package lib.permission.manager.callback;

import java.util.ArrayList;

/** Stand-in for the permission-request library: told which permissions the user granted. */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, ArrayList<String> granted);
}
