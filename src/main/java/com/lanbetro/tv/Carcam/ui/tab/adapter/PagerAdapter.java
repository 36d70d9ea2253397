/*
 * Supplies ViewPager pages that each show one device image from a list of DeviceInfo.
 * instantiateItem builds an ImageView, starts an asynchronous load through the Universal Image
 * Loader, adds the view to the container and returns the view itself as the page key.
 * isViewFromObject and destroyItem rely on that key. The fallback drawable is chosen from the
 * device name.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @Title: PagerAdapter.java
 * @Description: 设备图片
 *
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {

	private Context context;

	public PagerAdapter(Context context) {
		this.context = context;
	}

	private List<DeviceInfo> images;

	public PagerAdapter(Context context, List<DeviceInfo> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * 决定该条目是否将显示与否.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the view that instantiateItem added, so it can be cast and removed directly.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView im = new ImageView(context);
		try {
			String name = images.get(position).get_name();
			String iconPath = images.get(position).get_icon_local();
			String loadUrl = iconPath;
			if (!loadUrl.contains("drawable:")) {
				loadUrl = "file://" + loadUrl;
			}
			// 按设备型号选择默认图片
			if (name != null && (name.toLowerCase().contains("mc1") || name.toLowerCase().contains("mc2"))) {
				ImageLoader.getInstance().displayImage(loadUrl, im, ImageOptionUtils.getf1OptionNoLoad(R.drawable.mc1));
			} else if (name != null && name.toLowerCase().contains("mc3")) {
				ImageLoader.getInstance().displayImage(loadUrl, im, ImageOptionUtils.getf1OptionNoLoad(R.drawable.mc3));
			} else if (name != null && name.toLowerCase().contains("mc6")) {
				ImageLoader.getInstance().displayImage(loadUrl, im, ImageOptionUtils.getf1OptionNoLoad(R.drawable.mc6));
			} else {
				ImageLoader.getInstance().displayImage(loadUrl, im, ImageOptionUtils.getf1OptionNoLoad(R.drawable.mc1));
			}
			container.addView(im);
		} catch (Exception e) {

		}
		// If anything above throws, the view is returned without being added to the container.
		return im;
	}

}
