/*
 * Plugs resolution into the shared choice screen. Rows come from the resolutions array, and the
 * marked row comes from the "res_mode" preference. A tap sends the row index with command code
 * 28681.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import com.VALRAVIA.Carcam.R;

/**
 * The camera's recording resolution: 720P or 1080P.
 */
public class activity_resolution extends CameraSettingChoiceActivity {

    @Override
    protected int titleRes() {
        return R.string.resolution;
    }

    @Override
    protected int choicesRes() {
        return R.array.resolutions;
    }

    @Override
    protected String iniKey() {
        return "res_mode";
    }

    @Override
    protected int commandCode() {
        return 28681;
    }
}
