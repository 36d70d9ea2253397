package com.lanbetro.tv.Carcam.framework.callback;

import org.apache.http.HttpResponse;

/**
 * Result of a request made by a task thread; called on that thread. The response may be null
 * on a failure.
 */
public interface INetCallBack {
    void onSuccess(HttpResponse response, int mode);

    void onFail(HttpResponse response, int mode);
}
