package app.uiconfig;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontPropertyTest {

    @Test
    public void unsetStyleTakesTheViewsStyleAndASetOneWins() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setTypeface(Typeface.DEFAULT_BOLD);
        assertEquals(Typeface.BOLD, FontProperty.resolveTextStyle(view, -1));
        assertEquals(Typeface.ITALIC, FontProperty.resolveTextStyle(view, Typeface.ITALIC));
    }
}
