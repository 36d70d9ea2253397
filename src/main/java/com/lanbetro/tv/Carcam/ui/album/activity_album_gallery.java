/*
 * Full-screen image browser that opens on the image the caller stored as the application's gallery
 * default bean. It copies the application's image list, drops the separator entries and pages
 * through the rest with an HzViewPager. pagerSelectedPosition, kept current by onPageSelected,
 * tells Filter and Trash which image to act on. Trash deletes the image from the data helper, from
 * disk and from the content store, then rebuilds the pager. The share grid and updateShare work
 * only when NetUtil reports a network and Constant.CarRecordContant.bConnected is false.
 */
package com.lanbetro.tv.Carcam.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.album.adapter.CustomPagerAdapter;
import com.lanbetro.tv.Carcam.ui.album.adapter.ShareAdapter;
import com.lanbetro.tv.Carcam.ui.view.HzViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.videolan.libvlc.VLCApplication;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览界面
 *
 */
public class activity_album_gallery extends Activity implements ViewPager.OnPageChangeListener,
		PhotoViewAttacher.OnViewTapListener {
	private final String TAG = "activity_album_gallery";
	private CustomPagerAdapter pageAdapter;
	// 绑定视图组件
	private HzViewPager viewPager;
	private RelativeLayout ll_delete_bar;
	private AlbumMatchingDataHelper amdh;
	// 点当前的位置
	private int pagerSelectedPosition = -1;
	private Animation animPopupShow;
	private Animation animPopupHide;
	private GridView gd_share_list;
	private MachineBitmap bean;
	/**
	 * The same list object is handed to CustomPagerAdapter, and Trash removes from it before it
	 * resets the adapter.
	 */
	private CopyOnWriteArrayList<MachineBitmap> copylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_album);
		// 初始化分享
		ShareSDK.initSDK(this);
		// 初始化数据
		amdh = new AlbumMatchingDataHelper(this);
		// 设置分享列表
		gd_share_list = (GridView) findViewById(R.id.gd_share_list);
		ShareAdapter adapter = new ShareAdapter(this);
		gd_share_list.setAdapter(adapter);
		gd_share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (NetUtil.hasNet(activity_album_gallery.this)
						&& !Constant.CarRecordContant.bConnected) {
					// Grid positions 0 to 3 map to QQ, Sina Weibo, WeChat Moments and WeChat, so
					// this order must match the order of items in ShareAdapter; any other position
					// does nothing.
					switch (position) {
					case 0:
						// qq分享
						QQ.ShareParams qqsp = new QQ.ShareParams();
						qqsp.imagePath = pageAdapter.getTempPath();
						Platform qqs = ShareSDK.getPlatform(
								activity_album_gallery.this, QQ.NAME);
						qqs.share(qqsp);
						break;
					case 1:
						// 新浪微博
						SinaWeibo.ShareParams sp1 = new SinaWeibo.ShareParams();
						sp1.setText("#微拍客#");
						sp1.setImagePath(pageAdapter.getTempPath());
						Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
						weibo.share(sp1);
						break;
					case 2:
						// 微信朋友圈
						WechatMoments.ShareParams ps = new WechatMoments.ShareParams();
						ps.title = "MEHOME行车记录仪";
						ps.text = "MEHOME行车记录仪，不止于记录";
						ps.shareType = WechatMoments.SHARE_IMAGE;
						ps.imagePath = pageAdapter.getTempPath();
						Platform wechats = ShareSDK.getPlatform(
								activity_album_gallery.this,
								WechatMoments.NAME);
						wechats.share(ps);
						break;
					case 3:
						// 微信
						Wechat.ShareParams wxsp = new Wechat.ShareParams();
						wxsp.shareType = Platform.SHARE_IMAGE;
						wxsp.imagePath = pageAdapter.getTempPath();
						Platform wechat = ShareSDK.getPlatform(
								activity_album_gallery.this, Wechat.NAME);
						wechat.share(wxsp);
						break;
					}
				} else {
					Toast.makeText(
							activity_album_gallery.this,
							getResources().getString(
									R.string.Please_connec_internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// init must run first, because initGalleryViews uses viewPager.
		init();
		initGalleryViews();
	}

	private void init() {
		viewPager = (HzViewPager) findViewById(R.id.viewpager_gallery);
		ll_delete_bar = (RelativeLayout) findViewById(R.id.ll_delete_bar);

		animPopupShow = AnimationUtils.loadAnimation(this,
		R.anim.alpha_login_zero_to_full_very_fast);
		animPopupHide = AnimationUtils.loadAnimation(this,
		R.anim.alpha_login_full_to_zero_very_fast);
	}

	private void initGalleryViews() {
		int now = 0;
		// 初始化整个文件夹的全部图片
		// 点的当前图片的位置
		VLCApplication app =(VLCApplication) getApplicationContext();
		// The bean must not be null, since its file path is compared below.
		bean = app.getGallery_default_bean();
		List<MachineBitmap> imageList = app.getImageList();
		copylist =new CopyOnWriteArrayList<MachineBitmap>();
		if (imageList == null) {
			imageList = new ArrayList<MachineBitmap>();
		}
		copylist.addAll(imageList);
		for (int i = 0; i < copylist.size(); i++) {
			// The i-- steps back after each removal so the item that moves into slot i is also
			// checked. For example, with separators at 0 and 1, i=0 removes the first, drops to
			// -1, then comes back to 0 and removes the second.
			if(copylist.get(i).isIfDataSepater())
				copylist.remove(i--);
		}
		for (int i = 0; i < copylist.size(); i++) {
			MachineBitmap temp = copylist.get(i);
			// Paths are compared without regard to case; if no image matches, the pager opens on
			// page 0.
			if (bean.getFilePath().equalsIgnoreCase(temp.getFilePath())) {
				now = i;
				break;
			}
		}
		pageAdapter = new CustomPagerAdapter(this, copylist, this);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(this);
		// Set here directly so that Filter and Trash have a valid position even before any page
		// change is reported.
		pagerSelectedPosition = now;
		viewPager.setCurrentItem(now);
	}

	public void Filter(View v) {
		// Guards against the initial -1 and against a position left past the end after a deletion.
		if(pagerSelectedPosition<0 || pagerSelectedPosition >=copylist.size())
			return;
		Intent intent = new Intent();
		String path = copylist.get(pagerSelectedPosition).getFilePath();
		Bundle bundle0 = new Bundle();
		bundle0.putString("path", path);
		intent.putExtras(bundle0);
		intent.setClass(activity_album_gallery.this,
				activity_gpuimage_filter_len.class);
		startActivity(intent);
	}

	private void refreshDeleteBar() {
		// Acts as a toggle: hiding plays the fade-out and then sets GONE, while showing makes the
		// bar visible before the fade-in starts.
		if (ll_delete_bar.isShown()) {
			ll_delete_bar.startAnimation(animPopupHide);
			ll_delete_bar.setVisibility(View.GONE);
		} else {
			ll_delete_bar.setVisibility(View.VISIBLE);
			ll_delete_bar.startAnimation(animPopupShow);
		}
	}

	public void Delete(View v) {
		refreshDeleteBar();
		Trash();
	}

	private void Trash() {
		try {
			Log.e(TAG, "删除:" + pagerSelectedPosition);
			if (pagerSelectedPosition >= 0) {
				// When only one image is left, the position is forced to 0, so it alone is
				// deleted.
				if (copylist.size() == 1) {
					pagerSelectedPosition = 0;
				}
				String targetPath = copylist.get(pagerSelectedPosition)
						.getFilePath();
				// The image is removed from the helper, the file system and the content store
				// before it leaves copylist, so a failure in any of these steps leaves the image
				// still in the pager.
				amdh.deleteImageBean(targetPath);
				SomeUtils.deleteFile(targetPath);
				SomeUtils.ContentDeleteImage(targetPath, this);
				copylist.remove(pagerSelectedPosition);
				// Setting the adapter again makes the pager rebuild its pages from the shortened
				// list.
				viewPager.setAdapter(pageAdapter);
				Log.e(TAG, "删除:" + copylist.size() + " : "  + pagerSelectedPosition);
				if(copylist.size() == 0){
					// finish() does not return, so the code below still runs; with an empty list
					// neither branch moves the pager.
					finish();
				}
				
				if (pagerSelectedPosition >= 0
						&& pagerSelectedPosition < copylist.size()) {
					viewPager.setCurrentItem(pagerSelectedPosition);
				} else if (pagerSelectedPosition == copylist.size()) {
					int temp = pagerSelectedPosition - 1;
					if (temp < copylist.size() && temp >= 0)
						viewPager.setCurrentItem(temp);
				}

			}
		} catch (Exception e) {
			// Any failure in deletion, such as an index past the end, is logged and swallowed, so
			// the activity stays open.
			Log.e(TAG,"trash : "+ e.toString());
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int status) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.e(TAG, "onPageSelected :"+position);
		// The bar is hidden here without the fade, unlike refreshDeleteBar.
		pagerSelectedPosition = position;
		// 切换页面时隐藏删除栏
		if (ll_delete_bar.isShown()) {
			ll_delete_bar.setVisibility(View.GONE);
		}
		// 当前item的photoview
		try {
			// The zoom on the newly shown PhotoView is reset to 1; if the primary item or its view
			// is missing, the failure is only logged.
			PhotoView pv = (PhotoView) pageAdapter.getPrimaryItem().findViewById(
					R.id.id_index_gallery_item_image);
			// 重置缩放比例
			pv.setScale(1f, true);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onViewTap(View arg0, float arg1, float arg2) {
		// A tap on a photo only hides the share grid; it never shows it.
		if (gd_share_list.isShown()) {
			gd_share_list.setVisibility(View.GONE);
		}
	}

	public void updateShare(View v) {
		if (NetUtil.hasNet(this) && !Constant.CarRecordContant.bConnected) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// Uses the pager's current item rather than pagerSelectedPosition.
			int item = viewPager.getCurrentItem();
			String ppath = copylist.get(item).getFilePath();

			Uri uri = Uri.parse("file:///" + ppath);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("image/jpeg");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, "  "));
		} else {
			// When sharing is not allowed, SomeUtils.DisconnectWifi is called before the toast is
			// shown.
			SomeUtils.DisconnectWifi(activity_album_gallery.this);
			Toast.makeText(this, R.string.Please_connec_internet,Toast.LENGTH_SHORT).show();
		}

	}

	public void close(View v) {
		finish();
	}

	public void showPopup(View v) {
		// Only toggles the delete bar; Delete is what removes the image.
		refreshDeleteBar();
	}

}
