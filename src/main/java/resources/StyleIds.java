package resources;

import com.norravia.realestate.app.R;

public final class StyleIds {
    public static final int tvTheme = R.style.ConsentSheetTheme;
}
