/*
 * Sends a code typed by the user to the camera over the bound TCPCommService, and closes when the
 * camera accepts it. initData binds the service and registers with EventBus; onDestroy undoes both
 * in reverse order. A BusEvent "identify_code_reply" with commandreply 1 clears the
 * "Identi_Code_Need" preference and finishes; any other reply value shows a wrong-code message.
 */
package com.lanbetro.tv.Carcam.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

import de.greenrobot.event.EventBus;

/**
 * Connection verification: with "connectauth" on, the camera asks for the code it shows
 * ("Identi_Code_Need"); the code is sent to it, and once accepted the live view is open again.
 */
public class activity_connect_auth_identycode extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView titleTv;
    @BindView(id = R.id.et_identify_code)
    private EditText et_identify_code;
    @BindView(id = R.id.btn_identify_code)
    private Button btn_identify_code;

    /**
     * Holds the service connection; onClick treats a null service from it as not connected.
     */
    private final TCPService tcpService = new TCPService();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_identify_code);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText(R.string.identify_code);
        btn_identify_code.setOnClickListener(this);
        bindService(new Intent(this, TCPCommService.class), tcpService, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        TCPCommService service = tcpService.getmTCPCommService();
        // A service that is not bound yet and a false return from SendIdentifyCodeToCarcam both
        // show the same connect-the-camera message; the code is trimmed of surrounding spaces
        // before it is sent.
        if (service == null || !service.SendIdentifyCodeToCarcam(et_identify_code.getText().toString().trim())) {
            Toast.makeText(this, R.string.please_connect_machine, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("identify_code_reply")) {
            if (event.getCommandreply() == 1) {
                // The flag is cleared before finish, so it is already stored by the time this
                // screen is gone.
                new PreferencesUtil(this).setBoolean("Identi_Code_Need", false);
                finish();
            } else {
                Toast.makeText(this, R.string.identify_code_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before unbinding, the reverse of the order used in initData.
        EventBus.getDefault().unregister(this);
        unbindService(tcpService);
        super.onDestroy();
    }
}
