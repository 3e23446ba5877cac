/*
 * Feeds provider fixes, with no time or distance minimum, on the main looper; a SecurityException
 * goes to onError.
 */
package lib.location.service.tracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Stand-in for the location-tracker library: live fixes from the platform's location manager,
 * mode 1 from GPS, any other mode from the network provider.
 */
public class LocationTracker {
    private final LocationManager manager;
    private int mode;
    private LocationListener listener;

    public LocationTracker(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isAvailable() {
        return manager.isProviderEnabled(provider());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start(final LocationCallback callback) {
        listener = callback::onLocationReceived;
        try {
            manager.requestLocationUpdates(provider(), 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            callback.onError(e.getMessage());
        }
    }

    public void stop() {
        if (listener != null) manager.removeUpdates(listener);
    }

    private String provider() {
        return mode == 1 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
