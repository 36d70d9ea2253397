package com.lanbetro.tv.Carcam.framework.callback;

/**
 * Result of a firmware list request.
 */
public interface IMoreHwCallback {
    void MoreSuccess(String info);

    void MoreFail(String error);
}
