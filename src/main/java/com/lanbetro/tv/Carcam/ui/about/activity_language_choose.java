/*
 * Lists the app's languages, marks the stored choice, and switches the app to the tapped one. The
 * choice is a locale code from CODES, kept under "set_locale" in the default shared preferences.
 * After storing it, the screen calls StringUtil.SetLanguageLocale with the application context and
 * starts the app's launch activity in a cleared new task, so every screen is built again.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * The app's language: the choice is kept as "set_locale", which the app applies at start; it is
 * applied at once, and the app starts again in it.
 */
public class activity_language_choose extends BaseActivity {
    /** The locale code of each row of R.array.app_languages; "" keeps the system's. */
    private static final String[] CODES = {"", "zh-CN", "en"};

    @BindView(id = R.id.titleTv)
    private TextView titleTv;
    @BindView(id = R.id.lv_choices)
    private ListView lv_choices;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_list);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText(R.string.language);
        // Read once when the screen opens; the default "" equals CODES[0], so with nothing stored
        // the first row gets the mark.
        final String current = PreferenceManager.getDefaultSharedPreferences(this).getString("set_locale", "");
        TextRowAdapter adapter = new TextRowAdapter(this, false) {
            @Override
            protected String getValue(int position) {
                // Positions index CODES directly, so R.array.app_languages must have the same rows
                // in the same order; a longer array would throw ArrayIndexOutOfBoundsException
                // here and on click.
                return CODES[position].equals(current) ? "✓" : null;
            }
        };
        adapter.setData(getResources().getStringArray(R.array.app_languages));
        lv_choices.setAdapter(adapter);
        lv_choices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so the new code is stored before the locale is set
                // and the app restarts.
                PreferenceManager.getDefaultSharedPreferences(activity_language_choose.this).edit()
                        .putString("set_locale", CODES[position]).commit();
                StringUtil.SetLanguageLocale(getApplicationContext());
                Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // CLEAR_TASK together with NEW_TASK removes every activity of the old task, so no
                // screen built in the previous language stays behind.
                restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(restart);
                finish();
            }
        });
    }
}
