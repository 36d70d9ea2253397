/*
 * Builds the rows of a list of version entries, one row per string in the version_check array
 * resource. Row 0 shows the app version name, which is read once when the adapter is built. Row 1
 * shows the "hv" value stored in the "zzService" preferences, passed through
 * StringUtil.changeHVcodeReadable. The arrow on row 1 changes to the new_hw_indicator icon when
 * setHwNeedDownload(true) was called before that row is drawn.
 */
package com.lanbetro.tv.Carcam.ui.about.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;

public class VersionAdapter extends BaseAdapter {
	private final String TAG ="VersionAdapter";
	
	private Context context;
	private String[] version_checks;
	private String app_version;
	
	public VersionAdapter(Context context){
		this.context =context;
		// The array length sets getCount, and each position indexes this array for its title, so
		// the resource and the switch in getView must agree on which positions are 0 and 1.
		version_checks = context.getResources().getStringArray(R.array.version_check);
		app_version = SomeUtils.getVersionName(context);
		Log.e(TAG, "version adapter : "+app_version);
	}
	
	/**
	 * Read only inside getView, so a change affects only rows built after it is set.
	 */
	private boolean HwNeedDownload =false;
	public void setHwNeedDownload(boolean HwNeedDownload){
		this.HwNeedDownload = HwNeedDownload;
	}
	
	@Override
	public int getCount() {
		return version_checks.length;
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
		// A new row is inflated on every call and convertView is not used, so nothing set on an
		// earlier row, such as the swapped arrow, carries over to another position.
		View view =View.inflate(context, R.layout.item_about_mehome_officaldata, null);
		TextView title =(TextView) view.findViewById(R.id.title); 
		TextView content =(TextView) view.findViewById(R.id.content); 
		
		TextView tv_version_about_mehome = (TextView)view.findViewById(R.id.tv_version_about_mehome);
		ImageView right_arrow =(ImageView)view.findViewById(R.id.right_arrow);
		
		title.setText(version_checks[position]);
		// Every row hides content and shows the arrow; the version text is made visible only for
		// positions 0 and 1.
		content.setVisibility(View.GONE);
		right_arrow.setVisibility(View.VISIBLE);
		
		switch (position) {
		case 0:
			tv_version_about_mehome.setVisibility(View.VISIBLE);
			tv_version_about_mehome.setText(app_version);
			break;
		
		case 1:
			tv_version_about_mehome.setVisibility(View.VISIBLE);
			SharedPreferences sp= context.getSharedPreferences("zzService", Context.MODE_PRIVATE);
			// If the key is missing the row shows an empty string, so the converter is never
			// called with null.
			String machine_ver =sp.getString("hv", null);
			tv_version_about_mehome.setText(machine_ver==null?"":StringUtil.changeHVcodeReadable(machine_ver));	
			
			if(HwNeedDownload)
				right_arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.new_hw_indicator));
			break;

		default:
			break;
		}
		return view;
	}

}
