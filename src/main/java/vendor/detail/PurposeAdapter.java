/*
 * Shows a JSON array of purpose strings as a RecyclerView list, one row per array entry.
 * onCreateViewHolder inflates the item layout, and the holder looks up its text, container and
 * divider views once. onBindViewHolder then fills those views by position, and any failure while
 * binding is logged rather than thrown.
 */
package vendor.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import logging.ErrorLogger;

import org.json.JSONArray;

import views.TextHelper;

public final class PurposeAdapter extends RecyclerView.Adapter<PurposeAdapter.PurposeViewHolder> {

    public final Context context;

    /**
     * Each row reads the string at its own index, and the array length sets the row count, so an
     * empty array shows no rows.
     */
    public final JSONArray purposes;

    /**
     * Parsed on every bind, so a string that Color.parseColor rejects throws after the text is
     * set; the row keeps its name with the layout's default colour, and the error is logged.
     */
    public final String textColor;

    /**
     * textColor must be a string Color.parseColor accepts, such as "#RRGGBB".
     */
    public PurposeAdapter(@NonNull Context context, @NonNull JSONArray purposes, @NonNull String textColor) {
        this.context = context;
        this.purposes = purposes;
        this.textColor = textColor;
    }

    @Override
    public int getItemCount() {
        return purposes.length();
    }

    @NonNull
    @Override
    public PurposeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PurposeViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.purposeItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PurposeViewHolder holder, int position) {
        // The divider is only ever hidden here, never shown again, so keeping holders out of the
        // recycle pool stops a hidden divider from carrying over to a later row.
        holder.setIsRecyclable(false);
        try {

            // The first item has no divider above it
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }

            holder.container.setVisibility(View.VISIBLE);
            // getString throws JSONException for a missing or non-convertible entry, which the
            // catch below logs.
            TextHelper.setText(context, holder.purposeName, purposes.getString(position));
            holder.purposeName.setTextColor(Color.parseColor(textColor));
        } catch (Exception ex) {
            ErrorLogger.log(ex, new StringBuilder("error while rendering purpose items in Vendor detail screen "), "OneTrust", Log.ERROR);
        }
    }

    /**
     * Holds the row's views looked up once at creation, so binding needs no further findViewById
     * calls.
     */
    public static final class PurposeViewHolder extends RecyclerView.ViewHolder {

        public final TextView purposeName;

        public final RelativeLayout container;

        public final View divider;

        public PurposeViewHolder(@NonNull View itemView) {
            super(itemView);
            purposeName = itemView.findViewById(ResourceIds.purposeItemText);
            container = itemView.findViewById(ResourceIds.purposeItemContainer);
            divider = itemView.findViewById(ResourceIds.purposeItemDivider);
        }
    }
}
