package com.lanbetro.tv.Carcam.framework.presenter.model;

/**
 * User profile store with separate save and read calls per login source: QQ, Weibo, WeChat, and
 * the app's own account with a telephone number.
 */
public interface IUserDataHelper {
    void deleteAll();

    void saveUserAfterQQAuth(String openId);

    void saveUserQQ(String nickName, String iconUrl, String province, String sex, String openId);

    void saveUserIcon(String iconResponse);

    void saveUser(String mehoemNickName, String mehomeIconUrl, String tel);

    MehomeUser getMehomeUser();

    boolean ifLogined();

    String getQQNickName();

    String getMehomeIconUrl();

    String getMehomeNickName();

    MehomeUser getQQUserProfile();

    void saveUserAfterWeiboAuth(String uid);

    void saveUserWeibo(String nickName, String iconUrl, String province, String sex, String uid);

    String getWeiboNickName();

    MehomeUser getWeiboUserProfile();

    void saveUserWechat();

    String getUserTelephone();
}
