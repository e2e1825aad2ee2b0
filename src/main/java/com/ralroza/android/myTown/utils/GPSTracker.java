/*
 * Wraps LocationManager to read a one-off device location and to geocode street text. The
 * constructor calls getLocation right away. That method checks runtime permission, records whether
 * the GPS and network providers are on, registers this object for updates from the network
 * provider and, if no network fix is cached, from GPS, and then caches the last known Location.
 * The update callbacks are empty, so the cache changes only when getLocation runs again.
 * stopUsingGPS unregisters the listener.
 */
package com.ralroza.android.myTown.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTracker implements LocationListener {

    private final Context mContext;
    /**
     * Set only by getLocation; locationAvailable becomes true when either provider is enabled,
     * even if no fix exists yet.
     */
    public boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean locationAvailable = false;
    Location currentLocation; // location
    /**
     * Stay 0.0 until a fix has been read.
     */
    double latitude; // latitude
    double longitude; // longitude
    /**
     * Action of the broadcast sent when the user cancels the settings dialog; a receiver must
     * register for exactly this string.
     */
    private static final String RECEIVER_TAG = "com.example.android.mytown.cancel.clicked";

    /**
     * Passed to requestLocationUpdates as the minimum metres and milliseconds between updates, so
     * updates arrive as often as the provider allows.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meter
    private static final long MIN_TIME_BW_UPDATES = 1; // 1 millisecond
    protected LocationManager locationManager;
    /**
     * Without location permission, the object is created with a null location and a null
     * locationManager.
     */
    public GPSTracker(Context context) {
        this.mContext = context;
        currentLocation = getLocation();
    }

    /**
     * Reports only the GPS provider, not the network provider, and needs no instance.
     */
    public static boolean getGPSState(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * True means a provider was enabled at the last getLocation call, not that a fix exists; check
     * getLocation's result for null as well.
     */
    public boolean canGetLocation() {
        return locationAvailable;
    }

    /**
     * Without permission, returns the cached location unchanged, which may be null, and does no
     * geocoding. Otherwise it returns the first geocoder match for street. The local variable
     * shadows the field, so geocoding never changes the cache read by getLatitude and
     * getLongitude.
     */
    public Location getLatLongFromGivenAddress(String street, Context ctx) {
        Geocoder geocoder;
        Location currentLocation = this.currentLocation;
        geocoder = new Geocoder(ctx, Locale.getDefault());
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED  ) {
            return currentLocation;
        } else {
            // Start from the last known network location
            currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        try {
            // A maxResults of 1 gives at most one address; the Geocoder throws IOException when
            // its lookup fails.
            List<Address> addressList = geocoder.getFromLocationName(street, 1);
            if (addressList.size() > 0) {
                double longitude = addressList.get(0).getLongitude();
                double latitude = addressList.get(0).getLatitude();
                // The device may have no last known location to carry the address's coordinates.
                if (currentLocation == null) {
                    currentLocation = new Location(LocationManager.NETWORK_PROVIDER);
                }
                // The returned Location keeps the provider and time of the device's last fix but
                // carries the address's coordinates.
                currentLocation.setLatitude(latitude);
                currentLocation.setLongitude(longitude);
                return currentLocation;
            }

        } catch (
                IOException e) {
            e.printStackTrace();
        }
        // No match, or the geocoder failed: the device's own location is no answer for the address.
        return null;
    }

    /**
     * Refreshes the cached value from currentLocation; when there is no fix, it returns the
     * previous value, which starts at 0.0.
     */
    public double getLatitude() {
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
        }
        // return latitude
        return latitude;
    }

    /**
     * The network provider is tried first; GPS is used only when the network is disabled or had no
     * cached fix. Each call registers for updates again and overwrites the cached location.
     */
    public Location getLocation() {
        try {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED  ) {
                // Without permission the flags, locationManager and cache are left as they were;
                // on the first call this returns null.
                return currentLocation;
            }
            locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.v("isGPSEnabled", "=" + isGPSEnabled);
            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.v("isNetworkEnabled", "=" + isNetworkEnabled);
            // If neither provider is enabled, locationAvailable is never set back to false and the
            // previous cache is returned.
            if (isGPSEnabled || isNetworkEnabled) {
                this.locationAvailable = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Cleared so that a missing network fix leads into the GPS branch below
                    // instead of keeping an older value.
                    currentLocation = null;

                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mContext,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED  ) {
                        return currentLocation;
                    } else {
                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            currentLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (currentLocation != null) {
                                latitude = currentLocation.getLatitude();
                                longitude = currentLocation.getLongitude();
                            }
                        }
                    }

                }
                // if GPS Enabled get lat/long using GPS Services
                if (currentLocation == null) {
                    if (isGPSEnabled) {
                        currentLocation = null;
                        if (currentLocation == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.d("GPS Enabled", "GPS Enabled");
                            if (locationManager != null) {
                                currentLocation = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (currentLocation != null) {
                                    latitude = currentLocation.getLatitude();
                                    longitude = currentLocation.getLongitude();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only logged; whatever currentLocation held at that moment is
            // returned.
            e.printStackTrace();
        }
        // May be null when neither provider has a cached fix.
        return currentLocation;
    }

    public double getLongitude() {
        if (currentLocation != null) {
            longitude = currentLocation.getLongitude();
        }
        // return longitude
        return longitude;
    }

    /**
     * Incoming fixes are discarded, so registering for updates never refreshes the cache by
     * itself.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * launch Settings Options
     */
    public void showSettingsAlert(final Context ctx) {

        // Built on mContext, so the tracker must have been created with an Activity context for
        // show() to get a window; ctx is used only for the cancel broadcast.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS Settings");

        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location source settings; nothing here re-runs getLocation when
                // the user comes back.
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(
                        RECEIVER_TAG);
                // An implicit broadcast: every receiver registered for RECEIVER_TAG gets it.
                ctx.sendBroadcast(intent);
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Does nothing when getLocation never got past the permission check, because locationManager
     * is then still null.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(GPSTracker.this);
        }
    }
}
