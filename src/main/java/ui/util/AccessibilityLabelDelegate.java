/*
 * Gives a view an accessibility click action described by a fixed label. The default node setup
 * runs first, then the labelled action is added.
 */
package ui.util;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityLabelDelegate extends AccessibilityDelegateCompat {
    public final String label;

    public AccessibilityLabelDelegate(String label) {
        this.label = label;
    }

    @Override // AccessibilityDelegateCompat
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        // Calling super first keeps the default node info before the custom action is added.
        super.onInitializeAccessibilityNodeInfo(view, info);
        // the label describes what a click does
        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, this.label));
    }
}
