/*
 * Declares the user account store. It saves a telephone account, QQ and Weibo profile fields, an
 * icon URL and a no-argument WeChat entry, and reads back nickname, icon, telephone and MehomeUser
 * profiles. It also has a login check and a call that clears everything.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

public interface IUserDataHelper {
    void deleteAll();

    void saveUserAfterQQAuth(String telephone);

    void saveUserQQ(String openid, String token, String expires, String nickName, String profile_image_url);

    void saveUserIcon(String iconUrl);

    void saveUser(String nickname, String pwd, String telephone);

    MehomeUser getMehomeUser();

    boolean ifLogined();

    String getQQNickName();

    String getMehomeIconUrl();

    String getMehomeNickName();

    MehomeUser getQQUserProfile();

    void saveUserAfterWeiboAuth(String telephone);

    void saveUserWeibo(String uid, String token, String expires, String nickName, String profile_image_url);

    String getWeiboNickName();

    MehomeUser getWeiboUserProfile();

    void saveUserWechat();

    String getUserTelephone();
}
