/*
 * Binds trip records to rows of the item_new_notes layout for a list view. Date, time span and
 * duration come from the map that SomeUtils.getDay builds for each record. The distance comes from
 * a separate list of strings that setAccurateDistanceList supplies and that is matched to the
 * records by position. Start and end places are labelled with resource prefixes, and a connection
 * message replaces any missing place. A ViewHolder stored in each row's tag keeps findViewById to
 * one pass for each inflated row.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Title: LvAdapter.java
 * @Description: 数据库数据
 * 
 */
public class LvAdapter extends BaseAdapter {
	private final String TAG = "LvAdapter";
	private ArrayList<NewNotesNodatabase> gpsList;
	private List<String> accurateDistanceList;
	private Context context;

	private String starting, ending, please_connec_internet;

	public LvAdapter(Context context, ArrayList<NewNotesNodatabase> gpsList) {
		this.gpsList = null;
		// Starts empty, so rows bound before setAccurateDistanceList is called get a blank
		// distance through the catch below.
		this.accurateDistanceList = new ArrayList<String>();
		this.context = context;
		this.gpsList = gpsList;
		// The labels are read once here rather than for every row, so the context must already
		// have resources available when the adapter is built.
		this.starting = context.getResources().getString(R.string.starting);
		this.ending = context.getResources().getString(R.string.ending);
		this.please_connec_internet = context.getResources().getString(R.string.Please_connec_internet);

	}

	// 设置每一项的距离文字
	public void setAccurateDistanceList(List<String> accurateDistanceList) {
		// Keeps the caller's list by reference. Entry i labels row i of gpsList, so both lists
		// must be kept in the same order.
		this.accurateDistanceList = accurateDistanceList;
	}

	@Override
	public int getCount() {
		// A null record list gives zero rows, so getView is not reached.
		return gpsList == null ? 0 : gpsList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values, so callers must index the list they passed in
		// rather than ask the adapter for items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 缓存
		ViewHolder holder;
		// A fresh row is inflated only when the list has no recycled view to reuse. Otherwise the
		// holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			// 取得布局，并且初始化
			convertView = View.inflate(context, R.layout.item_new_notes, null);
			// 取得控件
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time_line = (TextView) convertView.findViewById(R.id.tv_time_line);
			holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.kiloMeter = (TextView) convertView.findViewById(R.id.kiloMeter);
			holder.startTV = (TextView) convertView.findViewById(R.id.startTV);
			holder.completeTV = (TextView) convertView.findViewById(R.id.completeTV);
			// 保存对象，设置标记
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stays null if the lookup below throws, which also skips the start and end labels further
		// down.
		NewNotesNodatabase bean = null;
		// 设置内容
		try {
			// 实例化
			bean = gpsList.get(position);
			// The map is read by the keys "date", "timeLine" and "duration". A key the map lacks
			// passes null to setText.
			HashMap<String, String> map = SomeUtils.getDay(bean);
			holder.tv_date.setText(map.get("date"));
			holder.tv_time_line.setText(map.get("timeLine"));
			holder.tv_duration.setText(map.get("duration"));
		} catch (Exception e) {
			// After a failure the recycled row keeps its previous date and time texts.
			Log.e(TAG, "lv_adapter" + e.toString());
		}
		try {
			// A position past the end throws here; it is only logged, so one short list never
			// breaks the row. A trip without a distance shows none, not a recycled row's.
			String accurateDistance = accurateDistanceList.get(position);
			holder.kiloMeter.setText(accurateDistance == null ? "" : accurateDistance);
		} catch (Exception e) {
			holder.kiloMeter.setText("");
			Log.e(TAG, e.toString());
		}

		if (bean != null) {
			try {
				// The literal text "null" in any case counts as missing, as a real null does. For
				// example "NULL" shows the start prefix, a colon and the connection message with
				// no space. A real place "Main St" shows the prefix, then ": Main St".
				if (bean.getStartPosition() == null
						|| bean.getStartPosition().equalsIgnoreCase("null")) {
					holder.startTV.setText(starting + ":"
							+ please_connec_internet);
				} else {
					holder.startTV.setText(bean.getStartPosition() == null ?
							starting + ":" + please_connec_internet
							:
							starting + ": " + bean.getStartPosition());
				}
				if (bean.getCompletePosition() == null
						|| bean.getCompletePosition().equalsIgnoreCase("null")){
					holder.completeTV.setText(ending + ":"
							+ please_connec_internet);
				} else {
					holder.completeTV.setText(bean.getCompletePosition() == null ?
									ending + ":" + please_connec_internet
									:
									ending + ": " + bean.getCompletePosition());
				}

			} catch (Exception e) {
				Log.e(TAG, "lv_adapter" + e.toString());
			}
		}

		return convertView;
	}

	/**
	 * Holds the six text views that are found once for each inflated row and reused when the row
	 * is recycled.
	 */
	public class ViewHolder {
		TextView tv_date, tv_time_line, tv_duration, kiloMeter;
		TextView startTV, completeTV;
	}

}
