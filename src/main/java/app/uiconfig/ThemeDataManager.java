package app.uiconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import consent.ConsentPurposesSource;
import app.consent.ExceptionMessageLogger;
import app.consent.MultiProfileChecker;

import java.util.ArrayList;
import java.util.Objects;

import model.PurposeItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import prefs.AppPreferences;
import prefs.ProfilePreferences;
import util.StringUtils2;

/**
 * Builds the theme for each consent screen. Each getter reads an optional section of the UI config
 * and builds a second theme from the theme JSON, then merges the two. For plain color and label
 * strings, the UI config value wins when non-empty. A present key with the wrong JSON type throws
 * JSONException.
 */
public final class ThemeDataManager {
    public final UiConfigReader uiConfigReader;

    public final ThemeParser themeParser;

    public final PropertyMerger themeMerger;

    public final PurposesParser purposesParser;

    public ButtonParser buttonParser;

    public PreferenceHolder preferenceHolder;

    /**
     * Builds all six collaborators from the same Context. getPermissionConsentTheme needs an
     * instance made by this constructor.
     */
    public ThemeDataManager(Context context) {
        this.uiConfigReader = new UiConfigReader(context);
        this.themeParser = new ThemeParser(context);
        this.themeMerger = new PropertyMerger();
        this.purposesParser = new PurposesParser();
        this.buttonParser = new ButtonParser(context);
        this.preferenceHolder = new PreferenceHolder(context);
    }

