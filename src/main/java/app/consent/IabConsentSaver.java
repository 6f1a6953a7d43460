/*
 * Copies the consent of the device's sync group, read from the fetched consent data in the config
 * store, into the TCF keys of the app's default shared preferences, or into the GPP section keys
 * when GPP is enabled. saveSyncGroupConsent drives the flow: it finds the group, stages every
 * decoded field in one editor, applies it, and then calls updateVendorStatus and
 * saveConsentablePurposes with the vendor and purpose strings from this sync. Those two methods
 * rebuild stored JSON maps from the strings, where character n (counting from 1) holds the 0 or 1
 * for id n.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import java.util.Iterator;

import util.JsonUtils;
import util.StringUtils2;
import sync.SyncGroupChecker;
import storage.OtConfigStore;
import storage.OtPreferenceStore;
import prefs.ProfilePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class IabConsentSaver {
    public final Context context;
    public final OtConfigStore configStore;
    public final OtPreferenceStore preferenceStore;
    public final SharedPreferences prefs;

    public IabConsentSaver(Context context) {
        this.context = context;
        this.configStore = new OtConfigStore(context);
        this.preferenceStore = new OtPreferenceStore(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final void saveSyncGroupConsent() throws JSONException {
        // A null or empty stored id becomes "", so the following check returns before any consent
        // data is read.
        String syncGroupId = this.configStore.preferences.getPreferences().getString("OT_SYNC_GROUP_ID", "");
        if (StringUtils2.isNullOrEmpty(syncGroupId)) {
            syncGroupId = "";
        }
        OTLogger.a("IABTCStringParser", Log.DEBUG, "gac value: " + syncGroupId);
        if (StringUtils2.isNullOrEmpty(syncGroupId)) {
            return;
        }
        // Starts empty so that a missing "fetch" or "syncGroups" entry makes the has() check below
        // fail and nothing is written.
        JSONObject syncGroups = new JSONObject();
        JSONObject consentData = this.configStore.getConsentData();
        if (consentData.has("fetch")) {
            JSONObject fetchData = consentData.getJSONObject("fetch");
            if (fetchData.has("syncGroups")) {
                syncGroups = fetchData.getJSONObject("syncGroups");
            }
        }
        OTLogger.a("IABTCStringParser", Log.DEBUG, "gac value:1 " + syncGroups);
        // Nothing is saved when the device's group id is absent from the fetched syncGroups.
        if (syncGroups.has(syncGroupId)) {
            JSONObject groupData = syncGroups.getJSONObject(syncGroupId);
            if (groupData.has("tcStringV2Decoded")) {
                JSONObject tcStringData = groupData.getJSONObject("tcStringV2Decoded");
                // Every TCF value below goes through this one editor, applied only after the
                // publisher section. Until then, reads from this.prefs still return the values
                // from before this sync.
                SharedPreferences.Editor editor = this.prefs.edit();
                // Mobile data is read from the default-user preferences, or from a view scoped to
                // the active profile when the multi-profile flag, stored as a string, parses to
                // true.
                SharedPreferences commonPrefs = context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", Context.MODE_PRIVATE);
                boolean useProfile = PrefBooleanReader.getBoolean(Boolean.FALSE, PreferencesProvider.getPreferences(context, "OTT_DEFAULT_USER"), "OT_ENABLE_MULTI_PROFILE");
                SharedPreferences mobileDataPrefs = commonPrefs;
                SharedPreferences serviceSpecificPrefs = null;
                if (useProfile) {
                    String activeProfileId = commonPrefs.getString("OT_ACTIVE_PROFILE_ID", "");
                    mobileDataPrefs = new ProfilePreferences(context, commonPrefs, activeProfileId);
                }
                JSONObject mobileDataJson = new JSONObject();
                // Malformed mobile data JSON is logged and treated as empty, which leaves GPP off.
                try {
                    String mobileData = mobileDataPrefs.getString("OT_MOBILE_DATA", "");
                    if (!StringUtils2.isNullOrEmpty(mobileData)) {
                        mobileDataJson = new JSONObject(mobileData);
                    }
                } catch (JSONException err) {
                    ExceptionLogger.logException(err, new StringBuilder("error while getting mobile data json, err: "), "OneTrust", Log.ERROR);
                }
                // GPP counts as enabled only when gppData.general.isEnabled is true. A missing or
                // empty level at any point keeps it false.
                boolean isGPPEnabled = false;
                JSONObject gppData = mobileDataJson.optJSONObject("gppData");
                if (!JsonUtils.isNullOrEmpty(gppData)) {
                    JSONObject generalData = gppData.optJSONObject("general");
                    if (!JsonUtils.isNullOrEmpty(generalData)) {
                        isGPPEnabled = generalData.optBoolean("isEnabled");
                    }
                }
                // With GPP enabled, the TCF values are stored under the GPP section keys
                String cmpIdKey = isGPPEnabled ? "IABGPP_TCFEU2_CmpSdkID" : "IABTCF_CmpSdkID";
                String useNonStandardStacksKey = isGPPEnabled ? "IABGPP_TCFEU2_UseNonStandardStacks" : "IABTCF_UseNonStandardStacks";
                String useNonStandardTextsKey = isGPPEnabled ? "IABGPP_TCFEU2_UseNonStandardTexts" : "IABTCF_UseNonStandardTexts";
                String gdprAppliesKey = isGPPEnabled ? "IABGPP_TCFEU2_gdprApplies" : "IABTCF_gdprApplies";
                String purposeOneTreatmentKey = isGPPEnabled ? "IABGPP_TCFEU2_PurposeOneTreatment" : "IABTCF_PurposeOneTreatment";
                String publisherCCKey = isGPPEnabled ? "IABGPP_TCFEU2_PublisherCC" : "IABTCF_PublisherCC";
                String specialTcfFeaturesKey = isGPPEnabled ? "IABGPP_TCFEU2_SpecialFeaturesOptIns" : "IABTCF_SpecialFeaturesOptIns";
                String vendorConsentKey = isGPPEnabled ? "IABGPP_TCFEU2_VendorConsents" : "IABTCF_VendorConsents";
                String vendorLegIntKey = isGPPEnabled ? "IABGPP_TCFEU2_VendorLegitimateInterests" : "IABTCF_VendorLegitimateInterests";
                // With GPP on, the TC string itself goes to the GPP string key rather than to a
                // TCFEU2 section key.
                String tcStringKey = isGPPEnabled ? "IABGPP_2_String" : "IABTCF_TCString";
                String cmpVersionKey = isGPPEnabled ? "IABGPP_TCFEU2_CmpSdkVersion" : "IABTCF_CmpSdkVersion";
                String tcfPolicyVersionKey = isGPPEnabled ? "IABGPP_TCFEU2_PolicyVersion" : "IABTCF_PolicyVersion";
                String purposeConsentKey = isGPPEnabled ? "IABGPP_TCFEU2_PurposeConsents" : "IABTCF_PurposeConsents";
                String purposeLegIntKey = isGPPEnabled ? "IABGPP_TCFEU2_PurposeLegitimateInterests" : "IABTCF_PurposeLegitimateInterests";
                // Each field is staged only when the decoded data has it. An absent field leaves
                // the value stored by an earlier sync in place.
                if (tcStringData.has("cmpId")) {
                    editor.putInt(cmpIdKey, tcStringData.getInt("cmpId"));
                }
                if (tcStringData.has("cmpVersion")) {
                    editor.putInt(cmpVersionKey, tcStringData.getInt("cmpVersion"));
                }
                if (tcStringData.has("tcfPolicyVersion")) {
                    editor.putInt(tcfPolicyVersionKey, tcStringData.getInt("tcfPolicyVersion"));
                }
                // The template flag comes from the config store's preferences, not from the
                // decoded data.
                boolean isIAB2V2Template = this.configStore.preferences.getPreferences().getBoolean("IS_IAB2_V2_TEMPLATE_FLAG", false);
                LogHelper.logMessage("Is iab2V2TypeFlag = ", isIAB2V2Template, "IAB2V2Flow", Log.DEBUG);
                // The IAB2 V2 template stores the non-standard stacks flag under the texts key
                if (isIAB2V2Template) {
                    if (tcStringData.has("useNonStandardStacks")) {
                        editor.putInt(useNonStandardTextsKey, tcStringData.getBoolean("useNonStandardStacks") ? 1 : 0);
                    }
                } else if (tcStringData.has("useNonStandardStacks")) {
                    editor.putInt(useNonStandardStacksKey, tcStringData.getBoolean("useNonStandardStacks") ? 1 : 0);
                }
                // Stored as an int: true becomes 1 and false becomes 0.
                if (tcStringData.has("gdprApplies")) {
                    editor.putInt(gdprAppliesKey, tcStringData.getBoolean("gdprApplies") ? 1 : 0);
                }
                if (tcStringData.has("purposeOneTreatment")) {
                    editor.putInt(purposeOneTreatmentKey, tcStringData.getBoolean("purposeOneTreatment") ? 1 : 0);
                }
                if (tcStringData.has("publisherCC")) {
                    editor.putString(publisherCCKey, tcStringData.getString("publisherCC"));
                }
                // The editor has not been applied yet, so this reads the TC string that was on the
                // device before this sync, under the key it is written to (the GPP key with GPP on).
                String tcStringStoredValue = this.prefs.getString(tcStringKey, "");
                // A differing string includes the first sync, when nothing is stored and the
                // stored value reads as "".
                if (tcStringData.has("tcString")) {
                    String tcStringValueReceived = tcStringData.optString("tcString", "");
                    if (!tcStringValueReceived.equals(tcStringStoredValue)) {
                        OTLogger.a("IABTCStringParser", Log.DEBUG, "TC string in device and consent profile do not match, updated value");
                        // The notification flag goes to the default-user preferences or to the
                        // active profile's view, chosen by the same multi-profile flag used for
                        // mobile data.
                        SharedPreferences notificationPrefs = context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", Context.MODE_PRIVATE);
                        SharedPreferences notificationTarget = notificationPrefs;
                        if (PrefBooleanReader.getBoolean(Boolean.FALSE, PreferencesProvider.getPreferences(context, "OTT_DEFAULT_USER"), "OT_ENABLE_MULTI_PROFILE")) {
                            String profileId = notificationPrefs.getString("OT_ACTIVE_PROFILE_ID", "");
                            notificationTarget = new ProfilePreferences(context, notificationPrefs, profileId);
                        }
                        SharedPreferences checkPrefs = context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", Context.MODE_PRIVATE);
                        if (MultiProfileChecker.isMultiProfile(context)) {
                            String profileId = checkPrefs.getString("OT_ACTIVE_PROFILE_ID", "");
                            new ProfilePreferences(context, checkPrefs, profileId);
                        }
                        SharedPreferences checkPrefs2 = context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", Context.MODE_PRIVATE);
                        if (MultiProfileChecker.isMultiProfile(context)) {
                            String profileId = checkPrefs2.getString("OT_ACTIVE_PROFILE_ID", "");
                            new ProfilePreferences(context, checkPrefs2, profileId);
                        }
                        OTLogger.a("ContentValues", Log.DEBUG, "saveSyncNotificationShowFlag: true");
                        // Applied at once through its own editor, before the main editor holding
                        // the new TC string.
                        notificationTarget.edit().putInt("OT_SHOW_SYNC_NOTIFICATION", 12).apply();
                    }
                }
                // Staged only after the comparison above, so the comparison always sees the value
                // from before this sync.
                if (tcStringData.has("tcString")) {
                    editor.putString(tcStringKey, tcStringData.getString("tcString"));
                }
                // Set to false whenever the group has decoded TC data, even when that data carries
                // no tcString.
                this.preferenceStore.getPreferences().edit().putBoolean("OT_SAVED_TC_STRING_TYPE_DEFAULT", false).apply();
                // Kept in a local variable so saveConsentablePurposes can rebuild the
                // special-feature map. It stays null when absent, which makes every feature 0.
                String specialFeaturesOptIns = null;
                if (tcStringData.has("specialFeatureOptins")) {
                    specialFeaturesOptIns = tcStringData.getString("specialFeatureOptins");
                    editor.putString(specialTcfFeaturesKey, specialFeaturesOptIns);
                }
                // Both strings stay null when missing. The rebuild after apply then sets every
                // purpose to 0, and every purpose legitimate interest from 2 on to 0, instead of
                // keeping the older values.
                String purposeConsent = null;
                String purposeLegInt = null;
                if (tcStringData.has("purpose")) {
                    JSONObject purposeData = tcStringData.getJSONObject("purpose");
                    if (purposeData.has("consents")) {
                        purposeConsent = purposeData.getString("consents");
                        editor.putString(purposeConsentKey, purposeConsent);
                    }
                    if (purposeData.has("legitimateInterests")) {
                        purposeLegInt = purposeData.getString("legitimateInterests");
                        editor.putString(purposeLegIntKey, purposeLegInt);
                    }
                }
                // Passed to updateVendorStatus. A null string sets every vendor that has a status
                // entry to 0.
                String vendorConsent = null;
                String vendorLegInt = null;
                if (tcStringData.has("vendor")) {
                    JSONObject vendorData = tcStringData.getJSONObject("vendor");
                    if (vendorData.has("consents")) {
                        vendorConsent = vendorData.getString("consents");
                        editor.putString(vendorConsentKey, vendorConsent);
                    }
                    if (vendorData.has("legitimateInterests")) {
                        vendorLegInt = vendorData.getString("legitimateInterests");
                        editor.putString(vendorLegIntKey, vendorData.getString("legitimateInterests"));
                    }
                }
                // These keys follow the same GPP or TCF choice as the keys above. They are built
                // only here because the publisher section alone uses them.
                String publisherConsentKey = isGPPEnabled ? "IABGPP_TCFEU2_PublisherConsent" : "IABTCF_PublisherConsent";
                String publisherLIsKey = isGPPEnabled ? "IABGPP_TCFEU2_PublisherLegitimateInterests" : "IABTCF_PublisherLegitimateInterests";
                String publisherCustomPurposeConsentsKey = isGPPEnabled ? "IABGPP_TCFEU2_PublisherCustomPurposesConsents" : "IABTCF_PublisherCustomPurposesConsents";
                String publisherCustomPurposeLIsKey = isGPPEnabled ? "IABGPP_TCFEU2_PublisherCustomPurposesLegitimateInterests" : "IABTCF_PublisherCustomPurposesLegitimateInterests";
                String publisherRestrictionsKey = isGPPEnabled ? "IABGPP_TCFEU2_PublisherRestrictions" : "IABTCF_PublisherRestrictions";
                if (tcStringData.has("publisher")) {
                    JSONObject publisherData = tcStringData.getJSONObject("publisher");
                    if (publisherData.has("restrictions")) {
                        JSONObject restrictions = publisherData.getJSONObject("restrictions");
                        // Only restriction ids "1" to "11" are copied, each to the base key with
                        // the id appended. For example, id "3" is stored under
                        // "IABTCF_PublisherRestrictions3" when GPP is off. Any other ids are
                        // ignored.
                        for (int i = 1; i <= 11; i++) {
                            String key = String.valueOf(i);
                            String restrictionKey = publisherRestrictionsKey + key;
                            if (restrictions.has(key)) {
                                editor.putString(restrictionKey, restrictions.getString(key));
                            }
                        }
                    }
                    if (publisherData.has("consents")) {
                        editor.putString(publisherConsentKey, publisherData.getString("consents"));
                    }
                    if (publisherData.has("legitimateInterests")) {
                        editor.putString(publisherLIsKey, publisherData.getString("legitimateInterests"));
                    }
                    // Custom purpose strings are nested one level deeper, under
                    // publisher.customPurpose.
                    if (publisherData.has("customPurpose")) {
                        JSONObject customPurposeData = publisherData.getJSONObject("customPurpose");
                        if (customPurposeData.has("consents")) {
                            editor.putString(publisherCustomPurposeConsentsKey, customPurposeData.getString("consents"));
                        }
                        if (customPurposeData.has("legitimateInterests")) {
                            editor.putString(publisherCustomPurposeLIsKey, customPurposeData.getString("legitimateInterests"));
                        }
                    }
                }
                // Every staged TCF value is applied at once here. The reads that follow in this
                // process see the new values.
                editor.apply();
                // Date saving has its own try, so a JSONException here is logged and the vendor,
                // purpose and group updates below still run.
                try {
                    if (tcStringData.has("created")) {
                        this.configStore.saveCreatedDate(tcStringData.getString("created"));
                    }
                    if (tcStringData.has("lastUpdated")) {
                        this.configStore.saveLastUpdated(tcStringData.getString("lastUpdated"));
                    }
                } catch (JSONException err2) {
                    ExceptionLogger.logException(err2, new StringBuilder("Error on saving tcstring created and updated date. Error msg = "), "IABTCStringParser", Log.ERROR);
                }
                // These methods use the strings from this sync, not the preference values, so a
                // field absent from the decoded data counts as all zeros here.
                updateVendorStatus(vendorConsent, vendorLegInt);
                saveConsentablePurposes(purposeConsent, purposeLegInt, specialFeaturesOptIns);
                if (tcStringData.has("isServiceSpecific")) {
                    // getBoolean throws a JSONException if the value is not a boolean, and that
                    // exception leaves the method.
                    boolean isServiceSpecific = tcStringData.getBoolean("isServiceSpecific");
                    LogHelper.logMessage("saving IsServiceSpecific value: ", isServiceSpecific, "IABTCStringParser", Log.DEBUG);
                    SharedPreferences defaultUserPrefs = context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", Context.MODE_PRIVATE);
                    // The service-specific flag goes to the same default-user or active-profile
                    // choice as the notification flag.
                    if (PrefBooleanReader.getBoolean(Boolean.FALSE, context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", Context.MODE_PRIVATE), "OT_ENABLE_MULTI_PROFILE")) {
                        String profileId = defaultUserPrefs.getString("OT_ACTIVE_PROFILE_ID", "");
                        serviceSpecificPrefs = new ProfilePreferences(context, defaultUserPrefs, profileId);
                    } else {
                        serviceSpecificPrefs = defaultUserPrefs;
                    }
                    serviceSpecificPrefs.edit().putBoolean("isServiceSpecific", isServiceSpecific).apply();
                }
                // Reloads the sync group JSON through a new config store and saves its "Groups"
                // array only when SyncGroupChecker accepts the whole object.
                String groups = new OtConfigStore(this.context).getSyncGroupJson();
                if (!StringUtils2.isNullOrEmpty(groups)) {
                    JSONObject groupsJSON = new JSONObject(groups);
                    if (new SyncGroupChecker(this.context).isValid(groupsJSON)) {
                        new GroupSaver(this.context).saveGroups(groupsJSON.getJSONArray("Groups"), new JSONObject(), false);
                    }
                }
            }
            // The additional consent string is handled whenever the group exists, even when the
            // group has no decoded TC data.
            boolean isGACEnabled = this.configStore.getVendorConfig().optBoolean("UseGoogleVendors", false);
            OTLogger.a("IABTCStringParser", Log.DEBUG, "gac value: " + isGACEnabled + groupData);
            if (isGACEnabled && groupData.has("gacString")) {
                String gacString = groupData.getString("gacString");
                if (gacString == null) {
                    return;
                }
                // An empty string is not stored, so the earlier IABTCF_AddtlConsent value is kept.
                // A non-empty one is written and GacStringSaver refreshes from it.
                if (!StringUtils2.isNullOrEmpty(gacString)) {
                    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("IABTCF_AddtlConsent", gacString).apply();
                    new GacStringSaver(this.context).refresh();
                }
            }
        }
    }

    /**
     * Sets each vendor's consent and legitimate-interest status from the bit strings, using the
     * vendor id as a 1-based index. It rewrites the stored active vendor list only when at least
     * one value changed.
     */
    public final void updateVendorStatus(String consentString, String lisString) throws JSONException {
        boolean isUpdated = false;
        // A length of -1 for a missing string fails every bound check below, so every vendor that
        // has a status gets 0.
        int consentStringLength = !StringUtils2.isNullOrEmpty(consentString) ? consentString.length() : -1;
        int lisStringLength = !StringUtils2.isNullOrEmpty(lisString) ? lisString.length() : -1;
        String actVendorLsSt = this.configStore.preferences.getPreferences().getString("OT_IAB_ACTIVE_VENDORLIST", null);
        JSONObject actVlObj = !StringUtils2.isNullOrEmpty(actVendorLsSt) ? new JSONObject(actVendorLsSt) : null;
        // With no stored vendor list there is nothing to update. The method returns without
        // saving.
        if (actVlObj == null) {
            OTLogger.a("IABTCStringParser", Log.INFO, "Empty vendor array, not updating the vendor status. Vendor status will be updated once vendor details fetched.");
            return;
        }
        Iterator<String> keys = actVlObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject vendor = actVlObj.getJSONObject(key);
            boolean isConsentChanged = false;
            // getInt throws a JSONException when a vendor entry has no numeric id, and that stops
            // the whole update.
            int vendorId = vendor.getInt("id");
            // A missing consent, read as -1, means the vendor has no consent status. Such a vendor
            // is skipped and keeps no consent key.
            int consent = vendor.optInt("consent", -1);
            if (consent >= 0) {
                int consentValue = 0;
                // A vendor id of 0, a negative id, or an id past the end of the string maps to 0.
                // For example, id 3 with "0110" reads charAt(2), which is '1'. Id 5 with the same
                // string is past its end, so it maps to 0.
                if (consentString != null && !StringUtils2.isNullOrEmpty(consentString) && vendorId > 0 && vendorId <= consentStringLength) {
                    consentValue = Integer.parseInt(String.valueOf(consentString.charAt(vendorId - 1)));
                }
                if (consentValue != consent) {
                    vendor.put("consent", consentValue);
                    isConsentChanged = true;
                }
            }
            int legIntStatus = vendor.optInt("legIntStatus", -1);
            boolean updateLIEntry = false;
            if (legIntStatus >= 0) {
                int legIntValue = 0;
                if (lisString != null && !StringUtils2.isNullOrEmpty(lisString) && vendorId > 0 && vendorId <= lisStringLength) {
                    legIntValue = Integer.parseInt(String.valueOf(lisString.charAt(vendorId - 1)));
                }
                if (legIntValue != legIntStatus) {
                    vendor.put("legIntStatus", legIntValue);
                    updateLIEntry = true;
                }
            }
            // The vendor object was changed in place. Putting it back under the same key only
            // marks the list as changed.
            if (isConsentChanged || updateLIEntry) {
                actVlObj.put(key, vendor);
                isUpdated = true;
            }
        }
        // Unchanged vendor data is not written again.
        if (isUpdated) {
            ConsentJsonSaver.save(actVlObj, this.preferenceStore.getPreferences().edit(), "OT_IAB_ACTIVE_VENDORLIST");
        }
    }

    /**
     * Rebuilds the purposes, purpose legitimate interests and special features maps from the bit
     * strings of this sync and saves them under OTT_IAB_CONSENTABLE_PURPOSES. The string also
     * holds other keys, which are kept.
     */
    public final void saveConsentablePurposes(String consentString, String lisString, String specialFeaturesOptIns) throws JSONException {
        int purposeConsent;
        int consentStringLength = (consentString == null || StringUtils2.isNullOrEmpty(consentString)) ? -1 : consentString.length();
        int lisStringLength = (lisString == null || StringUtils2.isNullOrEmpty(lisString)) ? -1 : lisString.length();
        int specialFeaturesOptInsLength = (specialFeaturesOptIns == null || StringUtils2.isNullOrEmpty(specialFeaturesOptIns)) ? -1 : specialFeaturesOptIns.length();
        // Existing JSON is loaded and only three keys are replaced, so any other entries stored
        // under this key survive.
        String storedPurposes = this.configStore.preferences.getPreferences().getString("OTT_IAB_CONSENTABLE_PURPOSES", "");
        JSONObject consentablePurposeJson = !StringUtils2.isNullOrEmpty(storedPurposes) ? new JSONObject(storedPurposes) : null;
        if (consentablePurposeJson == null) {
            consentablePurposeJson = new JSONObject();
        }
        JSONObject consentablePurpose = new JSONObject();
        JSONObject consentableLI = new JSONObject();
        JSONObject specialFeatures = new JSONObject();
        // Purposes 1 to 11 each take the character at their position, or 0 past the end. For
        // example, "1101" gives 1:1, 2:1, 3:0, 4:1 and 5 to 11:0.
        for (int i = 1; i <= 11; i++) {
            String key = String.valueOf(i);
            if (consentString != null && !StringUtils2.isNullOrEmpty(consentString) && i > 0 && i <= consentStringLength) {
                purposeConsent = Integer.parseInt(String.valueOf(consentString.charAt(i - 1)));
            } else {
                purposeConsent = 0;
            }
            consentablePurpose.put(key, purposeConsent);
        }
        // Legitimate interests start at purpose 2, so key "1" is never written. Index i still
        // reads charAt(i-1), so with "0111" purpose 2 gets 1 and the first character is never
        // used.
        for (int i = 2; i <= 11; i++) {
            consentableLI.put(String.valueOf(i), (lisString == null || StringUtils2.isNullOrEmpty(lisString) || i <= 0 || i > lisStringLength) ? 0 : Integer.parseInt(String.valueOf(lisString.charAt(i - 1))));
        }
        // Only special features 1 and 2 are taken. Any further characters in the string are
        // ignored.
        for (int i = 1; i <= 2; i++) {
            specialFeatures.put(String.valueOf(i), (specialFeaturesOptIns == null || StringUtils2.isNullOrEmpty(specialFeaturesOptIns) || i <= 0 || i > specialFeaturesOptInsLength) ? 0 : Integer.parseInt(String.valueOf(specialFeaturesOptIns.charAt(i - 1))));
        }
        consentablePurposeJson.put("purposes", consentablePurpose);
        consentablePurposeJson.put("purposeLegitimateInterests", consentableLI);
        consentablePurposeJson.put("special_feature_opt_ins", specialFeatures);
        // The maps are saved on every call, even when all values are 0.
        ConsentJsonSaver.save(consentablePurposeJson, this.preferenceStore.getPreferences().edit(), "OTT_IAB_CONSENTABLE_PURPOSES");
    }
}
