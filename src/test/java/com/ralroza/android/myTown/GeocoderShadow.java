/*
 * Answers the blocking Geocoder.getFromLocationName from a static name-to-Address map, which tests
 * fill through put before the screen under test looks a place up.
 */
package com.ralroza.android.myTown;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's geocoder for the tests: Robolectric's own answers only the listener form of
 * getFromLocationName, and DetailActivity calls the blocking one.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    /** The places the geocoder knows, by name. */
    public static final Map<String, Address> PLACES = new HashMap<>();

    /**
     * Adds a place or replaces the one already under that name; nothing in this class removes an
     * entry from PLACES.
     */
    public static void put(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.put(name, address);
    }

    /**
     * Matches the name exactly, case and spacing included, and ignores maxResults, so the list
     * holds no Address or one; an unknown name gives an empty list, never null.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (PLACES.containsKey(locationName)) {
            found.add(PLACES.get(locationName));
        }
        return found;
    }
}
