package app.consent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravia.realestate.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ui.filter.FilterFragment;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    @Test
    public void sdkFilterSheetAppliesAndClearsFilters() throws Exception {
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(1)) {
            sheet.tap(R.id.consentSdks);
            SdkListFragment sdks = (SdkListFragment) sheet.screen();
            sheet.tap(R.id.consentFilter);
            FilterFragment filter = (FilterFragment) sdks.getChildFragmentManager().findFragmentByTag("OT_SDK_FILTER");
            assertEquals("Apply filters", filter.applyButton.getText().toString());
            RecyclerView list = filter.filterList;
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            assertEquals(2, list.getAdapter().getItemCount());
            ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView).performClick();
            sheet.tap(filter.getView(), R.id.applyButton);
            assertEquals(Collections.singletonList("C0002"), sdks.filters);
            assertEquals("Performance: app-analytics,load-timer",
                    ((TextView) sdks.getView().findViewById(R.id.consentGroups)).getText().toString());

            sheet.tap(R.id.consentFilter);
            filter = (FilterFragment) sdks.getChildFragmentManager().findFragmentByTag("OT_SDK_FILTER");
            sheet.tap(filter.getView(), R.id.clearLabel);
            assertTrue(filter.selectedFilters.isEmpty());
            assertFalse(filter.isAdded());
            assertTrue(sdks.filters.isEmpty());

            sheet.tap(R.id.consentClose);
            assertEquals(26, (int) sheet.eventTypes().get(0));
            assertTrue(sheet.screen() instanceof PreferenceCenterFragment);
        }
    }
}
