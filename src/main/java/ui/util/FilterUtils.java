package ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import java.util.Locale;

import app.resources.ResourceIds;

/** Shared set-up of the consent sheets. */
public final class FilterUtils {
    /** Called from a sheet's onCreate: logs which sheet starts in which activity. */
    public static void attachContainer(BottomSheetDialogFragment sheet, FragmentActivity activity, String tag) {
        OTLogger.a("Consent", Log.DEBUG, tag + " created in " + (activity != null ? activity.getClass().getSimpleName() : "no activity"));
    }

    /** Lays the screen out in the direction of the device's language. */
    public static void setupLayout(String screen, Context context, View view) {
        view.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    public static boolean isBackKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }

    /** Shows the sheet at full height, expanded; nothing before the dialog exists. */
    public void applyDialogStyle(Context context, BottomSheetDialog dialog) {
        FrameLayout frame = dialog != null ? dialog.findViewById(ResourceIds.bottomSheetFrame) : null;
        if (frame == null) {
            return;
        }
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        if (params != null) {
            params.height = context.getResources().getDisplayMetrics().heightPixels;
            frame.setLayoutParams(params);
        }
        BottomSheetBehavior.from(frame).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
