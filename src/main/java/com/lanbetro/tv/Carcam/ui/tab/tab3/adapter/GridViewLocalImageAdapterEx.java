/*
 * Supplies grid cells for a list of MachineBitmap items, each drawn either as a date separator or
 * as an image file. getView reuses each cell's ViewHolderImage through the view tag. For a
 * separator it loads a fixed drawable and fills the month and day labels from the item's separator
 * date. For an image it loads the file through Picasso at 200x200 and shows iv_gouzi only when the
 * item is selected. setImageList only swaps the list, so the caller must request a refresh
 * afterwards.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridViewLocalImageAdapterEx extends BaseAdapter
{
	private final String TAG = "GridViewLocalImageAdapter";
	private Context context;
	/**
	 * Holds the caller's list by reference, so the constructor and setImageList share it with
	 * whoever passed it in.
	 */
	private List<MachineBitmap> imageList = new ArrayList<MachineBitmap>();

	public GridViewLocalImageAdapterEx(Context context, List<MachineBitmap> imageList)
	{
		super();
		this.context = context;
		this.imageList = imageList;
	}

	public void setImageList(List<MachineBitmap> imageList)
	{
		this.imageList = imageList;
	}

	@Override
	public int getCount()
	{
		return imageList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the MachineBitmap, so callers must index their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolderImage holder;
		// With no recycled cell, inflate one and cache its four child views in the holder, so
		// later recycled calls skip the lookups.
		if (convertView == null)
		{
			holder = new ViewHolderImage();
			convertView = View.inflate(context,
					R.layout.fragment_local_image_gv_item, null);
			holder.tv_data_sepate = (TextView) convertView
					.findViewById(R.id.tv_data_sepate);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_local);
			holder.iv_gouzi = (ImageView) convertView
					.findViewById(R.id.iv_gouzi);
			holder.tv_rizi = (TextView) convertView.findViewById(R.id.tv_rizi);

			convertView.setTag(holder);
		}
		else
			holder = (ViewHolderImage) convertView.getTag();
		MachineBitmap bean = null;
		try
		{
			// An out-of-range position or a null list is logged and leaves bean null; the overlays
			// are then hidden below, but the image view keeps whatever the recycled cell last
			// showed.
			bean = imageList.get(position);
		}
		catch (Exception e)
		{
			Log.e(TAG, "imageList adapter is null" + e.toString());
		}

		try
		{
			if (bean!=null)
            {
            	if (bean.isIfDataSepater())
                {
                	Log.e(TAG, "sepater :" + position);
                	holder.iv_gouzi.setVisibility(View.GONE);
                	Picasso.with(context).load(R.drawable.date_seperate).into(holder.iv);
                }
            	else
                {
                	Log.e(TAG, "image :" + position);
                	Picasso.with(context).load(new File(bean.getFilePath())).resize(200, 200)
        			.placeholder(R.drawable.ic_play_sel).into(holder.iv);
                }
            }

			if (bean != null && bean.isIfDataSepater())
			{
				holder.tv_data_sepate.setVisibility(View.VISIBLE);
				holder.tv_rizi.setVisibility(View.VISIBLE);
				// 文件是日期分隔符
				String raw = bean.getDataSepaterDate();
				String month = SomeUtils.getMonth(raw);
				String rizi = SomeUtils.getRizi(raw);
				// The ternary yields "Error" when getMonth returns null; the concatenation of
				// getQiMG and getMonthSuoXieFromNumber runs only for a non-null month.
				holder.tv_data_sepate.setText(month == null ? "Error" : StringUtil
								.getQiMG(context,month)
								+ StringUtil.getMonthSuoXieFromNumber(
										context, month));
				// Likewise the day label falls back to "Error" when getRizi returns null;
				// otherwise it is the day text followed by the day string.
				holder.tv_rizi.setText(rizi == null ? "Error" : rizi
						+ context.getResources().getString(R.string.day));
				holder.iv_gouzi.setVisibility(View.GONE);
			}
			else
			{
				holder.tv_data_sepate.setVisibility(View.GONE);
				holder.tv_rizi.setVisibility(View.GONE);
				// Hidden by default, so a null bean ends with all three overlays hidden.
				holder.iv_gouzi.setVisibility(View.GONE);
				// 文件就是日常的图片
				if (null != bean)
                {
					if (bean.isSelect())
					{
						holder.iv_gouzi.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.iv_gouzi.setVisibility(View.GONE);
					}
                }
				
			}
		}
		catch (Exception e2)
		{
			Log.e(TAG, e2.toString());
		}
		return convertView;
	}

	public class ViewHolderImage
	{
		ImageView iv;
		ImageView iv_gouzi;
		TextView tv_data_sepate;
		TextView tv_rizi;
	}

}
