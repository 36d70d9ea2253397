package com.lanbetro.tv.Carcam.framework.presenter;

import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;

/**
 * The signed-in user, as the screens need it.
 */
public interface IUserDataPresenter {
    boolean ifUserIsLogined();

    String getUserTelephone();

    MehomeUser getMehomeUserProfileForSetting();

    MehomeUser getQQUserProfileForSetting();

    MehomeUser getWeiboUserProfileForSetting();

    void logout();
}
