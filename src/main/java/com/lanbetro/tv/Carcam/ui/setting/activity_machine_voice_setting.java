/*
 * Plugs voice wake-up into the shared choice screen. Rows come from the wake-up array, and the
 * marked row comes from the "hwvoicewakeup" preference. A tap sends the row index with command
 * code 28687.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import com.VALRAVIA.Carcam.R;

/**
 * The camera's voice wake-up.
 */
public class activity_machine_voice_setting extends CameraSettingChoiceActivity {

    @Override
    protected int titleRes() {
        return R.string.voice_setting;
    }

    @Override
    protected int choicesRes() {
        return R.array.voice_wakeup;
    }

    @Override
    protected String iniKey() {
        return "hwvoicewakeup";
    }

    @Override
    protected int commandCode() {
        return 28687;
    }
}
