package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.resources.LayoutIds;
import app.uiconfig.VendorListTheme;
import listeners.OnFilterActionListener;
import util.StringUtils2;

/**
 * The vendor-list filters: one check box per group (GroupName), ticked when its CustomGroupId is
 * in purposes, the selection (id to name) that starts as the given one.
 */
public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    public interface FilterActionListener extends OnFilterActionListener {
    }

    public final JSONArray items;
    public final Map<String, String> purposes;
    public final VendorListTheme theme;
    public final OTConfiguration otConfiguration;
    public final FilterActionListener listener;

    public FilterAdapter(JSONArray items, Map<String, String> selected, VendorListTheme theme,
                         OTConfiguration otConfiguration, FilterActionListener listener) {
        this.items = items;
        this.purposes = selected != null ? new HashMap<>(selected) : new HashMap<>();
        this.theme = theme;
        this.otConfiguration = otConfiguration;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.filterItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        JSONObject group = items.optJSONObject(position);
        String id = group.optString("CustomGroupId");
        String name = group.optString("GroupName");
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(name);
        holder.box.setChecked(purposes.containsKey(id));
        if (theme != null && !StringUtils2.isEmpty(theme.filterItemTitle.textColor)) {
            holder.box.setTextColor(Color.parseColor(theme.filterItemTitle.textColor));
        }
        holder.box.setOnCheckedChangeListener((box, checked) -> {
            if (checked) {
                purposes.put(id, name);
            } else {
                purposes.remove(id);
            }
        });
    }

    public static final class FilterHolder extends RecyclerView.ViewHolder {
        public final CheckBox box;

        FilterHolder(View view) {
            super(view);
            box = (CheckBox) view;
        }
    }
}
