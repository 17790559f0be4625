/*
 * Adapts a list of Baidu map PoiInfo results into list rows that show each place's name and
 * address, and can flag the first row as the current location. The adapter holds the caller's list
 * directly and loadMore appends to it in place before asking the list view to redraw. getView
 * reuses recycled rows through a holder kept in each row's tag, so the three TextViews are looked
 * up only once per inflated row.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

public class PoiListAdapter extends BaseAdapter {

	/**
	 * This is the list handed to the constructor, not a copy, so loadMore grows the caller's list
	 * and that list must accept add.
	 */
	private List<PoiInfo> mPoiInfoList;
	private LayoutInflater mInflater;
	/**
	 * When true, the row at position 0 shows the current-location label.
	 */
	private boolean mIsShowCurrent;

	public PoiListAdapter(Context context, List<PoiInfo> pois, boolean isShowCurrent) {
		this.mPoiInfoList = pois;
		mInflater = LayoutInflater.from(context);
		mIsShowCurrent = isShowCurrent;
	}

	/**
	 * Every item is appended first and notifyDataSetChanged is called once at the end, so the view
	 * redraws a single time per batch.
	 */
	public void loadMore(List<PoiInfo> tempPois) {
		for (PoiInfo poiInfo : tempPois) {
			mPoiInfoList.add(poiInfo);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPoiInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			// Inflated with a null parent, which is why the lint warning on this method is
			// suppressed.
			convertView = mInflater.inflate(R.layout.list_item_poi, null);
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.currentLoc = (TextView) convertView.findViewById(R.id.tv_current_loc);
			itemViewHolder.locationName = (TextView) convertView.findViewById(R.id.tv_location_name);
			itemViewHolder.locationAddr = (TextView) convertView
					.findViewById(R.id.tv_location_addr);
			convertView.setTag(itemViewHolder);

		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		PoiInfo poi = mPoiInfoList.get(pos);

		// Visibility is set in both branches because a recycled row may still show the label from
		// an earlier bind at position 0.
		if (pos == 0 && mIsShowCurrent) {
			itemViewHolder.currentLoc.setVisibility(View.VISIBLE);

		} else {
			itemViewHolder.currentLoc.setVisibility(View.GONE);
		}
		itemViewHolder.locationName.setText(poi.name);
		itemViewHolder.locationAddr.setText(poi.address);
		return convertView;
	}

	private class ItemViewHolder {
		private TextView currentLoc;
		private TextView locationName;
		private TextView locationAddr;

	}

}
