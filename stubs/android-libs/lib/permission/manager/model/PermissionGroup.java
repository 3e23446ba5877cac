package lib.permission.manager.model;

import android.Manifest;

/** Stand-in for the permission-request library: the permissions asked for together. */
public enum PermissionGroup {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    final String[] permissions;

    PermissionGroup(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
