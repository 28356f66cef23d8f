/*
 * Loads office locations from the web service and maps them to Location objects, and passes local
 * create, read and clear operations to the LocationDbAdapter singleton. getWsLocations builds the
 * endpoint URL, sends a GET with a bearer token from AuthenticationService, reads the body with
 * Jackson as a JSON array of objects, and converts it through mapLocations. The fetched list is
 * only returned, not saved, so callers store it through createLocation, typically after
 * truncateTable clears the old rows.
 */
package com.orange.contacts.model.service;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orange.contacts.ContactsAppGlobals;
import com.orange.contacts.model.entity.Location;
import com.orange.contacts.model.http.OrangeHttpClient;
import com.orange.contacts.model.sqlite.LocationDbAdapter;
import com.orange.contacts.utility.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService {

    private static final String TAG = LocationService.class.getName();
    private static LocationService mInstance;


    /**
     * No instance state is kept, so a directly constructed object works the same as the one from
     * getInstance.
     */
    public LocationService() {
    }

    /**
     * Fetches the locations from the web service.
     */
    public List<Location> getWsLocations(Context context) {
        // Remains null if the response is null or empty, or if Jackson cannot parse it as a list
        // of objects; the failure is only logged.
        List<Location> locationList = null;

        // Build HttpUrl
        String httpUrl = StringUtilities.getWsApiUrl(context, ContactsAppGlobals.URL_WS_GET_LOCATIONS);

        // Build parameters string
        Map<String, String> parameters = new HashMap<>();

        // Build headers
        Map<String, String> headers = new HashMap<>();
        // The bearer token comes from AuthenticationService's stored value, read fresh on each
        // call.
        String accessTokenFromDb = AuthenticationService.getInstance().getAccessToken(context);
        String accessTokenHeader = "Bearer " + accessTokenFromDb;
        headers.put("Authorization", accessTokenHeader);

        OrangeHttpClient ornClient = OrangeHttpClient.createInstance(OrangeHttpClient.REQ_TYPE_GET, httpUrl, parameters, headers);
        String responseValue = ornClient.execute();

        if (responseValue != null && responseValue.length() > 0) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                //Convert JSON string to Object
                List<Map<String, Object>> objList = mapper.readValue(responseValue, new TypeReference<List<Map<String, Object>>>(){});
                // A list is returned even if mapping stops early, holding the locations converted
                // before the failure.
                locationList = mapLocations(objList);
            } catch (Exception e) {
                Log.w(TAG, "-- getWsLocations " + e.getMessage());
            }
        }
        return locationList;
    }


    /**
     * Maps the raw web service entries to locations.
     */
    private List<Location> mapLocations(List<Map<String, Object>> mapList) {
        // Each entry supplies "id", "locationName", "country_code", "province", "city" and
        // "address" through the StringUtilities field readers. A null input returns null and an
        // empty array returns an empty list. Any exception ends the loop, and the locations built
        // so far are returned.
        List<Location> locationList = null;
        if (mapList != null) {
            locationList = new ArrayList<>();
            try {
                for (Map<String, Object> map : mapList) {
                    int locationIdVal = StringUtilities.getIntField(map, "id");
                    String locationNameVal = StringUtilities.getStringField(map, "locationName");
                    String countryCodeVal = StringUtilities.getStringField(map, "country_code");
                    String provinceVal = StringUtilities.getStringField(map, "province");
                    String cityVal = StringUtilities.getStringField(map, "city");
                    String addressVal = StringUtilities.getStringField(map, "address");

                    Location location = new Location();

                    location.setLocationId(locationIdVal);
                    location.setLocationName(locationNameVal);
                    location.setCountryCode(countryCodeVal);
                    location.setProvince(provinceVal);
                    location.setCity(cityVal);
                    location.setAddress(addressVal);

                    locationList.add(location);
                }
            } catch (Exception e) {
                Log.w(TAG, "-- mapLocations " + e.getMessage());
            }
        }
        return locationList;
    }


    /**
     * Returns the adapter's result for the insert unchanged.
     */
    public long createLocation(Context context, Location location) {
        LocationDbAdapter dAdapter = LocationDbAdapter.getInstance();
        return dAdapter.createLocation(context, location);
    }

    public Location getLocation(Context context, int locationId) {
        LocationDbAdapter dAdapter = LocationDbAdapter.getInstance();
        return dAdapter.getLocation(context, locationId);
    }

    public List<Location> getLocations(Context context) {
        LocationDbAdapter dAdapter = LocationDbAdapter.getInstance();
        return dAdapter.getLocations(context);
    }

    public void truncateTable(Context context) {
        LocationDbAdapter locationDbAdapter = LocationDbAdapter.getInstance();
        locationDbAdapter.truncateTable(context);
    }

    /**
     * Lazily creates the shared instance; synchronized so two threads calling first cannot each
     * build one.
     */
    public static synchronized LocationService getInstance() {
        if (mInstance == null) {
            mInstance = new LocationService();
        }
        return mInstance;
    }
}
