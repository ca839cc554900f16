/*
 * Keeps the in-flight OkHttp calls of each tag so they can be cancelled as a group, and posts
 * runnables to the main thread. Tags are weak keys, so an entry disappears once its tag is
 * otherwise unreachable. All three map methods are synchronized on the class because calls are
 * attached on the caller's thread and detached on OkHttp's callback threads.
 */
package com.zenbezo.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import okhttp3.Call;

class Dispatcher {
    private static WeakHashMap<Object,List<Call>> tagToCalls = new WeakHashMap<>();
    static Object defaultTag = new Object();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    static synchronized void cancel(Object tag) {
        //取消并移除当前tag对应的所有call
        List<Call> calls = tagToCalls.get(tag);
        if (calls != null) {
            for (Call call : calls) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        }
        // A cancelled call's later onFailure detaches it from a list that is gone by then, which
        // does nothing.
        tagToCalls.remove(tag);
    }

    /**
     * 移除指定的 call
     *
     * @param tag  tag
     * @param call call
     */
    static synchronized void detachCall(Object tag, Call call) {
        List<Call> calls = tagToCalls.get(tag);
        if (calls != null) {
            calls.remove(call);
        }
    }

    /**
     * 绑定新的 call 到 tag
     *
     * @param tag  tag
     * @param call call
     */
    static synchronized void attachCall(Object tag, Call call) {

        List<Call> calls = tagToCalls.get(tag);
        if (calls == null) {
            calls = new ArrayList<>();
            tagToCalls.put(tag, calls);
        }
        calls.add(call);
    }
}
