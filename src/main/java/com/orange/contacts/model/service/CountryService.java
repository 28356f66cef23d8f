/*
 * Supplies country records from two sources: a bundled JSON string resource parsed with Jackson,
 * and the local store reached through CountryDbAdapter. getCountryListFromFile turns each JSON
 * object's cou_code and cou_name into a Country. saveCountry and createCountry persist records,
 * and getCountry and getCountries read them back through the adapter. One shared instance comes
 * from getInstance.
 */
package com.orange.contacts.model.service;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orange.contacts.R;
import com.orange.contacts.model.entity.Country;
import com.orange.contacts.model.sqlite.CountryDbAdapter;
import com.orange.contacts.utility.StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountryService {

    private static final String TAG = CountryService.class.getName();
    private static CountryService mInstance;

    public List<Country> getCountryListFromFile(Context context) {
        // 239 only presizes the list; the actual count comes from the resource.
        List<Country> countryList = new ArrayList<Country>(239);
        String countries = StringUtilities.getResourceValue(context, R.string.countries);
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The whole array parses at once, so malformed JSON yields an empty list, never null.
            List<Map<String, Object>> list = mapper.readValue(countries, new TypeReference<List<Map<String, Object>>>() {
            });
            if (list != null && list.size() > 0) {
                for (Map<String, Object> map : list) {
                    Country country = mapCountry(map);
                    if (country != null) {
                        countryList.add(country);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "-- getCountryList " + e.getMessage());
        }
        return countryList;
    }

    /**
     * Returns null only if field extraction throws, which makes the caller skip that entry.
     */
    private Country mapCountry(Map<String, Object> map) {
        Country country = null;
        try {
            String code = StringUtilities.getStringField(map, "cou_code");
            String name = StringUtilities.getStringField(map, "cou_name");
            country = new Country();
            country.setCountryCode(code);
            country.setCountryName(name);
        } catch (Exception e) {
            Log.w(TAG, "-- mapCountry : " + e.getMessage());
        }
        return country;
    }

    /**
     * Works like createCountry but logs the outcome, treating a positive adapter result as saved;
     * a null country still reaches the adapter, and only the logging is skipped.
     */
    public long saveCountry(Context context, Country country) {
        CountryDbAdapter adapter = CountryDbAdapter.getInstance();
        long result = adapter.createCountry(context, country);
        if (country != null) {
            if (result > 0) {
                Log.d(TAG, "-- saveCountry : " + country.getCountryName() + " saved .. ");
            } else {
                Log.d(TAG, "-- saveCountry : " + country.getCountryName() + " could not save .. ");
            }
        }
        return result;
    }

    public long createCountry(Context context, Country country) {
        CountryDbAdapter adapter = CountryDbAdapter.getInstance();
        return adapter.createCountry(context, country);
    }

    public Country getCountry(Context context, String countryCode) {
        CountryDbAdapter adapter = CountryDbAdapter.getInstance();
        return adapter.getCountry(context, countryCode);
    }

    public List<Country> getCountries(Context context) {
        CountryDbAdapter adapter = CountryDbAdapter.getInstance();
        return adapter.getCountries(context);
    }

    /**
     * Lazy singleton guarded by the class lock.
     */
    public synchronized static CountryService getInstance() {
        if (mInstance == null) {
            mInstance = new CountryService();
        }
        return mInstance;
    }
}
