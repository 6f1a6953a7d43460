package cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * CursorAdapter implementation that inflates layouts by layoutId.
 */
public abstract class InflatingCursorAdapter extends CursorAdapter {
    /**
     * The item and drop-down layout ids both start from the constructor's one layoutId, so
     * drop-down rows look like list items unless one is changed.
     */
    private int itemLayoutId;
    private int dropDownLayoutId;
    private LayoutInflater inflater;

    /**
     * @param context the context
     * @param layoutId used for rendering items of result list
     * @param cursor The database cursor.
     * @param autoRequery passed on to the base adapter.
     */
    @Deprecated
    public InflatingCursorAdapter(Context context, int layoutId, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        itemLayoutId = layoutId;
        dropDownLayoutId = layoutId;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false so the view comes back unattached, while parent still supplies its
        // layout params; the list adds the row itself.
        return inflater.inflate(itemLayoutId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownLayoutId, parent, false);
    }
}
