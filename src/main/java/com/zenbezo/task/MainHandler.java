/*
 * Runs Task callbacks on the main thread. One handler bound to the main looper gets messages whose
 * obj is a Task and whose what picks preRun, onSuccess or onFail.
 */
package com.zenbezo.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-looper handler that runs a Task's callbacks sent from the pool threads.
 */
public class MainHandler extends Handler {

    private static MainHandler instance;

    private MainHandler() {
        // Binding to the main looper explicitly lets the instance be created from any thread.
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        Task task = (Task) msg.obj;
        // A what value outside the three constants does nothing.
        switch (msg.what) {
            case Task.HANDLER_WHAT_PRE_RUN:
                task.preRun();
                break;
            case Task.HANDLER_WHAT_ON_SUCCESS:
                task.onSuccess();
                break;
            case Task.HANDLER_WHAT_ON_FAIL:
                task.onFail();
                break;
        }
    }
}
