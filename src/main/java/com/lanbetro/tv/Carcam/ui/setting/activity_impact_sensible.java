/*
 * Plugs collision sensitivity into the shared choice screen. Rows come from the impact level
 * array, and the marked row comes from the "gsensor" preference. A tap sends the row index with
 * command code 28675.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import com.VALRAVIA.Carcam.R;

/**
 * The camera's collision (G-sensor) sensitivity.
 */
public class activity_impact_sensible extends CameraSettingChoiceActivity {

    @Override
    protected int titleRes() {
        return R.string.impact_sensible;
    }

    @Override
    protected int choicesRes() {
        return R.array.impact_levels;
    }

    @Override
    protected String iniKey() {
        return "gsensor";
    }

    @Override
    protected int commandCode() {
        return 28675;
    }
}
