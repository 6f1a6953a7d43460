package consent.vendor.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import helpers.FilterSetup;
import util.StringUtils2;

/**
 * The SDK-list filters: one check box per category (GroupName), ticked when its CustomGroupId is
 * in filters, the selection that starts as the given one.
 */
public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    /** The screen that holds the filters. */
    public interface FilterItemListener {
    }

    public final List<JSONObject> items;
    public final List<String> filters;
    public final OTConfiguration otConfiguration;
    public final FilterSetup filterSetup;
    public final FilterItemListener listener;

    public FilterAdapter(List<JSONObject> items, List<String> selected, OTConfiguration otConfiguration,
                         FilterSetup filterSetup, FilterItemListener listener) {
        this.items = items;
        this.filters = selected != null ? new ArrayList<>(selected) : new ArrayList<>();
        this.otConfiguration = otConfiguration;
        this.filterSetup = filterSetup;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.filterItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        JSONObject group = items.get(position);
        String id = group.optString("CustomGroupId");
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(group.optString("GroupName"));
        holder.box.setChecked(filters.contains(id));
        if (filterSetup.uiConfig != null && !StringUtils2.isEmpty(filterSetup.uiConfig.sdkItem.textColor)) {
            holder.box.setTextColor(Color.parseColor(filterSetup.uiConfig.sdkItem.textColor));
        }
        holder.box.setOnCheckedChangeListener((box, checked) -> {
            filters.remove(id);
            if (checked) {
                filters.add(id);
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
