/*
 * Shows trip records in the same item_new_notes row layout, reading every text field straight from
 * each record. The list can be swapped with setDbGpsList, and getCount reads the current list each
 * time it is called. A missing start or end place shows the notedInternetCalculate text in place
 * of the prefixed place. A missing distance shows "X". Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;

import java.util.List;

/**
 * 
 * @Title: LvGspAdapter.java
 * @Description: 数据库数据
 * 
 */
public class LvGspAdapter extends BaseAdapter {
	private final String TAG = "LvGspAdapter";
	private List<NewNotesNodatabase> dbGpsList;
	private Context context;
	private String  notedInternetCalculate, starting, ending;

	public LvGspAdapter(Context context, List<NewNotesNodatabase> dbGpsList) {
		this.dbGpsList = dbGpsList;
		this.context = context;
		this.notedInternetCalculate = context.getResources().getString(
				R.string.notedInternetCalculate);
		this.starting = context.getResources().getString(R.string.starting);
		this.ending = context.getResources().getString(R.string.ending);

	}

	/**
	 * Only swaps the reference. The rows change the next time the list view asks getCount and
	 * getView.
	 */
	public void setDbGpsList(List<NewNotesNodatabase> dbGpsList) {
		this.dbGpsList = dbGpsList;
	}

	@Override
	public int getCount() {
		// Logs the current size at error level on every call, including a count of 0 for a null
		// list.
		Log.e("LvGspAdapter", "adapter refresh : "
				+ ((dbGpsList == null) ? 0 : dbGpsList.size()));
		return dbGpsList != null ? dbGpsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			// 取得布局，并且初始化
			convertView = View.inflate(context, R.layout.item_new_notes, null);
			// 取得控件
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time_line = (TextView) convertView
					.findViewById(R.id.tv_time_line);
			holder.tv_duration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.kiloMeter = (TextView) convertView
					.findViewById(R.id.kiloMeter);
			holder.startTV = (TextView) convertView
					.findViewById(R.id.startTV);
			holder.completeTV = (TextView) convertView
					.findViewById(R.id.completeTV);
			// 保存对象，设置标记
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must be valid for dbGpsList. A null list only reaches here if getCount has
		// reported rows from an earlier list.
		NewNotesNodatabase bean = dbGpsList.get(position);
		// 设置内容
		holder.tv_date.setText(bean.getDate());
		// The duration view shows getSpend, and the time-line view below shows getDuration.
		holder.tv_duration.setText(bean.getSpend());
		holder.tv_time_line.setText(bean.getDuration());

		// Here the separator is " : " with spaces on both sides, for example "starting : Main St".
		holder.startTV.setText(bean.getStartPosition() == null?notedInternetCalculate:starting + " : " + bean.getStartPosition());
		holder.completeTV.setText(bean.getCompletePosition() == null?notedInternetCalculate:ending + " : " + bean.getCompletePosition());

		// "X" marks a record with no distance.
		holder.kiloMeter.setText(
				bean.getDistance() == null ? "X" :bean.getDistance());
		

		return convertView;
	}

	public class ViewHolder {
		TextView tv_date, tv_time_line, tv_duration, kiloMeter;
		TextView startTV, completeTV;
	}

}
