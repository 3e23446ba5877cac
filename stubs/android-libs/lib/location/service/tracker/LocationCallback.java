package lib.location.service.tracker;

import android.location.Location;

/** Stand-in for the location-tracker library: receives fixes and errors. */
public interface LocationCallback {
    void onError(String message);

    void onLocationReceived(Location location);
}
