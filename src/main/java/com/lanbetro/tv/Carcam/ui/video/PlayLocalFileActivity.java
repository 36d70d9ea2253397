/*
 * Plays one video named by the "filePath" intent extra in a VideoView with a MediaController,
 * stretched over its parent. initData parses the path as a Uri, shows the low-resolution label
 * when the path contains "720p", and starts playback. Any exception there, such as missing extras
 * or a null path, closes the activity instead. onDestroy reapplies the app language locale through
 * StringUtil.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.net.Uri;
import android.util.Log;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

public class PlayLocalFileActivity extends BaseActivity
{
	@BindView(id = R.id.vv)
	private VideoView vv;
	@BindView(id=R.id.tv_resolution)
	private TextView tv_resolution;
	
	private final String TAG = "PlayLocalFileActivity";
	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_play_local_file);
	}

	@Override
	public void initData()
	{
		try
		{
			String filePath = getIntent().getExtras().getString("filePath");
			Log.e(TAG, filePath);
			
			// A plain substring test, so "720p" anywhere in the path, folders included, sets the
			// label.
			if (filePath.contains("720p"))
			{
				tv_resolution.setText(getString(R.string.lowResolution));
			}
			
			Uri uri=Uri.parse(filePath);
			vv.setVideoURI(uri);
			MediaController mediaController = new MediaController(this);
			vv.setMediaController(mediaController);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// Pinning all four edges to the parent stretches the video across the whole layout.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			vv.setLayoutParams(layoutParams);
			// 开始播放视频
			vv.start();
		}
		catch (Exception e)
		{
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		StringUtil.SetLanguageLocale(getApplicationContext());
	}
}
