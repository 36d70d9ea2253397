package com.lanbetro.tv.Carcam.framework.presenter;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.presenter.model.IUserDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.UserDataHelper;

/**
 * The signed-in user, read from and cleared in the user database.
 */
public class UserDataPresenter implements IUserDataPresenter {
    private final IUserDataHelper helper;

    public UserDataPresenter(Context context) {
        helper = new UserDataHelper(context);
    }

    @Override
    public boolean ifUserIsLogined() {
        return helper.ifLogined();
    }

    @Override
    public String getUserTelephone() {
        return helper.getUserTelephone();
    }

    @Override
    public MehomeUser getMehomeUserProfileForSetting() {
        return helper.getMehomeUser();
    }

    @Override
    public MehomeUser getQQUserProfileForSetting() {
        return helper.getQQUserProfile();
    }

    @Override
    public MehomeUser getWeiboUserProfileForSetting() {
        return helper.getWeiboUserProfile();
    }

    @Override
    public void logout() {
        helper.deleteAll();
    }
}
