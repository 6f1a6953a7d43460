package app.consent.ui;

import android.util.Log;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import datastore.VendorStore;
import logging.ErrorLogger;

import org.json.JSONObject;

/**
 * Handles the Retrofit response of a vendor disclosure request. On success it parses the JSON body
 * on a new thread through the fragment's parser, stores the result on the fragment's vendor model
 * and sets disclosureState to 1. Failures are only logged.
 */
public final class VendorDisclosureCallback implements retrofit2.Callback<String> {
    public final VendorDetailsFragment fragment;

    public VendorDisclosureCallback(VendorDetailsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        OTLogger.a("TV Vendor", Log.INFO, "IAB Vendor Disclosure API Success");
        // Retrofit on Android calls back on the main thread, so parsing moves to a new thread to
        // keep that thread free.
        new Thread(() -> this.parseVendorResponse(response)).start();
    }

    public final void parseVendorResponse(retrofit2.Response<String> response) {
        try {
            // Retrofit also calls onResponse for HTTP error codes, where body() is null. In that
            // case nothing changes and disclosureState keeps its old value.
            if (response.body() != null) {

                JSONObject responseBody = new JSONObject(response.body());
                JSONObject vendorData = fragment.parseVendorDisclosures(VendorStore.getInstance(), responseBody);

                fragment.vendorModel.disclosureData = vendorData;
                // Set after disclosureData, so state 1 is reached only once the data has been
                // assigned.
                fragment.disclosureState = 1;
            }
        } catch (Exception e) {

            ErrorLogger.log(e, new StringBuilder("Error while fetching IAB Vendor Disclosure details:  "), "TV Vendor", Log.ERROR);
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<String> call, Throwable t) {
        OTLogger.a("TV Vendor", Log.ERROR, "IAB Vendor Disclosure API Failed :  " + t.getMessage());
    }

}
