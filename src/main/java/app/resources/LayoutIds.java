package app.resources;

import com.norravia.realestate.app.R;

public final class LayoutIds {
    public static final int tvContainerLayout = R.layout.consent_sheet_container,
            vendorFilterLayout = R.layout.consent_vendor_filter,
            listFragment = R.layout.consent_sdk_filter,
            purposeItemLayout = R.layout.consent_purpose_item,
            vendorDetailItem = R.layout.consent_vendor_detail_item,
            filterItemLayout = R.layout.consent_filter_item;
}
