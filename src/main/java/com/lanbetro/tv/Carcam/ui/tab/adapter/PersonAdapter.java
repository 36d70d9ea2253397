/*
 * Builds the rows of the personal menu from the personal_index string array. The array sets the
 * row count and each row's text. getView inflates a new row on every call and picks the icon by
 * position.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;

/**
 * 
 * @Title: PersonAdapter.java
 * @Description:个人信息
 * 
 */
public class PersonAdapter extends BaseAdapter {

	private Context context;
	private String[] person_items;

	public PersonAdapter(Context context) {
		this.context = context;
		// Read once, so the row count stays fixed for the adapter's lifetime.
		person_items = context.getResources().getStringArray(R.array.personal_index);
	}

	@Override
	public int getCount() {
		return person_items.length;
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
		// 创建响应的View
		View view = View.inflate(context, R.layout.item_new_person_index_, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon_person_index);
		ImageView rightArrw = (ImageView) view.findViewById(R.id.new_right_arrow);
		TextView tv = (TextView) view.findViewById(R.id.tv_person_index);
		// 初始化图片
		tv.setText(person_items[position]);
		// Positions 2 to 4 share the same icon. Positions above 4 keep the layout's own icon and
		// arrow visibility.
		switch (position) {
		case 0:
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.about_shopping));
			rightArrw.setVisibility(View.VISIBLE);
			break;
		case 1:
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.about_question));
			rightArrw.setVisibility(View.VISIBLE);
			break;
		case 2:
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.about_mehome));
			rightArrw.setVisibility(View.VISIBLE);
			break;
		case 3:
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.about_mehome));
			rightArrw.setVisibility(View.VISIBLE);
			break;
		case 4:
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.about_mehome));
			rightArrw.setVisibility(View.VISIBLE);
			break;
		}
		return view;
	}

}