    /**
     * Builds the permission consent theme from UIConfig.permissionConsentTheme in the app
     * configuration preferences. It is then filled in with the age-gate pre-prompt from the stored
     * mobile data.
     */
    public final SectionProperty getPermissionConsentTheme() throws JSONException {
        Context context = this.preferenceHolder.context;
        JSONObject uxParams = new JSONObject();
        boolean multiProfile = false;
        // An empty stored value leaves an empty object, so every UI-config section below is null.
        // Unparsable JSON here throws JSONException out of the method.
        String uxParamsJson = context.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0).getString("OTT_UX_PARAMS_JSON", "");
        if (!StringUtils2.isEmpty(uxParamsJson)) {
            uxParams = new JSONObject(uxParamsJson);
        }
        JSONObject ageGate = null;
        JSONObject uiConfig;
        if (uxParams.has("UIConfig")) {
            uiConfig = uxParams.getJSONObject("UIConfig");
        } else {
            uiConfig = null;
        }
        JSONObject uiThemeJson;
        if (uiConfig != null && uiConfig.has("permissionConsentTheme")) {
            uiThemeJson = uiConfig.getJSONObject("permissionConsentTheme");
        } else {
            uiThemeJson = null;
        }
        SectionProperty uiTheme;
        if (uiThemeJson != null) {
            uiTheme = new SectionProperty();
            if (uiThemeJson.has("backgroundColor")) {
                uiTheme.backgroundColor = uiThemeJson.getString("backgroundColor");
            }
            if (uiThemeJson.has("consentSummaryTheme")) {
                JSONObject summaryObject = uiThemeJson.getJSONObject("consentSummaryTheme");
                if (summaryObject.has("title")) {
                    JSONObject titleObject = summaryObject.getJSONObject("title");
                    String rereadUxParamsJson = context.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0).getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(rereadUxParamsJson)) {
                        new JSONObject(rereadUxParamsJson);
                    }
                    TextStyle titleTextProperty = new TextStyle();
                    titleTextProperty.font = UiConfigReader.parseFontProperty(titleObject);
                    if (titleObject.has("textAlignment")) {
                        titleTextProperty.textAlignment = titleObject.getString("textAlignment");
                    }
                    if (titleObject.has("textColor")) {
                        titleTextProperty.textColor = titleObject.getString("textColor");
                    }
                    uiTheme.primaryTextStyle = titleTextProperty;
                }
                if (summaryObject.has("description")) {
                    JSONObject descriptionObject = summaryObject.getJSONObject("description");
                    String rereadUxParamsJson = context.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0).getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(rereadUxParamsJson)) {
                        new JSONObject(rereadUxParamsJson);
                    }
                    TextStyle descriptionTextProperty = new TextStyle();
                    descriptionTextProperty.font = UiConfigReader.parseFontProperty(descriptionObject);
                    if (descriptionObject.has("textAlignment")) {
                        descriptionTextProperty.textAlignment = descriptionObject.getString("textAlignment");
                    }
                    if (descriptionObject.has("textColor")) {
                        descriptionTextProperty.textColor = descriptionObject.getString("textColor");
                    }
                    uiTheme.secondaryTextStyle = descriptionTextProperty;
                }
            }
            if (uiThemeJson.has("buttons")) {
                JSONObject buttons = uiThemeJson.getJSONObject("buttons");
                if (buttons.has("giveConsent")) {
                    JSONObject giveConsentObject = buttons.getJSONObject("giveConsent");
                    String rereadUxParamsJson = new AppPreferences(context).getPreferences().getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(rereadUxParamsJson)) {
                        new JSONObject(rereadUxParamsJson);
                    }
                    uiTheme.primaryBoxStyle = UiConfigReader.parseBoxStyle(giveConsentObject);
                }
                if (buttons.has("cancelConsent")) {
                    JSONObject cancelConsentObject = buttons.getJSONObject("cancelConsent");
                    String rereadUxParamsJson = new AppPreferences(context).getPreferences().getString("OTT_UX_PARAMS_JSON", "");
                    if (!StringUtils2.isEmpty(rereadUxParamsJson)) {
                        new JSONObject(rereadUxParamsJson);
                    }
                    uiTheme.secondaryBoxStyle = UiConfigReader.parseBoxStyle(cancelConsentObject);
                }
            }
        } else {
            uiTheme = null;
        }
        Context promptContext = this.buttonParser.context;
        // Default-user preferences also hold the active profile id used in multi-profile mode.
        SharedPreferences defaultUserPrefs = promptContext.getSharedPreferences("com.onetrust.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
        SharedPreferences profilePrefs;
        if (MultiProfileChecker.isMultiProfile(promptContext)) {
            multiProfile = true;
            String profileId = defaultUserPrefs.getString("OT_ACTIVE_PROFILE_ID", "");
            profilePrefs = new ProfilePreferences(promptContext, defaultUserPrefs, profileId);
        } else {
            profilePrefs = null;
        }
        JSONObject mobileData;
        try {
            // With multiple profiles the mobile data comes from the active profile's preferences;
            // otherwise it comes from the default-user file. An empty value becomes an empty
            // object. Unparsable JSON is logged and also becomes an empty object, so the age-gate
            // part stays blank instead of the method failing.
            String mobileDataJson = (multiProfile ? profilePrefs : defaultUserPrefs).getString("OT_MOBILE_DATA", "");
            if (!StringUtils2.isEmpty(mobileDataJson)) {
                mobileData = new JSONObject(mobileDataJson);
            } else {
                mobileData = new JSONObject();
            }
        } catch (JSONException e) {
            ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("error while getting mobile data json, err: "), "OneTrust", 6);
            mobileData = new JSONObject();
        }
        if (mobileData.has("prompts")) {
            JSONObject prompts = mobileData.getJSONObject("prompts");
            if (prompts.has("ageGate")) {
                // optJSONObject is used here, so a non-object ageGate yields null rather than an
                // exception.
                ageGate = prompts.optJSONObject("ageGate");
            }
        }
        SectionProperty prePromptTheme = new SectionProperty();
        // optJSONObject returns null when the value is not a JSON object, so a non-object ageGate
        // or prePrompt is treated as absent.
        if (ageGate != null && ageGate.has("prePrompt")) {
            JSONObject prePrompt = ageGate.optJSONObject("prePrompt");
            if (prePrompt != null) {
                if (prePrompt.has("show")) {
                    // The prompt's "show" is kept as a string.
                    prePromptTheme.show = prePrompt.optString("show");
                }
                if (prePrompt.has("showLogo")) {
                    prePromptTheme.showLogo = prePrompt.optBoolean("showLogo");
                }
                if (prePrompt.has("logoUrl")) {
                    prePromptTheme.logoUrl = prePrompt.optString("logoUrl");
                }
                if (prePrompt.has("titleText")) {
                    TextStyle titleStyle = new TextStyle();
                    if (prePrompt.has("titleText")) {
                        titleStyle.text = prePrompt.getString("titleText");
                    }
                    prePromptTheme.primaryTextStyle = titleStyle;
                }
                if (prePrompt.has("descriptionText")) {
                    TextStyle descriptionStyle = new TextStyle();
                    if (prePrompt.has("descriptionText")) {
                        descriptionStyle.text = prePrompt.getString("descriptionText");
                    }
                    prePromptTheme.secondaryTextStyle = descriptionStyle;
                }
                if (prePrompt.has("primaryButtonText")) {
                    // parseButton receives the key name, and the text is looked up under that key.
                    prePromptTheme.primaryBoxStyle = ButtonParser.parseButton(prePrompt, "primaryButtonText");
                }
                if (prePrompt.has("secondaryButtonText")) {
                    prePromptTheme.secondaryBoxStyle = ButtonParser.parseButton(prePrompt, "secondaryButtonText");
                }
            }
        }
        // Only a null check on themeMerger: the merge helpers are static.
        Objects.requireNonNull(this.themeMerger);
        // With no permissionConsentTheme in the UI config, the age-gate values alone are returned,
        // so this method never returns null.
        if (uiTheme == null) {
            uiTheme = prePromptTheme;
        } else {
            // logoUrl and showLogo are never read from the UI config. They always come from the
            // age-gate prompt and are copied even when no prePrompt was found, so in that case
            // they hold whatever a new SectionProperty holds.
            uiTheme.logoUrl = prePromptTheme.logoUrl;
            uiTheme.showLogo = prePromptTheme.showLogo;
            String backgroundColor = uiTheme.backgroundColor;
            if (backgroundColor != null && !StringUtils2.isEmpty(backgroundColor)) {
                uiTheme.backgroundColor = backgroundColor;
            }
            uiTheme.primaryTextStyle = PropertyMerger.mergeTextStyle(uiTheme.primaryTextStyle, prePromptTheme.primaryTextStyle);
            uiTheme.secondaryTextStyle = PropertyMerger.mergeTextStyle(uiTheme.secondaryTextStyle, prePromptTheme.secondaryTextStyle);
            uiTheme.primaryBoxStyle = PropertyMerger.mergeBoxStyle(uiTheme.primaryBoxStyle, prePromptTheme.primaryBoxStyle);
            uiTheme.secondaryBoxStyle = PropertyMerger.mergeBoxStyle(uiTheme.secondaryBoxStyle, prePromptTheme.secondaryBoxStyle);
        }
        return uiTheme;
    }

    /**
     * Merges the UI config's preferenceCenterTheme over the theme parsed for the given mode. Some
     * fields always come from the theme, whatever the UI config holds.
     */
    public final PreferenceCenterTheme getPreferenceCenterTheme(int mode) throws JSONException {
        JSONObject uiConfig = this.uiConfigReader.getUiConfig();
        JSONObject uiThemeJson;
        if (uiConfig != null && uiConfig.has("preferenceCenterTheme")) {
            uiThemeJson = uiConfig.getJSONObject("preferenceCenterTheme");
        } else {
            uiThemeJson = null;
        }
        PreferenceCenterTheme uiTheme;
        if (uiThemeJson != null) {
            uiTheme = new PreferenceCenterTheme();
            if (uiThemeJson.has("backgroundColor")) {
                uiTheme.backgroundColor = uiThemeJson.getString("backgroundColor");
            }
            if (uiThemeJson.has("lineBreakColor")) {
                uiTheme.lineBreakColor = uiThemeJson.getString("lineBreakColor");
            }
            if (uiThemeJson.has("toggleThumbColorOn")) {
                uiTheme.toggleThumbColorOn = uiThemeJson.getString("toggleThumbColorOn");
            }
            if (uiThemeJson.has("toggleThumbColorOff")) {
                uiTheme.toggleThumbColorOff = uiThemeJson.getString("toggleThumbColorOff");
            }
            if (uiThemeJson.has("toggleTrackColor")) {
                uiTheme.toggleTrackColor = uiThemeJson.getString("toggleTrackColor");
            }
            if (uiThemeJson.has("rightChevronColor")) {
                uiTheme.rightChevronColor = uiThemeJson.getString("rightChevronColor");
            }
            if (uiThemeJson.has("showLogoOnPC")) {
                LogoProperty logoProperty = new LogoProperty();
                // The boolean is stored as the string "true" or "false".
                logoProperty.show = String.valueOf(uiThemeJson.getBoolean("showLogoOnPC"));
                uiTheme.logoOnPc = logoProperty;
            }
            if (uiThemeJson.has("summary")) {
                JSONObject summary = uiThemeJson.getJSONObject("summary");
                if (summary.has("title")) {
                    JSONObject summaryTitle = summary.getJSONObject("title");
                    uiTheme.summaryTitle = UiConfigReader.parseTextStyleProperty(summaryTitle);
                    uiTheme.summaryTitleAlt2 = UiConfigReader.parseTextStyleProperty(summaryTitle);
                    uiTheme.summaryTitleAlt3 = UiConfigReader.parseTextStyleProperty(summaryTitle);
                    uiTheme.summaryTitleAlt = UiConfigReader.parseTextStyleProperty(summaryTitle);
                }
                if (summary.has("description")) {
                    JSONObject summaryDescription = summary.getJSONObject("description");
                    uiTheme.summaryDescription = UiConfigReader.parseTextStyleProperty(summaryDescription);
                    uiTheme.summaryDescriptionAlt = UiConfigReader.parseTextStyleProperty(summaryDescription);
                }
            }
            if (uiThemeJson.has("purposesTitle")) {
                JSONObject titleJson = uiThemeJson.getJSONObject("purposesTitle");
                uiTheme.purposesTitleAlt = UiConfigReader.parseTextStyleProperty(titleJson);
                uiTheme.purposesTitle = UiConfigReader.parseTextStyleProperty(titleJson);
            }
            if (uiThemeJson.has("purposesAlwaysActiveStatus")) {
                uiTheme.purposesAlwaysActiveStatus = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("purposesAlwaysActiveStatus"));
            }
            if (uiThemeJson.has("buttons")) {
                JSONObject buttons = uiThemeJson.getJSONObject("buttons");
                if (buttons.has("closeButtonColor")) {
                    String closeIconColor = buttons.getString("closeButtonColor");
                    CloseButtonStyle closeButtonStyle = new CloseButtonStyle();
                    closeButtonStyle.color = closeIconColor;
                    uiTheme.closeButton = closeButtonStyle;
                }
                if (buttons.has("closeButton")) {
                    JSONObject closeButton = buttons.getJSONObject("closeButton");
                    CloseButtonStyle closeButtonStyle = uiTheme.closeButton;
                    BoxStyleProperty closeButtonBox = UiConfigReader.parseBoxStyle(closeButton);
                    // A closeButton style takes effect only when it has a non-empty
                    // backgroundColor. It is then forced visible with show "true" and attached to
                    // the CloseButtonStyle created from closeButtonColor.
                    if (!StringUtils2.isEmpty(closeButtonBox.backgroundColor)) {
                        closeButtonBox.show = "true";
                        closeButtonStyle.button = closeButtonBox;
                        uiTheme.closeButton = closeButtonStyle;
                    }
                }
                if (buttons.has("backButtonColor")) {
                    uiTheme.backButtonColor = buttons.getString("backButtonColor");
                }
                if (buttons.has("acceptAll")) {
                    uiTheme.acceptAll = UiConfigReader.parseBoxStyle(buttons.getJSONObject("acceptAll"));
                }
                if (buttons.has("rejectAll")) {
                    uiTheme.rejectAll = UiConfigReader.parseBoxStyle(buttons.getJSONObject("rejectAll"));
                }
                if (buttons.has("confirmMyChoice")) {
                    uiTheme.confirmMyChoice = UiConfigReader.parseBoxStyle(buttons.getJSONObject("confirmMyChoice"));
                }
            }
            if (uiThemeJson.has("links")) {
                JSONObject links = uiThemeJson.getJSONObject("links");
                if (links.has("policyLink")) {
                    uiTheme.policyLink = UiConfigReader.parseLinkProperty(links.getJSONObject("policyLink"));
                }
                if (links.has("vendorList")) {
                    uiTheme.vendorList = UiConfigReader.parseLinkProperty(links.getJSONObject("vendorList"));
                }
            }
        } else {
            uiTheme = null;
        }
        PreferenceCenterTheme prefCenterTheme = this.themeParser.parsePreferenceCenterTheme(mode);
        ConsentInfo globalTheme = this.uiConfigReader.getGlobalTheme();
        Objects.requireNonNull(this.themeMerger);
        // With no preferenceCenterTheme in the UI config, the theme is returned as parsed, except
        // that a non-empty global link color replaces the policy link text color. The result is
        // null when the theme parser gave null.
        if (uiTheme == null) {
            if (globalTheme != null && !StringUtils2.isEmpty(globalTheme.linkColor)) {
                String linkColor = globalTheme.linkColor;
                if (prefCenterTheme == null) {
                    return null;
                }
                LinkProperty policyLinkStyle = prefCenterTheme.policyLink;
                TextStyle linkTextProperty = policyLinkStyle.linkTextProperty;
                linkTextProperty.textColor = linkColor;
                policyLinkStyle.linkTextProperty = linkTextProperty;
                prefCenterTheme.policyLink = policyLinkStyle;
            }
            return prefCenterTheme;
        }
        // When the theme parser gave null, the UI config theme is returned without any merging.
        if (prefCenterTheme != null) {
            // Example: UI config "" with theme "#000000" gives "#000000". When both are empty, the
            // field keeps its UI config value.
            String backgroundColor = uiTheme.backgroundColor;
            if (StringUtils2.isEmpty(backgroundColor)) {
                backgroundColor = prefCenterTheme.backgroundColor;
            }
            if (backgroundColor != null && !StringUtils2.isEmpty(backgroundColor)) {
                uiTheme.backgroundColor = backgroundColor;
            }
            String accentColor = uiTheme.accentColor;
            if (StringUtils2.isEmpty(accentColor)) {
                accentColor = prefCenterTheme.accentColor;
            }
            if (accentColor != null && !StringUtils2.isEmpty(accentColor)) {
                uiTheme.accentColor = accentColor;
            }
            String rightChevronColor = uiTheme.rightChevronColor;
            if (StringUtils2.isEmpty(rightChevronColor)) {
                rightChevronColor = prefCenterTheme.rightChevronColor;
            }
            if (rightChevronColor != null && !StringUtils2.isEmpty(rightChevronColor)) {
                uiTheme.rightChevronColor = rightChevronColor;
            }
            // showPcButton, showPoweredBy and showMultiLanguage always come from the theme. The UI
            // config cannot set them.
            uiTheme.showPcButton = prefCenterTheme.showPcButton;
            uiTheme.summaryTitle = PropertyMerger.mergeTextProperty(uiTheme.summaryTitle, prefCenterTheme.summaryTitle);
            uiTheme.summaryTitleAlt = PropertyMerger.mergeTextProperty(uiTheme.summaryTitleAlt, prefCenterTheme.summaryTitleAlt);
            uiTheme.purposesDescription = PropertyMerger.mergeTextProperty(uiTheme.purposesDescription, prefCenterTheme.purposesDescription);
            uiTheme.purposesLabelText = PropertyMerger.mergeTextProperty(uiTheme.purposesLabelText, prefCenterTheme.purposesLabelText);
            uiTheme.purposesDescriptionText = PropertyMerger.mergeTextProperty(uiTheme.purposesDescriptionText, prefCenterTheme.purposesDescriptionText);
            String summaryLabel = uiTheme.summaryLabel;
            // Labels follow the same rule: the UI config value unless it is empty, otherwise the
            // theme value.
            uiTheme.summaryLabel = StringUtils2.isEmpty(summaryLabel) ? prefCenterTheme.summaryLabel : summaryLabel;
            uiTheme.summaryDescription = PropertyMerger.mergeTextProperty(uiTheme.summaryDescription, prefCenterTheme.summaryDescription);
            uiTheme.summaryDescriptionAlt = PropertyMerger.mergeTextProperty(uiTheme.summaryDescriptionAlt, prefCenterTheme.summaryDescriptionAlt);
            uiTheme.summaryTitleAlt2 = PropertyMerger.mergeTextProperty(uiTheme.summaryTitleAlt2, prefCenterTheme.summaryTitleAlt2);
            uiTheme.summaryTitleAlt3 = PropertyMerger.mergeTextProperty(uiTheme.summaryTitleAlt3, prefCenterTheme.summaryTitleAlt3);
            uiTheme.purposesTitle = PropertyMerger.mergeTextProperty(uiTheme.purposesTitle, prefCenterTheme.purposesTitle);
            String acceptLabel = uiTheme.acceptLabel;
            uiTheme.acceptLabel = StringUtils2.isEmpty(acceptLabel) ? prefCenterTheme.acceptLabel : acceptLabel;
            String rejectLabel = uiTheme.rejectLabel;
            uiTheme.rejectLabel = StringUtils2.isEmpty(rejectLabel) ? prefCenterTheme.rejectLabel : rejectLabel;
            LinkProperty policyLinkStyle = PropertyMerger.mergeLinkWithTheme(uiTheme.policyLink, prefCenterTheme.policyLink, globalTheme);
            // The policy link URL always comes from the theme, whatever the UI config holds.
            policyLinkStyle.url = prefCenterTheme.policyLink.url;
            uiTheme.policyLink = policyLinkStyle;
            uiTheme.vendorList = PropertyMerger.mergeLink(uiTheme.vendorList, prefCenterTheme.vendorList);
            LinkProperty legalLink = PropertyMerger.mergeLink(uiTheme.legalLink, prefCenterTheme.legalLink);
            // The legal link text comes from the theme when it is non-null. Its content
            // description is always copied from the theme, null included.
            TextStyle legalTextStyle = prefCenterTheme.legalLink.linkTextProperty;
            String legalText = legalTextStyle.text;
            if (legalText != null) {
                legalLink.linkTextProperty.text = legalText;
            }
            legalLink.linkTextProperty.contentDescription = legalTextStyle.contentDescription;
            uiTheme.legalLink = legalLink;
            uiTheme.showPoweredBy = prefCenterTheme.showPoweredBy;
            uiTheme.acceptAll = PropertyMerger.mergeBoxStyleFields(uiTheme.acceptAll, prefCenterTheme.acceptAll);
            uiTheme.rejectAll = PropertyMerger.mergeBoxStyleFields(uiTheme.rejectAll, prefCenterTheme.rejectAll);
            uiTheme.confirmMyChoice = PropertyMerger.mergeBoxStyleFields(uiTheme.confirmMyChoice, prefCenterTheme.confirmMyChoice);
            uiTheme.closeButton = PropertyMerger.mergeToolbar(uiTheme.closeButton, prefCenterTheme.closeButton);
            TextStyle purposesAlwaysActiveStatus = PropertyMerger.mergeTextStyleWithFont(uiTheme.purposesAlwaysActiveStatus, prefCenterTheme.purposesAlwaysActiveStatus);
            // A non-empty always-active label from the theme replaces the merged text.
            if (!StringUtils2.isEmpty(prefCenterTheme.purposesAlwaysActiveStatus.text)) {
                purposesAlwaysActiveStatus.text = prefCenterTheme.purposesAlwaysActiveStatus.text;
            }
            uiTheme.showMultiLanguage = prefCenterTheme.showMultiLanguage;
            uiTheme.purposesAlwaysActiveStatus = purposesAlwaysActiveStatus;
            uiTheme.purposesTitleAlt = PropertyMerger.mergeTextStyleWithFont(uiTheme.purposesTitleAlt, prefCenterTheme.purposesTitleAlt);
            uiTheme.logoOnPc = PropertyMerger.mergeLogo(uiTheme.logoOnPc, prefCenterTheme.logoOnPc);
            String toggleThumbColorOn = uiTheme.toggleThumbColorOn;
            if (StringUtils2.isEmpty(toggleThumbColorOn)) {
                toggleThumbColorOn = prefCenterTheme.toggleThumbColorOn;
            }
            if (toggleThumbColorOn != null && !StringUtils2.isEmpty(toggleThumbColorOn)) {
                uiTheme.toggleThumbColorOn = toggleThumbColorOn;
            }
            String toggleThumbColorOff = uiTheme.toggleThumbColorOff;
            if (StringUtils2.isEmpty(toggleThumbColorOff)) {
                toggleThumbColorOff = prefCenterTheme.toggleThumbColorOff;
            }
            if (toggleThumbColorOff != null && !StringUtils2.isEmpty(toggleThumbColorOff)) {
                uiTheme.toggleThumbColorOff = toggleThumbColorOff;
            }
            String lineBreakColor = uiTheme.lineBreakColor;
            if (StringUtils2.isEmpty(lineBreakColor)) {
                lineBreakColor = prefCenterTheme.lineBreakColor;
            }
            if (lineBreakColor != null && !StringUtils2.isEmpty(lineBreakColor)) {
                uiTheme.lineBreakColor = lineBreakColor;
            }
        }
        return uiTheme;
    }

    /**
     * Builds ConsentPurposesData from the stored UI and purpose server payloads, styled from the
     * theme JSON for the given mode.
     */
    public final ConsentPurposesData getUcPurposesData(ConsentPurposesSource consentPurposes, int mode) throws JSONException {
        JSONObject themeJson = this.themeParser.getThemeJson();
        Objects.requireNonNull(this.purposesParser);
        String ucPurposesUiData = consentPurposes.appPreferences.getPreferences().getString("OT_UC_PURPOSES_UI_SERVER_DATA", "");
        String purposeServerData = consentPurposes.appPreferences.getPreferences().getString("OT_UC_PURPOSES_PURPOSE_SERVER_DATA", "");
        JSONArray consentPurposesArray = new JSONArray();
        JSONObject themeSaveButton = null;
        JSONObject uiData = new JSONObject();
        try {
            uiData = new JSONObject(ucPurposesUiData);
            // topicsLabel defaults to "topics" when absent, with or without a general object, and
            // is passed to buildPurposesArray for every purpose.
            JSONObject general = uiData.optJSONObject("general");
            String topicsLabel = general != null ? general.optString("topicsLabel", "topics") : "topics";
            JSONObject purposeData = new JSONObject(purposeServerData);
            JSONArray builtPurposes = null;
            // There is one call per key of the purpose payload. buildPurposesArray is given
            // consentPurposesArray each time, and the array it returns is passed back in on the
            // next call.
            for (int index = 0; index < purposeData.length(); index++) {
                builtPurposes = consentPurposes.buildPurposesArray(consentPurposesArray, topicsLabel, purposeData, builtPurposes, index);
                OTLogger.a("UCPurposesDataHandler", 3, "UCP purpose array :" + consentPurposesArray);
            }
            // The built array is stored in the UI payload under "purposes", which is where the
            // purpose list below reads it from.
            uiData.put("purposes", consentPurposesArray);
            OTLogger.a("UCPurposesDataHandler", 3, "UCP Object :" + uiData);
        } catch (JSONException e) {
            ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("Error in constructing Purposes data :"), "UCPurposesDataHandler", 6);
        }
        ConsentPurposesData consentPurposesData = new ConsentPurposesData();
        if (uiData.has("general")) {
            JSONObject uiGeneral = uiData.getJSONObject("general");
            if (uiGeneral.has("show")) {
                consentPurposesData.show = uiGeneral.getString("show");
            }
            String optionsText = uiGeneral.optString("options", "");
            // A missing or empty "options" falls back to "Options". pageHeader falls back to
            // "Consent Purposes" only when the key exists with an empty value.
            consentPurposesData.options = StringUtils2.isEmpty(optionsText) ? "Options" : optionsText;
            if (uiGeneral.has("pageHeader")) {
                consentPurposesData.pageHeader = StringUtils2.isEmpty(uiGeneral.getString("pageHeader")) ? "Consent Purposes"
                        : uiGeneral.getString("pageHeader");
            }
        }
        if (themeJson.has("general")) {
            JSONObject themeGeneral = themeJson.getJSONObject("general");
            if (themeGeneral.has("showOTLogo")) {
                consentPurposesData.showOtLogo = themeGeneral.getBoolean("showOTLogo");
            }
        }
        // The theme JSON must contain a summary object; otherwise getJSONObject throws
        // JSONException.
        JSONObject summaryObject = themeJson.getJSONObject("summary");
        // Title and description start from the theme style for the given mode. They take text and
        // show from the UI payload when present.
        TextStyle summaryTitleData = ButtonParserHelper.parseSummaryText(mode, "title", summaryObject);
        if (uiData.has("title")) {
            JSONObject titleObject = uiData.getJSONObject("title");
            if (titleObject.has("text")) {
                summaryTitleData.text = titleObject.getString("text");
            }
            if (titleObject.has("show")) {
                summaryTitleData.show = titleObject.getString("show");
            }
        }
        consentPurposesData.title = summaryTitleData;
        TextStyle summaryDescData = ButtonParserHelper.parseSummaryText(mode, "description", summaryObject);
        if (uiData.has("description")) {
            JSONObject descriptionObj = uiData.getJSONObject("description");
            if (descriptionObj.has("text")) {
                summaryDescData.text = descriptionObj.getString("text");
            }
            if (descriptionObj.has("show")) {
                summaryDescData.show = descriptionObj.getString("show");
            }
        }
        consentPurposesData.description = summaryDescData;
        if (uiData.has("buttons")) {
            JSONObject ucPurposesButtons = uiData.getJSONObject("buttons");
            if (themeJson.has("buttons")) {
                JSONObject themeButtons = themeJson.getJSONObject("buttons");
                if (themeButtons.has("savePreferencesButton")) {
                    themeSaveButton = themeButtons.getJSONObject("savePreferencesButton");
                }
            }
            // The save button's style comes from the theme's savePreferencesButton when it exists,
            // and only otherwise from the payload's saveChoiceButton. In both cases the payload's
            // text wins when present.
            if (ucPurposesButtons.has("saveChoiceButton")) {
                JSONObject saveChoiceButton = ucPurposesButtons.getJSONObject("saveChoiceButton");
                BoxStyleProperty saveButton;
                if (themeSaveButton != null) {
                    saveButton = ButtonParserHelper.parseSaveButton(mode, themeSaveButton);
                } else {
                    saveButton = new BoxStyleProperty();
                    try {
                        if (saveChoiceButton.has("borderRadius")) {
                            saveButton.borderRadius = saveChoiceButton.getString("borderRadius");
                        }
                        if (saveChoiceButton.has("text")) {
                            saveButton.text = saveChoiceButton.getString("text");
                        }
                        saveButton.textStyle = ButtonParserHelper.parseButtonText(saveChoiceButton);
                    } catch (JSONException propertyParseException) {
                        ExceptionMessageLogger.logExceptionMessage(propertyParseException, new StringBuilder("Error in parsing button property :"), "OneTrust", 6);
                    }
                }
                if (saveChoiceButton.has("text")) {
                    saveButton.text = saveChoiceButton.getString("text");
                }
                consentPurposesData.saveChoiceButton = saveButton;
            }
        }
        if (uiData.has("purposes")) {
            JSONArray purposesArray = uiData.getJSONArray("purposes");
            ArrayList<PurposeItem> purposes = new ArrayList<>();
            for (int i = 0; i < purposesArray.length(); i++) {
                PurposeItem purposeItem = new PurposeItem();
                try {
                    JSONObject purposeObject = purposesArray.getJSONObject(i);
                    PurposesParser.parseCoreFields(purposeItem, purposeObject);
                    PurposesParser.parseLabels(purposeItem, purposeObject);
                    PurposesParser.parseFlags(purposeItem, purposeObject);
                    purposes.add(purposeItem);
                } catch (JSONException e) {
                    ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("parsePurposeData error :"), "OneTrust", 6);
                }
            }
            consentPurposesData.purposes = purposes;
            OTLogger.a("OneTrust", 3, "MOBILE_DATA_TITLE" + consentPurposesData.purposes);
        }
        return consentPurposesData;
    }

    /**
     * Merges the UI config's purposeDetailsTheme with a theme built using the parser's own
     * themeMode. The UI config object is returned when present, otherwise the theme object, so the
     * result is never null.
     */
    public final PurposeDetailsTheme getPurposeDetailsTheme() throws JSONException {
        JSONObject uiConfig = this.uiConfigReader.getUiConfig();
        PurposeDetailsTheme uiTheme = null;
        JSONObject uiThemeJson;
        if (uiConfig != null && uiConfig.has("purposeDetailsTheme")) {
            uiThemeJson = uiConfig.getJSONObject("purposeDetailsTheme");
        } else {
            uiThemeJson = null;
        }
        if (uiThemeJson != null) {
            uiTheme = new PurposeDetailsTheme();
            if (uiThemeJson.has("backgroundColor")) {
                uiTheme.backgroundColor = uiThemeJson.getString("backgroundColor");
            }
            if (uiThemeJson.has("lineBreakColor")) {
                uiTheme.lineBreakColor = uiThemeJson.getString("lineBreakColor");
            }
            if (uiThemeJson.has("toggleThumbColorOn")) {
                uiTheme.toggleThumbColorOn = uiThemeJson.getString("toggleThumbColorOn");
            }
            if (uiThemeJson.has("toggleThumbColorOff")) {
                uiTheme.toggleThumbColorOff = uiThemeJson.getString("toggleThumbColorOff");
            }
            if (uiThemeJson.has("toggleTrackColor")) {
                uiTheme.toggleTrackColor = uiThemeJson.getString("toggleTrackColor");
            }
            if (uiThemeJson.has("backButtonColor")) {
                uiTheme.backButtonColor = uiThemeJson.getString("backButtonColor");
            }
            if (uiThemeJson.has("groupSummary")) {
                JSONObject groupSummary = uiThemeJson.getJSONObject("groupSummary");
                if (groupSummary.has("title")) {
                    JSONObject groupSummaryTitleObject = groupSummary.getJSONObject("title");
                    uiTheme.groupSummaryTitle = UiConfigReader.parseTextStyleProperty(groupSummaryTitleObject);
                    uiTheme.groupSummaryTitleAlt = UiConfigReader.parseTextStyleProperty(groupSummaryTitleObject);
                }
                if (groupSummary.has("description")) {
                    uiTheme.groupSummaryDescription = UiConfigReader.parseTextStyleProperty(groupSummary.getJSONObject("description"));
                }
            }
            if (uiThemeJson.has("consentTitle")) {
                uiTheme.consentTitle = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("consentTitle"));
            }
            if (uiThemeJson.has("legitInterestTitle")) {
                uiTheme.legitInterestTitle = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("legitInterestTitle"));
            }
            if (uiThemeJson.has("purposesAlwaysActiveStatus")) {
                uiTheme.purposesAlwaysActiveStatus = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("purposesAlwaysActiveStatus"));
            }
            if (uiThemeJson.has("links")) {
                JSONObject links = uiThemeJson.getJSONObject("links");
                if (links.has("vendorList")) {
                    uiTheme.vendorList = UiConfigReader.parseLinkProperty(links.getJSONObject("vendorList"));
                }
                if (links.has("sdkList")) {
                    uiTheme.sdkList = UiConfigReader.parseLinkProperty(links.getJSONObject("sdkList"));
                }
                if (links.has("fullLegalText")) {
                    uiTheme.fullLegalText = UiConfigReader.parseLinkProperty(links.getJSONObject("fullLegalText"));
                }
            }
        }
        Objects.requireNonNull(this.themeParser);
        PurposeDetailsTheme parsedTheme = new PurposeDetailsTheme();
        JSONObject themeJson = themeParser.getThemeJson();
        int mode = themeParser.themeMode;
        if (themeJson.has("general")) {
            JSONObject generalJson = themeJson.getJSONObject("general");
            String bgColor = generalJson.optString("backgroundColor");
            String bgColorDark = generalJson.optString("backgroundColorDark");
            String toggleThumbColorOff = "";
            // When themeMode is 11, only the key ending in Dark is used, and an empty dark value
            // gives "" rather than falling back to the light key. For example, backgroundColor
            // "#FFFFFF" with an empty backgroundColorDark gives "". For any other mode the light
            // key is used, or "" when it is empty.
            if (mode == 11) {
                if (!StringUtils2.isEmpty(bgColorDark)) {
                    bgColor = bgColorDark;
                } else {
                    bgColor = "";
                }
            } else if (StringUtils2.isEmpty(bgColor)) {
                bgColor = "";
            }
            parsedTheme.backgroundColor = bgColor;
            String toggleActiveColor = generalJson.optString("toggleActiveColor");
            String toggleActiveColorDark = generalJson.optString("toggleActiveColorDark");
            if (mode == 11) {
                if (!StringUtils2.isEmpty(toggleActiveColorDark)) {
                    toggleActiveColor = toggleActiveColorDark;
                } else {
                    toggleActiveColor = "";
                }
            } else if (StringUtils2.isEmpty(toggleActiveColor)) {
                toggleActiveColor = "";
            }
            parsedTheme.toggleThumbColorOn = toggleActiveColor;
            String toggleInactiveColor = generalJson.optString("toggleInactiveColor");
            String toggleInactiveColorDark = generalJson.optString("toggleInactiveColorDark");
            // toggleThumbColorOff starts as "" and follows the same light/Dark rule as the two
            // colors above.
            if (mode == 11) {
                if (!StringUtils2.isEmpty(toggleInactiveColorDark)) {
                    toggleThumbColorOff = toggleInactiveColorDark;
                }
            } else if (!StringUtils2.isEmpty(toggleInactiveColor)) {
                toggleThumbColorOff = toggleInactiveColor;
            }
            parsedTheme.toggleThumbColorOff = toggleThumbColorOff;
        }
        if (themeJson.has("purposeListItem")) {
            TextStyle groupSummaryTitle = ThemeParser.parseTextStyle(themeJson.getJSONObject("purposeListItem"), themeParser.themeMode, "titleTextColor", "titleTextColorDark",
                    "titleFontSize");
            if (themeJson.has("summary")) {
                JSONObject summaryJson = themeJson.getJSONObject("summary");
                if (summaryJson.has("title")) {
                    JSONObject titleObj = summaryJson.getJSONObject("title");
                    // A non-empty summary title fontSize overrides the list item font size, but
                    // only for groupSummaryTitle.
                    if (titleObj.has("fontSize")) {
                        String summaryFontSize = titleObj.getString("fontSize");
                        if (!StringUtils2.isEmpty(summaryFontSize)) {
                            FontProperty font = groupSummaryTitle.font;
                            font.fontSize = summaryFontSize;
                            groupSummaryTitle.font = font;
                        }
                    }
                }
            }
            parsedTheme.groupSummaryTitle = groupSummaryTitle;
        }
        if (themeJson.has("purposeListItem")) {
            JSONObject purposeListItem = themeJson.getJSONObject("purposeListItem");
            parsedTheme.groupSummaryTitleAlt = ThemeParser.parseTextStyle(purposeListItem, themeParser.themeMode, "titleTextColor", "titleTextColorDark", "titleFontSize");
            parsedTheme.purposesAlwaysActiveStatus = ThemeParser.parseFullTextStyle(themeParser.themeMode, purposeListItem);
        }
        if (themeJson.has("summary")) {
            JSONObject summaryJson = themeJson.getJSONObject("summary");
            if (summaryJson.has("description")) {
                JSONObject descriptionJson = summaryJson.getJSONObject("description");
                TextStyle groupSummaryDescription = ThemeParser.parseTextStyle(descriptionJson, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                TextStyle consentTitle = ThemeParser.parseTextStyle(descriptionJson, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                TextStyle legitInterestTitle = ThemeParser.parseTextStyle(descriptionJson, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                parsedTheme.groupSummaryDescription = groupSummaryDescription;
                parsedTheme.consentTitle = consentTitle;
                parsedTheme.legitInterestTitle = legitInterestTitle;
                // The back button takes the summary description's text color.
                parsedTheme.backButtonColor = groupSummaryDescription.textColor;
            }
        }
        if (themeJson.has("links")) {
            JSONObject linksObject = themeJson.getJSONObject("links");
            if (linksObject.has("policyLink")) {
                // All three link styles are parsed from the same policyLink JSON.
                JSONObject policyLink = linksObject.getJSONObject("policyLink");
                LinkProperty sdkLinkStyle = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
                LinkProperty vendorLinkStyle = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
                LinkProperty fullLegalLinkStyle = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
                parsedTheme.sdkList = sdkLinkStyle;
                parsedTheme.vendorList = vendorLinkStyle;
                parsedTheme.fullLegalText = fullLegalLinkStyle;
            }
        }
        ConsentInfo globalTheme = this.uiConfigReader.getGlobalTheme();
        Objects.requireNonNull(this.themeMerger);
        if (uiTheme == null) {
            // With no UI config theme, a non-empty global link color is written into the link
            // text color.
            if (globalTheme != null && !StringUtils2.isEmpty(globalTheme.linkColor)) {
                String linkColor = globalTheme.linkColor;
                LinkProperty vendorLink = parsedTheme.vendorList;
                TextStyle vendorLinkTextProperty = vendorLink.linkTextProperty;
                vendorLinkTextProperty.textColor = linkColor;
                vendorLink.linkTextProperty = vendorLinkTextProperty;
                parsedTheme.vendorList = vendorLink;
                LinkProperty sdkLinkStyle = parsedTheme.sdkList;
                TextStyle sdkLinkTextProperty = sdkLinkStyle.linkTextProperty;
                sdkLinkStyle.linkTextProperty = sdkLinkTextProperty;
                parsedTheme.sdkList = sdkLinkStyle;
                LinkProperty fullLegalStyle = parsedTheme.fullLegalText;
                sdkLinkTextProperty.textColor = linkColor;
                fullLegalStyle.linkTextProperty = sdkLinkTextProperty;
                parsedTheme.fullLegalText = fullLegalStyle;
            }
            uiTheme = parsedTheme;
        } else {
            // Same fallback rule for each color: the UI config value when non-empty, else the
            // theme value, and left untouched when both are empty.
            String backgroundColor = uiTheme.backgroundColor;
            if (StringUtils2.isEmpty(backgroundColor)) {
                backgroundColor = parsedTheme.backgroundColor;
            }
            if (backgroundColor != null && !StringUtils2.isEmpty(backgroundColor)) {
                uiTheme.backgroundColor = backgroundColor;
            }
            String backButtonColor = uiTheme.backButtonColor;
            if (StringUtils2.isEmpty(backButtonColor)) {
                backButtonColor = parsedTheme.backButtonColor;
            }
            if (backButtonColor != null && !StringUtils2.isEmpty(backButtonColor)) {
                uiTheme.backButtonColor = backButtonColor;
            }
            String thumbColorOn = uiTheme.toggleThumbColorOn;
            if (StringUtils2.isEmpty(thumbColorOn)) {
                thumbColorOn = parsedTheme.toggleThumbColorOn;
            }
            if (thumbColorOn != null && !StringUtils2.isEmpty(thumbColorOn)) {
                uiTheme.toggleThumbColorOn = thumbColorOn;
            }
            String thumbColorOff = uiTheme.toggleThumbColorOff;
            if (StringUtils2.isEmpty(thumbColorOff)) {
                thumbColorOff = parsedTheme.toggleThumbColorOff;
            }
            if (thumbColorOff != null && !StringUtils2.isEmpty(thumbColorOff)) {
                uiTheme.toggleThumbColorOff = thumbColorOff;
            }
            uiTheme.groupSummaryTitle = PropertyMerger.mergeTextProperty(uiTheme.groupSummaryTitle, parsedTheme.groupSummaryTitle);
            uiTheme.groupSummaryTitleAlt = PropertyMerger.mergeTextProperty(uiTheme.groupSummaryTitleAlt, parsedTheme.groupSummaryTitleAlt);
            uiTheme.groupSummaryDescription = PropertyMerger.mergeTextProperty(uiTheme.groupSummaryDescription, parsedTheme.groupSummaryDescription);
            uiTheme.consentTitle = PropertyMerger.mergeTextProperty(uiTheme.consentTitle, parsedTheme.consentTitle);
            uiTheme.legitInterestTitle = PropertyMerger.mergeTextProperty(uiTheme.legitInterestTitle, parsedTheme.legitInterestTitle);
            uiTheme.vendorList = PropertyMerger.mergeLinkWithTheme(uiTheme.vendorList, parsedTheme.vendorList, globalTheme);
            uiTheme.sdkList = PropertyMerger.mergeLinkWithTheme(uiTheme.sdkList, parsedTheme.sdkList, globalTheme);
            uiTheme.fullLegalText = PropertyMerger.mergeLinkWithTheme(uiTheme.fullLegalText, parsedTheme.fullLegalText, globalTheme);
        }
        return uiTheme;
    }

    /**
     * Merges the UI config's sdkListTheme with a theme built from the theme JSON for the given mode.
     * Each color is chosen between its light key and its key ending in Dark.
     */
    public final FilterUiConfig getSdkListTheme(int mode) {
        try {
            JSONObject uiConfig = uiConfigReader.getUiConfig();
            JSONObject themeVendorList = null;
            JSONObject uiThemeJson;
            if (uiConfig != null && uiConfig.has("sdkListTheme")) {
                uiThemeJson = uiConfig.getJSONObject("sdkListTheme");
            } else {
                uiThemeJson = null;
            }
            JSONObject vendorListUiJson;
            if (uiConfig != null && uiConfig.has("vendorListTheme")) {
                vendorListUiJson = uiConfig.getJSONObject("vendorListTheme");
            } else {
                vendorListUiJson = null;
            }
            FilterUiConfig filterUIConfig;
            if (uiThemeJson != null) {
                filterUIConfig = new FilterUiConfig();
                if (uiThemeJson.has("backgroundColor")) {
                    filterUIConfig.backgroundColor = uiThemeJson.getString("backgroundColor");
                }
                if (uiThemeJson.has("lineBreakColor")) {
                    filterUIConfig.lineBreakColor = uiThemeJson.getString("lineBreakColor");
                }
                if (uiThemeJson.has("filterOnColor")) {
                    filterUIConfig.filterOnColor = uiThemeJson.getString("filterOnColor");
                }
                if (uiThemeJson.has("filterOffColor")) {
                    filterUIConfig.filterOffColor = uiThemeJson.getString("filterOffColor");
                }
                if (uiThemeJson.has("searchBar")) {
                    filterUIConfig.searchBar = UiConfigReader.parseTextFieldProperty(uiThemeJson.getJSONObject("searchBar"));
                }
                if (uiThemeJson.has("summary")) {
                    JSONObject summary = uiThemeJson.getJSONObject("summary");
                    if (summary.has("title")) {
                        filterUIConfig.summaryTitle = UiConfigReader.parseTextStyleProperty(summary.getJSONObject("title"));
                    }
                    if (summary.has("description")) {
                        filterUIConfig.summaryDescription = UiConfigReader.parseTextStyleProperty(summary.getJSONObject("description"));
                    }
                }
                // allowAllToggleText is read from vendorListTheme, not sdkListTheme, and only when
                // sdkListTheme exists.
                if (vendorListUiJson != null && vendorListUiJson.has("allowAllToggleText")) {
                    filterUIConfig.allowAllToggleText = UiConfigReader.parseTextStyleProperty(vendorListUiJson.getJSONObject("allowAllToggleText"));
                }
                if (uiThemeJson.has("filterList")) {
                    JSONObject filterList = uiThemeJson.getJSONObject("filterList");
                    if (filterList.has("selectionColor")) {
                        filterUIConfig.selectionColor = filterList.getString("selectionColor");
                    }
                    if (filterList.has("navItem")) {
                        filterUIConfig.navItem = UiConfigReader.parseTextStyleProperty(filterList.getJSONObject("navItem"));
                    }
                    if (filterList.has("sdkItem")) {
                        filterUIConfig.sdkItem = UiConfigReader.parseTextStyleProperty(filterList.getJSONObject("sdkItem"));
                    }
                    if (filterList.has("buttons")) {
                        JSONObject buttons = filterList.getJSONObject("buttons");
                        if (buttons.has("backButtonColor")) {
                            filterUIConfig.backButtonColor = buttons.getString("backButtonColor");
                        }
                        if (buttons.has("applyFilter")) {
                            filterUIConfig.applyFilter = UiConfigReader.parseBoxStyle(buttons.getJSONObject("applyFilter"));
                        }
                    }
                }
            } else {
                filterUIConfig = null;
            }
            Objects.requireNonNull(this.themeParser);
            FilterUiConfig themeSdkList = new FilterUiConfig();
            JSONObject themeJson = themeParser.getThemeJson();
            if (themeJson.has("vendorList")) {
                themeVendorList = themeJson.getJSONObject("vendorList");
            }
            if (themeJson.has("general")) {
                JSONObject generalJson = themeJson.getJSONObject("general");
                themeSdkList.backgroundColor = StringFallback.selectNonEmpty(generalJson.optString("backgroundColor"), mode,
                        generalJson.optString("backgroundColorDark"));
                themeSdkList.lineBreakColor = StringFallback.selectNonEmpty(generalJson.optString("lineBreakColor"), mode, generalJson.optString("lineBreakColorDark"));
            }
            if (themeJson.has("summary")) {
                JSONObject summaryJson = themeJson.getJSONObject("summary");
                if (summaryJson.has("description")) {
                    themeSdkList.summaryDescription = ThemeParser.parseTextStyle(summaryJson.getJSONObject("description"), mode, "textColor", "textColorDark",
                            "fontSize");
                }
            }
            if (themeJson.has("purposeListItem")) {
                JSONObject purposeListItem = themeJson.getJSONObject("purposeListItem");
                TextStyle listItemTitle = ThemeParser.parseTextStyle(purposeListItem, mode, "titleTextColor", "titleTextColorDark", "titleFontSize");
                themeSdkList.summaryTitle = listItemTitle;
                // The list item title color doubles as backButtonColor and selectionColor.
                // summaryTitle, navItem and sdkItem share one TextStyle instance.
                String titleTextColor = themeSdkList.backButtonColor = StringFallback.selectNonEmpty(purposeListItem.optString("titleTextColor"), mode,
                        purposeListItem.optString("titleTextColorDark"));
                themeSdkList.navItem = listItemTitle;
                themeSdkList.selectionColor = titleTextColor;
                themeSdkList.sdkItem = listItemTitle;
            }
            if (themeJson.has("buttons")) {
                JSONObject buttons = themeJson.getJSONObject("buttons");
                if (buttons.has("savePreferencesButton")) {
                    themeSdkList.applyFilter = ButtonParserHelper.parseSaveButton(mode, buttons.getJSONObject("savePreferencesButton"));
                }
            }
            // Filter colors, the search bar and allowAllToggleText are taken only when the theme
            // has vendorList.general. Here "color" sets the off color and "onColor" sets the on
            // color.
            if (themeVendorList != null && themeVendorList.has("general")) {
                JSONObject vendorListGeneral = themeVendorList.getJSONObject("general");
                if (vendorListGeneral != null && vendorListGeneral.has("filter")) {
                    JSONObject filter = vendorListGeneral.getJSONObject("filter");
                    themeSdkList.filterOffColor = StringFallback.selectNonEmpty(filter.optString("color"), mode, filter.optString("colorDark"));
                    themeSdkList.filterOnColor = StringFallback.selectNonEmpty(filter.optString("onColor"), mode, filter.optString("onColorDark"));
                }
                if (vendorListGeneral != null && vendorListGeneral.has("searchBar")) {
                    themeSdkList.searchBar = ThemeParser.parseSearchBar(mode, vendorListGeneral.getJSONObject("searchBar"));
                }
                if (themeJson.has("purposeListItem")) {
                    themeSdkList.allowAllToggleText = ThemeParser.parseListItemText(mode, themeJson.getJSONObject("purposeListItem"));
                }
            }
            Objects.requireNonNull(this.themeMerger);
            return PropertyMerger.mergePage(filterUIConfig, themeSdkList);
        } catch (Throwable thrown) {
            // Anything thrown above is rethrown as-is, so callers can still receive a checked
            // JSONException even though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads vendorListTheme and the root pageHeader from the UI config, then merges them with
     * ThemeParser.parseComponentTheme for the given mode.
     */
    public final VendorListTheme getVendorListTheme(int mode) {
        try {
            JSONObject uiConfig = uiConfigReader.getUiConfig();
            PageHeaderStyle pageHeaderStyle = null;
            JSONObject uiThemeJson;
            if (uiConfig != null && uiConfig.has("vendorListTheme")) {
                uiThemeJson = uiConfig.getJSONObject("vendorListTheme");
            } else {
                uiThemeJson = null;
            }
            VendorListTheme vendorList;
            if (uiThemeJson != null) {
                vendorList = new VendorListTheme();
                if (uiThemeJson.has("backgroundColor")) {
                    vendorList.backgroundColor = uiThemeJson.getString("backgroundColor");
                }
                if (uiThemeJson.has("lineBreakColor")) {
                    vendorList.lineBreakColor = uiThemeJson.getString("lineBreakColor");
                }
                if (uiThemeJson.has("filterOnColor")) {
                    vendorList.filterOnColor = uiThemeJson.getString("filterOnColor");
                }
                if (uiThemeJson.has("filterOffColor")) {
                    vendorList.filterOffColor = uiThemeJson.getString("filterOffColor");
                }
                if (uiThemeJson.has("filterSelectionColor")) {
                    vendorList.filterSelectionColor = uiThemeJson.getString("filterSelectionColor");
                }
                if (uiThemeJson.has("toggleThumbColorOn")) {
                    vendorList.toggleThumbColorOn = uiThemeJson.getString("toggleThumbColorOn");
                }
                if (uiThemeJson.has("toggleThumbColorOff")) {
                    vendorList.toggleThumbColorOff = uiThemeJson.getString("toggleThumbColorOff");
                }
                if (uiThemeJson.has("toggleTrackColor")) {
                    vendorList.toggleTrackColor = uiThemeJson.getString("toggleTrackColor");
                }
                if (uiThemeJson.has("rightChevronColor")) {
                    vendorList.rightChevronColor = uiThemeJson.getString("rightChevronColor");
                }
                if (uiThemeJson.has("searchBar")) {
                    vendorList.searchBar = UiConfigReader.parseTextFieldProperty(uiThemeJson.getJSONObject("searchBar"));
                }
                if (uiThemeJson.has("filterNavText")) {
                    vendorList.filterNavText = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("filterNavText"));
                }
                if (uiThemeJson.has("title")) {
                    vendorList.title = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("title"));
                }
                if (uiThemeJson.has("allowAllToggleText")) {
                    vendorList.allowAllToggleText = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("allowAllToggleText"));
                }
                if (uiThemeJson.has("filterItemTitle")) {
                    vendorList.filterItemTitle = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("filterItemTitle"));
                }
                if (uiThemeJson.has("buttons")) {
                    JSONObject buttons = uiThemeJson.getJSONObject("buttons");
                    if (buttons.has("backButtonColor")) {
                        vendorList.backButtonColor = buttons.getString("backButtonColor");
                    }
                    if (buttons.has("confirmMyChoices")) {
                        vendorList.confirmMyChoices = UiConfigReader.parseBoxStyle(buttons.getJSONObject("confirmMyChoices"));
                    }
                    if (buttons.has("applyFilter")) {
                        vendorList.applyFilter = UiConfigReader.parseBoxStyle(buttons.getJSONObject("applyFilter"));
                    }
                }
            } else {
                vendorList = null;
            }
            JSONObject pageHeaderJson;
            // pageHeader is read from the root of the UI config, not from vendorListTheme.
            if (uiConfig != null && uiConfig.has("pageHeader")) {
                pageHeaderJson = uiConfig.getJSONObject("pageHeader");
            } else {
                pageHeaderJson = null;
            }
            if (pageHeaderJson != null) {
                pageHeaderStyle = new PageHeaderStyle();
                TextStyle headerTextStyle = new TextStyle();
                headerTextStyle.font = UiConfigReader.parseFontProperty(pageHeaderJson);
                if (pageHeaderJson.has("textColor")) {
                    headerTextStyle.textColor = pageHeaderJson.getString("textColor");
                }
                pageHeaderStyle.textStyle = headerTextStyle;
            }
            VendorListTheme themeVendorList = this.themeParser.parseComponentTheme(mode);
            // Without a vendorListTheme the parsed theme is returned, so the header goes there.
            if (pageHeaderStyle != null) {
                (vendorList == null ? themeVendorList : vendorList).pageHeader = pageHeaderStyle;
            }
            Objects.requireNonNull(this.themeMerger);
            return PropertyMerger.mergeComponent(vendorList, themeVendorList);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Merges the UI config's vendorDetailsTheme with a theme built from the theme JSON using the
     * parser's themeMode. The result is never null.
     */
    public final VendorDetailsTheme getVendorDetailsTheme() throws JSONException {
        JSONObject uiConfig = this.uiConfigReader.getUiConfig();
        JSONObject titleJson = null;
        JSONObject uiThemeJson;
        if (uiConfig != null && uiConfig.has("vendorDetailsTheme")) {
            uiThemeJson = uiConfig.getJSONObject("vendorDetailsTheme");
        } else {
            uiThemeJson = null;
        }
        VendorDetailsTheme uiTheme;
        if (uiThemeJson != null) {
            uiTheme = new VendorDetailsTheme();
            if (uiThemeJson.has("backgroundColor")) {
                uiTheme.backgroundColor = uiThemeJson.getString("backgroundColor");
            }
            if (uiThemeJson.has("toggleThumbColorOn")) {
                uiTheme.toggleThumbColorOn = uiThemeJson.getString("toggleThumbColorOn");
            }
            if (uiThemeJson.has("toggleThumbColorOff")) {
                uiTheme.toggleThumbColorOff = uiThemeJson.getString("toggleThumbColorOff");
            }
            if (uiThemeJson.has("toggleTrackColor")) {
                uiTheme.toggleTrackColor = uiThemeJson.getString("toggleTrackColor");
            }
            if (uiThemeJson.has("backButtonColor")) {
                uiTheme.backButtonColor = uiThemeJson.getString("backButtonColor");
            }
            if (uiThemeJson.has("title")) {
                uiTheme.title = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("title"));
            }
            if (uiThemeJson.has("detailsSummary")) {
                JSONObject detailsSummary = uiThemeJson.getJSONObject("detailsSummary");
                if (detailsSummary.has("title")) {
                    uiTheme.detailsSummaryTitle = UiConfigReader.parseTextStyleProperty(detailsSummary.getJSONObject("title"));
                }
                if (detailsSummary.has("description")) {
                    uiTheme.detailsSummaryDescription = UiConfigReader.parseTextStyleProperty(detailsSummary.getJSONObject("description"));
                }
            }
            if (uiThemeJson.has("consentTitle")) {
                uiTheme.consentTitle = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("consentTitle"));
            }
            if (uiThemeJson.has("legitInterestTitle")) {
                uiTheme.legitInterestTitle = UiConfigReader.parseTextStyleProperty(uiThemeJson.getJSONObject("legitInterestTitle"));
            }
            if (uiThemeJson.has("links")) {
                JSONObject links = uiThemeJson.getJSONObject("links");
                if (links.has("privacyNotice")) {
                    uiTheme.privacyNotice = UiConfigReader.parseLinkProperty(links.getJSONObject("privacyNotice"));
                }
            }
        } else {
            uiTheme = null;
        }
        Objects.requireNonNull(this.themeParser);
        VendorDetailsTheme parsedTheme = new VendorDetailsTheme();
        JSONObject themeJson = themeParser.getThemeJson();
        if (themeJson.has("general")) {
            JSONObject generalJson = themeJson.getJSONObject("general");
            parsedTheme.backgroundColor = StringFallback.selectNonEmpty(generalJson.optString("backgroundColor"), themeParser.themeMode,
                    generalJson.optString("backgroundColorDark"));
            String toggleThumbColorOn = StringFallback.selectNonEmpty(generalJson.optString("toggleActiveColor"), themeParser.themeMode,
                    generalJson.optString("toggleActiveColorDark"));
            String toggleThumbColorOff = StringFallback.selectNonEmpty(generalJson.optString("toggleInactiveColor"), themeParser.themeMode,
                    generalJson.optString("toggleInactiveColorDark"));
            parsedTheme.toggleThumbColorOn = toggleThumbColorOn;
            parsedTheme.toggleThumbColorOff = toggleThumbColorOff;
        }
        if (themeJson.has("summary")) {
            JSONObject summaryJson = themeJson.getJSONObject("summary");
            if (summaryJson.has("description")) {
                JSONObject descriptionObject = summaryJson.getJSONObject("description");
                TextStyle description = ThemeParser.parseTextStyle(descriptionObject, themeParser.themeMode, "textColor", "textColorDark", "fontSize");
                // All four fields hold this one TextStyle instance, so a later change to any of
                // them shows up in the other three. getPurposeDetailsTheme parses a separate copy
                // for each field instead.
                parsedTheme.detailsSummaryDescription = description;
                parsedTheme.detailsSummaryTitle = description;
                parsedTheme.consentTitle = description;
                parsedTheme.legitInterestTitle = description;
                parsedTheme.backButtonColor = StringFallback.selectNonEmpty(descriptionObject.optString("textColor"), themeParser.themeMode,
                        descriptionObject.optString("textColorDark"));
            }
        }
        JSONObject policyLink = null;
        if (themeJson.has("links")) {
            JSONObject linkObject = themeJson.getJSONObject("links");
            if (linkObject.has("policyLink")) {
                policyLink = linkObject.getJSONObject("policyLink");
            }
        }
        if (policyLink != null) {
            parsedTheme.privacyNotice = ThemeParser.parseLinkProperty(themeParser.themeMode, policyLink, false);
        }
        if (themeJson.has("summary")) {
            JSONObject summaryObject = themeJson.getJSONObject("summary");
            if (summaryObject.has("title")) {
                titleJson = summaryObject.getJSONObject("title");
            }
        }
        // The title font size comes from summary.title and its color from
        // purposeListItem.titleTextColor. Without either key, that part stays as a new TextStyle
        // holds it.
        TextStyle titleStyle = new TextStyle();
        if (titleJson != null) {
            titleStyle.font = ThemeParser.parseFont(titleJson, "fontSize");
        }
        if (themeJson.has("purposeListItem")) {
            JSONObject purposeListItem = themeJson.getJSONObject("purposeListItem");
            titleStyle.textColor = StringFallback.selectNonEmpty(purposeListItem.optString("titleTextColor"), themeParser.themeMode,
                    purposeListItem.optString("titleTextColorDark"));
        }
        parsedTheme.title = titleStyle;
        ConsentInfo globalTheme = this.uiConfigReader.getGlobalTheme();
        Objects.requireNonNull(this.themeMerger);
        // With no UI config theme, a non-empty global link color is written into the privacy
        // notice link text.
        if (uiTheme == null) {
            if (globalTheme != null && !StringUtils2.isEmpty(globalTheme.linkColor)) {
                String linkColor = globalTheme.linkColor;
                LinkProperty privacyNotice = parsedTheme.privacyNotice;
                TextStyle privacyTextProperty = privacyNotice.linkTextProperty;
                privacyTextProperty.textColor = linkColor;
                privacyNotice.linkTextProperty = privacyTextProperty;
                parsedTheme.privacyNotice = privacyNotice;
            }
            uiTheme = parsedTheme;
        } else {
            // Same fallback rule for each color: the UI config value when non-empty, else the
            // theme value.
            String backgroundColor = uiTheme.backgroundColor;
            if (StringUtils2.isEmpty(backgroundColor)) {
                backgroundColor = parsedTheme.backgroundColor;
            }
            if (backgroundColor != null && !StringUtils2.isEmpty(backgroundColor)) {
                uiTheme.backgroundColor = backgroundColor;
            }
            String backButtonColor = uiTheme.backButtonColor;
            if (StringUtils2.isEmpty(backButtonColor)) {
                backButtonColor = parsedTheme.backButtonColor;
            }
            if (backButtonColor != null && !StringUtils2.isEmpty(backButtonColor)) {
                uiTheme.backButtonColor = backButtonColor;
            }
            String thumbColorOn = uiTheme.toggleThumbColorOn;
            if (StringUtils2.isEmpty(thumbColorOn)) {
                thumbColorOn = parsedTheme.toggleThumbColorOn;
            }
            if (thumbColorOn != null && !StringUtils2.isEmpty(thumbColorOn)) {
                uiTheme.toggleThumbColorOn = thumbColorOn;
            }
            String thumbColorOff = uiTheme.toggleThumbColorOff;
            if (StringUtils2.isEmpty(thumbColorOff)) {
                thumbColorOff = parsedTheme.toggleThumbColorOff;
            }
            if (thumbColorOff != null && !StringUtils2.isEmpty(thumbColorOff)) {
                uiTheme.toggleThumbColorOff = thumbColorOff;
            }
            uiTheme.title = PropertyMerger.mergeTextProperty(uiTheme.title, parsedTheme.title);
            uiTheme.detailsSummaryTitle = PropertyMerger.mergeTextProperty(uiTheme.detailsSummaryTitle, parsedTheme.detailsSummaryDescription);
            uiTheme.detailsSummaryDescription = PropertyMerger.mergeTextProperty(uiTheme.detailsSummaryDescription, parsedTheme.detailsSummaryDescription);
            uiTheme.privacyNotice = PropertyMerger.mergeLinkWithTheme(uiTheme.privacyNotice, parsedTheme.privacyNotice, globalTheme);
            uiTheme.consentTitle = PropertyMerger.mergeTextProperty(uiTheme.consentTitle, parsedTheme.consentTitle);
            uiTheme.legitInterestTitle = PropertyMerger.mergeTextProperty(uiTheme.legitInterestTitle, parsedTheme.legitInterestTitle);
        }
        return uiTheme;
    }

    /**
     * This constructor passes the mode to ThemeParser but leaves buttonParser and preferenceHolder
     * null. getPermissionConsentTheme reads both, so it needs an instance from the one-argument
     * constructor.
     */
    public ThemeDataManager(Context context, int themeMode) {
        this.uiConfigReader = new UiConfigReader(context);
        this.themeParser = new ThemeParser(context, themeMode);
        this.themeMerger = new PropertyMerger();
        this.purposesParser = new PurposesParser();
    }

    // Rethrows checked JSON exceptions from methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)" so their method needs no return after it.
        throw (T) thrown;
    }
}
