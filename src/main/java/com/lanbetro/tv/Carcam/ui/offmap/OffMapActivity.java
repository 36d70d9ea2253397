package com.lanbetro.tv.Carcam.ui.offmap;

import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

/**
 * Offline maps: the map and the offline packages the map service keeps on the phone.
 */
public class OffMapActivity extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView titleTv;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_offmap);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText(R.string.offmap);
    }
}
