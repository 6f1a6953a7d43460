/*
 * Delays showing a bottom sheet until the activity reaches ON_RESUME. It then shows the sheet
 * under the given tag and unregisters itself from the activity's lifecycle, so each registration
 * shows the sheet at most once.
 */
package ui.util;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class SheetLifecycleObserver implements LifecycleEventObserver {
    public final FragmentActivity activity;
    public final BottomSheetDialogFragment sheet;
    public final String tag;

    public SheetLifecycleObserver(BottomSheetDialogFragment sheet, FragmentActivity activity, String tag) {
        this.sheet = sheet;
        this.activity = activity;
        this.tag = tag;
    }

    @Override // LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // compareTo returns zero only for ON_RESUME itself, so every other event is ignored.
        if (event.compareTo(Lifecycle.Event.ON_RESUME) == 0) {
            this.sheet.show(this.activity.getSupportFragmentManager(), this.tag);
            // Removing the observer stops later resumes from showing the sheet again. This works
            // only if the observer was added to the same activity's lifecycle.
            this.activity.getLifecycle().removeObserver(this);
        }
    }
}
