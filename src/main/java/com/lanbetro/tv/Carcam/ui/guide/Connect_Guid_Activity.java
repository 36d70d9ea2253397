/*
 * Fills the connect guide from the shared device list. The index passed in the intent picks a
 * device, and the app's current language decides which of its two stored help image paths is used.
 * The picture is shown only if that file is on the phone. The button sends the user to the system
 * Wi-Fi settings.
 */
package com.lanbetro.tv.Carcam.ui.guide;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

import java.util.Locale;

/**
 * How to join a camera: the help picture of the device page shown ("currentIndex" in the
 * device list), in the app's language, and a way to the phone's Wi-Fi settings.
 */
public class Connect_Guid_Activity extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView titleTv;
    @BindView(id = R.id.iv_guide)
    private ImageView iv_guide;
    @BindView(id = R.id.tv_guide)
    private TextView tv_guide;
    @BindView(id = R.id.btn_wifi_settings)
    private Button btn_wifi_settings;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_connect_guide);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText(R.string.device_mc);
        tv_guide.setText(R.string.connect_guide);
        // A missing extra gives 0, the first device in the list.
        int index = getIntent().getIntExtra("currentIndex", 0);
        // With no device list, or an index at or past its size, no picture is set and the screen
        // still opens.
        if (Constant.CarRecordContant.mDeviceData != null && index < Constant.CarRecordContant.mDeviceData.size()) {
            DeviceInfo device = Constant.CarRecordContant.mDeviceData.get(index);
            // Only a locale whose language is English picks the first help path; every other
            // language, German for example, gets the other one.
            boolean english = Locale.ENGLISH.getLanguage().equals(getResources().getConfiguration().locale.getLanguage());
            String help = english ? device.get_enhelp_local() : device.get_cnhelp_local();
            // Decoding happens only for an existing file; otherwise the image view is left as the
            // layout set it.
            if (SomeUtils.ifFileExist(help)) {
                iv_guide.setImageBitmap(BitmapFactory.decodeFile(help));
            }
        }
        btn_wifi_settings.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click lands here, but only the Wi-Fi button is registered, so the view is not
        // checked.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
