/*
 * Hosts four tab fragments in tab_content through FragmentTabAdapter and switches between them
 * with four radio buttons. Each button unchecks the other three itself. Switching tabs posts
 * BusEvent messages on EventBus that stop or start video downloads, and a start is posted only for
 * the album tab. The album fragment registers itself through setSelectedFragment so it gets the
 * back key first. Two back presses within 2000 ms stop downloads and end the process.
 */
package com.lanbetro.tv.Carcam.ui.tab.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.ui.tab.FragmentTabAdapter;
import com.lanbetro.tv.Carcam.ui.tab.TabAlbum;
import com.lanbetro.tv.Carcam.ui.tab.TabPersion;
import com.lanbetro.tv.Carcam.ui.tab.TabRecordDevice;
import com.lanbetro.tv.Carcam.ui.tab.TabTravelNotes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements
		TabAlbum.BackHandlerInterface,CompoundButton.OnCheckedChangeListener {

	/**
	 * The order sets the tab indices 0 to 3 that setCurrentTab, getCurrentTab and onActivityResult
	 * rely on.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	protected FragmentTabAdapter tabAdapter;
	private TabAlbum selectedFragment;
	private RadioButton b1;
	private RadioButton b2;
	private RadioButton b3;
	private RadioButton b4;
	private long exitTime = 0;
	private RelativeLayout tabRl1;
	private RelativeLayout tabRl2;
	private RelativeLayout tabRl3;
	private RelativeLayout tabRl4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tab_fragment);
		b1 = (RadioButton) findViewById(R.id.tab_rb_a);
		b2 = (RadioButton) findViewById(R.id.tab_rb_b);
		b3 = (RadioButton) findViewById(R.id.tab_rb_c);
		b4 = (RadioButton) findViewById(R.id.tab_rb_d);

		tabRl1 = (RelativeLayout) findViewById(R.id.tabRl1);
		tabRl2 = (RelativeLayout) findViewById(R.id.tabRl2);
		tabRl3 = (RelativeLayout) findViewById(R.id.tabRl3);
		tabRl4 = (RelativeLayout) findViewById(R.id.tabRl4);
		
		b1.setOnCheckedChangeListener(this);
        b2.setOnCheckedChangeListener(this);
        b3.setOnCheckedChangeListener(this);
        b4.setOnCheckedChangeListener(this);
		
		fragments.add(new TabRecordDevice());
		fragments.add(new TabTravelNotes());
		fragments.add(new TabAlbum());
		fragments.add(new TabPersion());
		// Built only after the list is filled, so the adapter sees all four fragments.
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content,
				null);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecking the other buttons calls this method again with isChecked false, which does
		// nothing, so exactly one button ends up checked.
		switch (buttonView.getId()) {
		case R.id.tab_rb_a:
			if (isChecked) {
				tabAdapter.setCurrentTab(0);
				b2.setChecked(false);
				b3.setChecked(false);
				b4.setChecked(false);
				// 停止下载
				EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
			}
			break;
		case R.id.tab_rb_b:
			if (isChecked) {
				// This tab posts the stop event before switching, while tab a posts it after
				// switching.
				EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
				tabAdapter.setCurrentTab(1);

				b1.setChecked(false);
				b3.setChecked(false);
				b4.setChecked(false);
			}
			break;
		case R.id.tab_rb_c:
			if (isChecked) {
				tabAdapter.setCurrentTab(2);

				// A start event is posted only when TabAlbum.bCurrentOnlineVideo is set. Otherwise
				// the album tab opens without one.
				if (TabAlbum.bCurrentOnlineVideo) {
					// 启动下载
					EventBus.getDefault().post(new BusEvent("VideoDownloadStart"));
				}
				b2.setChecked(false);
				b1.setChecked(false);
				b4.setChecked(false);
			}
			break;
		case R.id.tab_rb_d:
			if (isChecked) {
				// 停止下载
				EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
				tabAdapter.setCurrentTab(3);

				b2.setChecked(false);
				b1.setChecked(false);
				b3.setChecked(false);
			}
			break;
		}
	}

	/**
	 * Checking a button fires onCheckedChanged, which switches the tab. Only indices 0 to 2 are
	 * handled, and any other value changes nothing.
	 */
	public void selTabIndex(int index) {
		switch (index) {
		case 0:
			b1.setChecked(true);
			b2.setChecked(false);
			b3.setChecked(false);
			b4.setChecked(false);
			break;
		case 1:
			b2.setChecked(true);
			b1.setChecked(false);
			b3.setChecked(false);
			b4.setChecked(false);
			break;
		case 2:
			b3.setChecked(true);
			b2.setChecked(false);
			b1.setChecked(false);
			b4.setChecked(false);
			break;
		}
	}

	@Override
	public void setSelectedFragment(TabAlbum selectedFragment) {
		// The album fragment stored here is the one onKeyDown calls while tab 2 is current.
		this.selectedFragment = selectedFragment;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> fragList = fragments;
		// Every result goes to the fourth fragment, index 3, whichever fragment started the
		// request.
		Fragment personFragment = fragList.get(3);
		personFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat ACTION_UP and other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// On the album tab, the fragment gets the back key first. It consumes every press, so
			// the exit check below still runs, and it alone ends the app.
			if (tabAdapter.getCurrentTab() == 2 && null != selectedFragment) {
				selectedFragment.onBackPressed();
			}
			// exitTime starts at 0, so the first press always shows the toast. For example, a
			// press at 10000 ms sets exitTime, and a press at 11500 ms is within 2000 ms and
			// exits.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 退出程序
				EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
				finish();
				System.exit(0);
			}
			// Consuming the key keeps the default back handling from closing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
