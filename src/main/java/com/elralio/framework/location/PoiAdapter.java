/*
 * Binds each PoiInfo's name and address into an item_location_pois row, for the nearby and search
 * POI lists.
 */
package com.elralio.framework.location;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.travel.R;

import java.util.List;

public class PoiAdapter extends KsfcBaseAdapter<PoiInfo> {

	public PoiAdapter(Context context, List<PoiInfo> items) {
		super(context, R.layout.item_location_pois, items);
	}

	@Override
	protected void convert(KsfcBaseAdapterHelper helper, PoiInfo data) {
		// Only the name and address are shown; the POI's location stays on the item for click
		// handlers that read it.
		helper.setText(R.id.tv_poiName, data.name);
		helper.setText(R.id.tv_address, data.address);
	}

}
