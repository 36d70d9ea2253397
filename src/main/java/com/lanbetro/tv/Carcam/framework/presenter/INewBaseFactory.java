package com.lanbetro.tv.Carcam.framework.presenter;

import android.content.Context;

/**
 * Makes the presenters of the screens.
 */
public class INewBaseFactory {

    public static IUserDataPresenter getUserDataPresenter(Context context) {
        return new UserDataPresenter(context.getApplicationContext());
    }
}
