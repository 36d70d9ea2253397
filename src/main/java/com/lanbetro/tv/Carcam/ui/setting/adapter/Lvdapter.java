/*
 * Builds a fixed list of five rows, one per entry in NAMES, and picks each row's control by
 * position. Row 0 shows only an arrow, row 1 a seek bar, and rows 2 to 4 a switch image. Values
 * are read from the preferences each time a row is drawn, so notifyDataSetChanged after a
 * preference change shows the new state. The owning screen supplies listeners through the setters,
 * and getView attaches whichever are set when it runs.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;

/**
 * The camera settings list: voice settings (opens its screen), the play volume, and the
 * switches for snapshot with video, sound recording and connection verification, each shown as
 * the camera's settings file left it in the preferences ("1" is on).
 */
public class Lvdapter extends BaseAdapter {
    /**
     * Row positions; row 4, connection verification, has no constant and falls into the last
     * switch branch.
     */
    private static final int VOICE = 0, VOLUME = 1, SNAPSHOT = 2, AUDIO = 3;
    /**
     * Indexed by row; the voice row has no key because it holds no value. KEYS and NAMES must keep
     * the same length and order, since getCount counts NAMES while getItem and getView index KEYS.
     */
    private static final String[] KEYS = {null, "volume", "snapshot_associate_video", "audiorecord", "connectauth"};
    private static final int[] NAMES = {R.string.voice_setting, R.string.volume, R.string.related_vedio,
            R.string.record_volume, R.string.verify_connect};

    private final Context context;
    private final PreferencesUtil preferencesUtil;
    private View.OnClickListener snapshot_associate_video_listener;
    private View.OnClickListener audiorecord_listener;
    private View.OnClickListener connectauthlistener;
    private SeekBar.OnSeekBarChangeListener vol_change_Listener;

    public Lvdapter(Context context) {
        this.context = context;
        this.preferencesUtil = new PreferencesUtil(context);
    }

    public void setSnapshot_associate_video_listener(View.OnClickListener listener) {
        snapshot_associate_video_listener = listener;
    }

    public void setAudiorecord_listener(View.OnClickListener listener) {
        audiorecord_listener = listener;
    }

    public void setConnectauthlistener(View.OnClickListener listener) {
        connectauthlistener = listener;
    }

    public void setVol_change_Listener(SeekBar.OnSeekBarChangeListener listener) {
        vol_change_Listener = listener;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each redraw
        // reflects the current preferences and listeners.
        View view = View.inflate(context, R.layout.item_machine_setting, null);
        ((TextView) view.findViewById(R.id.setting_name)).setText(NAMES[position]);
        if (position == VOICE) {
            view.findViewById(R.id.setting_arrow).setVisibility(View.VISIBLE);
        } else if (position == VOLUME) {
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.setting_seekbar);
            seekBar.setVisibility(View.VISIBLE);
            String vol = preferencesUtil.getString(KEYS[position], null);
            if (!StringUtil.isEmpty(vol)) {
                // The stored level is scaled by 5 to the bar's progress, so "4" gives 20; a stored
                // text that is not an integer throws NumberFormatException here.
                seekBar.setProgress(Integer.parseInt(vol) * 5);
            }
            seekBar.setOnSeekBarChangeListener(vol_change_Listener);
        } else {
            ImageView toggle = (ImageView) view.findViewById(R.id.setting_switch);
            toggle.setVisibility(View.VISIBLE);
            // Only the exact text "1" counts as on; a missing key or any other value shows the
            // switch off.
            boolean on = "1".equals(preferencesUtil.getString(KEYS[position], null));
            toggle.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
            // Position 2 gets the snapshot listener, position 3 the audio listener, and the
            // remaining switch row, position 4, the connection verification listener.
            toggle.setOnClickListener(position == SNAPSHOT ? snapshot_associate_video_listener
                    : position == AUDIO ? audiorecord_listener : connectauthlistener);
        }
        return view;
    }
}
