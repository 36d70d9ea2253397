/*
 * Gives the me tab's fragments a one-line way to start another screen by its class from a given
 * activity.
 */
package com.lanbetro.tv.Carcam.ui.tab.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the me tab's fragments.
 */
public class BaseFragment extends Fragment {

    public void showActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
    }
}
