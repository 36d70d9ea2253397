/*
 * Plugs the prompt language into the shared choice screen. Rows come from the machine language
 * array, and the marked row comes from the "language" preference. A tap sends the row index with
 * command code 28685.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import com.VALRAVIA.Carcam.R;

/**
 * The language of the camera's voice prompts.
 */
public class activity_machine_language_setting extends CameraSettingChoiceActivity {

    @Override
    protected int titleRes() {
        return R.string.machine_language;
    }

    @Override
    protected int choicesRes() {
        return R.array.machine_languages;
    }

    @Override
    protected String iniKey() {
        return "language";
    }

    @Override
    protected int commandCode() {
        return 28685;
    }
}
