/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a running request, run on
 * a worker thread with its callbacks posted to the main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each task on a shared pool of three threads and posts its callbacks to the main looper.
 * Unlike xUtils 2, which limits onLoading to the callback's rate (a second by default), progress
 * here posts it for every buffer read.
 */
public class HttpHandler<T> {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The work of a request: returns its result or throws. */
    public interface Task<T> {
        ResponseInfo<T> run(HttpHandler<T> handler) throws Exception;
    }

    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public HttpHandler<T> start(final Task<T> task) {
        MAIN.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(new Runnable() {
            public void run() {
                try {
                    final ResponseInfo<T> info = task.run(HttpHandler.this);
                    post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(new Runnable() {
                        public void run() {
                            callBack.onFailure(error, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
        return this;
    }

    /** Reports progress; false once the request is cancelled. */
    public boolean progress(final long total, final long current, final boolean isUploading) {
        post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
        return !cancelled;
    }

    private void post(Runnable r) {
        if (!cancelled) {
            MAIN.post(r);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            MAIN.post(new Runnable() {
                public void run() {
                    callBack.onCancelled();
                }
            });
        }
    }
}
