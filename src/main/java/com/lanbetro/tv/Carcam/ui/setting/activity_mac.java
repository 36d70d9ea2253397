/*
 * Shows two label-plus-value lines. The first is the Wi-Fi name the phone is currently joined to,
 * formatted by StringUtil. The second is the hardware address kept under "mac" in the private
 * "zzService" preferences.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

/**
 * The camera's Wi-Fi name and its hardware address, as the camera reported it.
 */
public class activity_mac extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView titleTv;
    @BindView(id = R.id.tv_mac_ssid)
    private TextView tv_mac_ssid;
    @BindView(id = R.id.tv_mac_address)
    private TextView tv_mac_address;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mac);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText(R.string.machine_setting);
        String ssid = StringUtil.formatSSID(NetUtil.getSSID(this));
        // A null formatted name shows the label alone, not the text "null".
        tv_mac_ssid.setText(getString(R.string.wifi_name) + (ssid == null ? "" : ssid));
        // An address that was never stored shows as an empty value after the label.
        String mac = getSharedPreferences("zzService", MODE_PRIVATE).getString("mac", "");
        tv_mac_address.setText(getString(R.string.mac_address) + mac);
    }
}
