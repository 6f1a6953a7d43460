package com.onetrust.otpublishers.headless.Public.DataModel;

/** Stand-in for the bundled consent SDK's start parameters: API version override and location codes. */
public final class OTSdkParams {
    private final String apiVersion;
    private final String countryCode;
    private final String regionCode;

    public OTSdkParams(String apiVersion, String countryCode, String regionCode) {
        this.apiVersion = apiVersion;
        this.countryCode = countryCode;
        this.regionCode = regionCode;
    }

    public String getOTSdkAPIVersion() {
        return apiVersion;
    }

    public String getOTCountryCode() {
        return countryCode;
    }

    public String getOTRegionCode() {
        return regionCode;
    }
}
