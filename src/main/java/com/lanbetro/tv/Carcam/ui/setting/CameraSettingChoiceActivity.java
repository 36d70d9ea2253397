package com.lanbetro.tv.Carcam.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * A camera setting chosen from a list: the row of the value the camera's settings file gave
 * (its key in the preferences) is marked; a tap sends the row's index with the setting's
 * command code and keeps it as the new value.
 */
public abstract class CameraSettingChoiceActivity extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView titleTv;
    @BindView(id = R.id.lv_choices)
    private ListView lv_choices;

    private final TCPService tcpService = new TCPService();
    private PreferencesUtil preferencesUtil;

    /** The screen's title. */
    protected abstract int titleRes();

    /** The choices, in the order of their values. */
    protected abstract int choicesRes();

    /** The setting's key in the camera's settings file. */
    protected abstract String iniKey();

    /** The camera's command code of the setting. */
    protected abstract int commandCode();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_list);
    }

    @Override
    public void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(this);
        bindService(new Intent(this, TCPCommService.class), tcpService, Context.BIND_AUTO_CREATE);
        titleTv.setText(titleRes());
        final TextRowAdapter adapter = new TextRowAdapter(this, false) {
            @Override
            protected String getValue(int position) {
                return String.valueOf(position).equals(preferencesUtil.getString(iniKey(), null)) ? "✓" : null;
            }
        };
        adapter.setData(getResources().getStringArray(choicesRes()));
        lv_choices.setAdapter(adapter);
        lv_choices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TCPCommService service = tcpService.getmTCPCommService();
                if (service != null && service.SendConfigToCarcam(commandCode(), position)) {
                    preferencesUtil.setString(iniKey(), String.valueOf(position));
                    adapter.notifyDataSetChanged();
                    Toast.makeText(CameraSettingChoiceActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CameraSettingChoiceActivity.this, R.string.please_connect_machine, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        unbindService(tcpService);
        super.onDestroy();
    }
}
