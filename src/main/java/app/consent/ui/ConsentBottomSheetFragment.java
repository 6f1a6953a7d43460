/*
 * Hosts a full-height, non-cancelable bottom sheet that swaps banner, preference center and vendor
 * list child fragments. It turns their button codes into consent saves and analytics events.
 * onCreate sets up the SDK and data stores, then shows the banner when startMode is 0 or the
 * preference center otherwise. Child screens report back through onButtonClicked, and screenState
 * tracks the current screen so that close can send the right event and step back. Save actions run
 * the SDK save on a new thread and dismiss the sheet at once.
 */
package app.consent.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import java.util.HashMap;

import datastore.ConfigStore;
import datastore.ConsentStore;
import datastore.DataCache;
import datastore.PreferenceStore;
import datastore.VendorStore;
import ui.util.FilterUtils;
import helpers.ConsentEventSender;
import logging.ErrorLogger;
import model.ConsentData;
import model.ConsentEvent;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import resources.StyleIds;
import theme.ThemeUtils;

public class ConsentBottomSheetFragment extends BottomSheetDialogFragment implements PreferenceCenterFragment.Listener,
        BannerFragment.Listener, VendorListFragment.Listener, SdkListFragment.Listener {

    public BottomSheetBehavior<View> bottomSheetBehavior;
    public FrameLayout sheetLayout;
    public BottomSheetDialog sheetDialog;
    public ConsentData consentData;
    public OTPublishersHeadlessSDK consentSdk;
    public int startMode;
    // 0 = banner, 1 = preference center, 3 to 6 = vendor list screens
    public int screenState;

    public BannerFragment bannerFragment;
    public ConsentEventSender eventSender;

    public FragmentActivity hostActivity;
    public OTConfiguration otConfig;

    /**
     * Each code is tested in its own if and no branch changes code, so at most one branch runs per
     * call. Save codes map to a source label and an event id: for example, 11 saves "Banner -
     * Allow All" with event 3, and codes 13 and 16 share event 2.
     */
    public final void onButtonClicked(int code) {

        if (code == 14) {
            saveConsentInBackground("Preference Center - Confirm", 10);
        }

        if (code == 11) {
            saveConsentInBackground("Banner - Allow All", 3);
        }

        if (code == 12) {
            saveConsentInBackground("Banner - Reject All", 4);
        }

        if (code == 21) {
            saveConsentInBackground("Preference Center - Allow All", 8);
        }

        if (code == 22) {
            saveConsentInBackground("Preference Center - Reject All", 9);
        }

        if (code == 13) {
            saveConsentInBackground("Banner - Close", 2);
        }

        if (code == 16) {
            saveConsentInBackground("Banner - Continue Without Accepting", 2);
        }

        if (code == 15) {
            // Screen 3 is the vendor list opened from the banner. Before the list replaces the
            // banner, index 2 is written into the banner's arguments under OT_TV_FOCUSED_BTN.
            screenState = 3;
            setFocusedButton(2);
            showVendorList(null, false, false);
        }

        if (code == 17) {
            screenState = 5;
            showVendorList(null, false, false);
        }

        if (code == 18) {
            screenState = 4;
            // Passing true sets the vendor list mode to "google" instead of "iab". Screen 4 closes
            // back to the preference center.
            showVendorList(null, false, true);
        }

        if (code == 32) {
            saveConsentInBackground("VendorList - Reject All", 20);
        }

        if (code == 31) {
            saveConsentInBackground("VendorList - Allow All", 19);
        }

        if (code == 33) {
            saveConsentInBackground("VendorList - Confirm", 14);
        }

        // close: report the close event of the current screen and step back
        if (code == 23) {
            // closeSource is fixed from screenState before the steps below change it. So closing
            // screen 3 still reports "Preference Center - Close", even though the state returns to
            // 0.
            String closeSource = "";

            if (screenState == 0) {
                eventSender.sendEvent(new ConsentEvent(2), consentData);
                closeSource = "Banner - Close";
            } else {
                closeSource = "Preference Center - Close";
            }
            if (screenState == 1) {
                eventSender.sendEvent(new ConsentEvent(6), consentData);
                screenState = 0;
            }
            if (screenState == 3) {
                eventSender.sendEvent(new ConsentEvent(13), consentData);
                screenState = 0;
            }
            // Screens 4 and 5 were opened from the preference center, so closing them sets the
            // state back to 1, while screens 1 and 3 go back to 0.
            if (4 == screenState || 5 == screenState) {
                eventSender.sendEvent(new ConsentEvent(13), consentData);
                screenState = 1;
            }
            if (screenState == 6) {
                eventSender.sendEvent(new ConsentEvent(26), consentData);
                screenState = 1;
            }

            // The banner is not popped here: closing it only sends event 2 and leaves the sheet
            // open.
            if (!closeSource.equals("Banner - Close")) {
                getChildFragmentManager().popBackStack();
            }

            // popBackStack is asynchronous, so this count is read before the pop runs. A sheet
            // opened straight on the preference center holds one entry, so closing it sends event
            // 17 with closeSource and dismisses. A preference center above the banner holds two
            // entries, so the sheet stays open.
            if (getChildFragmentManager().getBackStackEntryCount() <= 1) {
                if (!closeSource.equals("Banner - Close")) {
                    ConsentEvent consentActionEvent = new ConsentEvent(17);
                    consentActionEvent.source = closeSource;
                    eventSender.sendEvent(consentActionEvent, consentData);

                    dismiss(); // dismiss sheet
                }
            }
        }

        if (code == 42) {
            saveConsentInBackground("SDKList - Reject All", 22);
        }
        if (code == 41) {
            saveConsentInBackground("SDKList - Allow All", 21);
        }

        if (code == 43) {
            saveConsentInBackground("SDKList - Confirm", 23);
        }

    }

    public final void onDialogShow(DialogInterface dialog) {
        // Runs once the dialog is shown, when the sheet frame exists in its view tree.
        // setupFullHeight runs first and also assigns sheetLayout and bottomSheetBehavior.
        sheetDialog = (BottomSheetDialog) dialog; // bottomsheet instance
        setupFullHeight(sheetDialog);

        sheetLayout =
                sheetDialog.findViewById(ResourceIds.bottomSheetFrame);
        if (sheetLayout != null) {
            this.bottomSheetBehavior = BottomSheetBehavior.from(sheetLayout);
        }
        // Neither the back key nor an outside touch cancels the sheet, so it closes through the
        // dismiss calls in this class rather than by cancel.
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.setHideable(false);
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            OTLogger.a("OneTrust", Log.ERROR, "TV: " + "getActivity() returned null");
        }
        // Skipping the collapsed state, disallowing hide and peeking at the full display height
        // keep the sheet fully expanded. Without an activity the metrics stay 0.
        bottomSheetBehavior.setPeekHeight(dm.heightPixels);
        // The listener returns false for every key, so no key is consumed here and the dialog's
        // default key handling still runs.
        sheetDialog.setOnKeyListener((keyDialog, keyCode, event) -> false);
    }

    /**
     * Stretches the sheet frame to the display height and expands it, refreshing sheetLayout and
     * bottomSheetBehavior along the way.
     */
    public final void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        // recreate the dialog if no instance is available
        if(getActivity() != null && bottomSheetDialog == null){
            OTLogger.a("OTTV", Log.DEBUG, "setupFullHeight: null instance found, recreating bottomSheetDialog");
            bottomSheetDialog = new BottomSheetDialog(getActivity());
        }
        FrameLayout bottomSheet =
                bottomSheetDialog.findViewById(ResourceIds.bottomSheetFrame);
        this.sheetLayout = bottomSheet;
        if (bottomSheet != null) {
            this.bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            } else {
                OTLogger.a("OneTrust", Log.ERROR, "TV: " + "getActivity() returned null");
            }
            // Without an activity, the new DisplayMetrics keeps its zero defaults, which gives a
            // height of 0.
            int height = dm.heightPixels;
            if (layoutParams != null) {
                layoutParams.height = height;
            }
            sheetLayout.setLayoutParams(layoutParams);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
    /**
     * The background thread does the SDK save and sends the events. dismiss runs at once on the
     * calling thread, so the sheet closes without waiting for the save.
     */
    public final void saveConsentInBackground(String actionSource, int actionSourceEvent) {
        new Thread(() -> saveConsentAndLog(actionSource, actionSourceEvent)).start();
        dismiss(); // dismiss sheet
    }

    /**
     * Sends two events in order: first the action's own event id, then event 17 carrying the
     * source label. For example, "Banner - Reject All" sends event 4 and then event 17 with that
     * label.
     */
    public final void saveConsentAndLog(String actionSource, int actionSourceEvent) {
        OTLogger.a("OneTrust", Log.INFO, "Saving Consent on BG thread");
        consentSdk.saveConsent(actionSource);
        eventSender.sendEvent(
                new ConsentEvent(actionSourceEvent),
                consentData);

        ConsentEvent consentActionEvent =
                new ConsentEvent(17);
        consentActionEvent.source = actionSource;
        eventSender.sendEvent(
                consentActionEvent, consentData);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = getActivity();
        // An SDK already set on the field is kept. A new one is built only when the field is empty
        // and an activity exists.
        if (hostActivity != null && this.consentSdk == null) {
            consentSdk = new OTPublishersHeadlessSDK(hostActivity);
        }
        this.eventSender = new ConsentEventSender();
        // Store failures are logged and swallowed, so the first screen below is still shown.
        try {
            if(this.hostActivity != null) {
                ConfigStore.getInstance().init(this.hostActivity);
                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                preferenceStore.init(this.hostActivity);
                DataCache dataCache;
                // The shared DataCache is created lazily under its class lock, so concurrent
                // callers get the same instance.
                synchronized (DataCache.class) {
                    if (DataCache.instance == null) {
                        DataCache.instance = new DataCache();
                    }
                    dataCache = DataCache.instance;
                }
                dataCache.init(this.hostActivity);
                ConsentStore consentStore = ConsentStore.getInstance();
                // Settings come from the PreferenceStore set up above and are assigned to the
                // store before its init call.
                consentStore.settings = preferenceStore.getSettings(this.hostActivity);
                consentStore.init(this.hostActivity);

                VendorStore vendorStore = VendorStore.getInstance();
                vendorStore.settings = preferenceStore.getSettings(this.hostActivity);


            }
        } catch (Exception e){
            ErrorLogger.log(e, new StringBuilder("error while initializing data on TV, err = "), "OneTrust", Log.ERROR);
        }

        FilterUtils.attachContainer(this, getActivity(), "OT_TV_CONTAINER");

        if (startMode == 0) {
            screenState = 0;
            BannerFragment banner = new BannerFragment();
            Bundle args = new Bundle();
            args.putString("FRAGMENT_TAG", "OT_BANNER");
            banner.setArguments(args);
            banner.listener = this;
            banner.otConfiguration = this.otConfig;
            // bannerFragment must be assigned before setFocusedButton, which reads this field and
            // the arguments bundle set just above, so that index 0 is stored there.
            this.bannerFragment = banner;
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            setFocusedButton(0);
            transaction
                    .replace(ResourceIds.fragmentContainer, banner)
                    .addToBackStack("OT_BANNER").commit();
        } else {
            // Any startMode other than 0 opens the preference center, which sets screenState to 1
            // itself.
            showPreferenceCenter();
        }
    }

    /**
     * Callers set screenState first; this method only sends event 12 and replaces the container
     * with a new vendor list. The list goes on the back stack so close can pop it. consentSdk must
     * be set, since its vendor utils are read.
     */
    public final void showVendorList(HashMap purposes, boolean backPressed, boolean processAllVendor) {
        this.eventSender.sendEvent(new ConsentEvent(12),
                this.consentData);

        VendorListFragment vendorList = new VendorListFragment();
        Bundle args = new Bundle();
        args.putString("TV_PC_CONTENT", "OT_VENDOR_LIST");
        vendorList.setArguments(args);
        vendorList.consentData = this.consentData;
        vendorList.listener = this;
        vendorList.sdk = this.consentSdk;
        vendorList.vendorUtils = consentSdk.getOtVendorUtils();
        vendorList.backPressed = backPressed;
        vendorList.purposes =
                purposes;
        vendorList.vendorListMode = "iab";
        vendorList.otConfiguration =
                this.otConfig;
        if (processAllVendor) {
            vendorList.vendorListMode = "google";
        }
        getChildFragmentManager().beginTransaction()
                .replace(ResourceIds.fragmentContainer, vendorList)
                .addToBackStack("OT_VENDOR_LIST").commit();
    }

    /**
     * screenState is set to 1 before the transaction, so a later close reports the preference
     * center.
     */
    public final void showPreferenceCenter() {
        screenState = 1;

        PreferenceCenterFragment preferenceCenter = new PreferenceCenterFragment();
        Bundle args = new Bundle();
        args.putString("TV_PC_CONTENT", "OT_PC");
        preferenceCenter.setArguments(args);
        preferenceCenter.consentData = this.consentData;
        preferenceCenter.listener = this;
        preferenceCenter.sdk = this.consentSdk;
        preferenceCenter.otConfiguration = this.otConfig;
        getChildFragmentManager().beginTransaction()
                .replace(ResourceIds.fragmentContainer, preferenceCenter)
                .addToBackStack("OT_PC").commit();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sizing is done in a show listener because the sheet frame exists only once the dialog is
        // shown.
        dialog.setOnShowListener(this::onDialogShow);
        return dialog;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the full height again after a configuration change, since the display height may
        // differ.
        setupFullHeight(sheetDialog);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // When the custom theme is on, the inflater is cloned with the TV style so the inflated
        // layout resolves that theme's attributes.
        LayoutInflater layoutInflater = ThemeUtils.useCustomTheme(hostActivity)
                ? inflater.cloneInContext(new ContextThemeWrapper(hostActivity, StyleIds.tvTheme))
                : inflater;
        return layoutInflater.inflate(LayoutIds.tvContainerLayout, container, false);
    }


    /**
     * Does nothing unless the banner exists and has arguments; the index is written into that
     * existing arguments bundle.
     */
    public final void setFocusedButton(int buttonIndex) {
        if (bannerFragment != null && bannerFragment.getArguments() != null) {
            bannerFragment.getArguments().putInt("OT_TV_FOCUSED_BTN", buttonIndex);
        }
    }

}
