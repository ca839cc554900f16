/*
 * Unit of work that Workshop runs on a pool thread, ordered by priority and then by creation
 * order. run marks it RUNNING and sends PRE_RUN to MainHandler, then calls onRun and sends
 * ON_SUCCESS or ON_FAIL by its result. In every case it then tells Workshop it finished and posts
 * itself to EventCenter under its name. preRun, onRun, onSuccess and onFail are the overridable
 * steps.
 */
package com.zenbezo.task;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.zenbezo.messenger.EventCenter;

import java.io.Serializable;

/**
 * with {@link TaskManager} & {@link Workshop}
 * 创建一个Task，Task执行完成或失败会被自动移除
 * 使用EventCenter#getInstance#addObserver添加监听
 */

public class Task implements Serializable, Comparable<Task>, Runnable {
    public static final int HANDLER_WHAT_PRE_RUN = 1;
    public static final int HANDLER_WHAT_ON_SUCCESS = 2;
    public static final int HANDLER_WHAT_ON_FAIL = 3;

    private static int TASK_ID_COUNTER = 1;

    /**
     * Ids grow in construction order, which compareTo uses to break ties so equal-priority tasks
     * run first-in first-out.
     */
    protected int taskId = TASK_ID_COUNTER++;
    /**
     * Lower values run first; the default of 2 leaves room above and below.
     */
    protected int priority = 2;
    protected String name = getClass().getSimpleName();
    protected Status status = Status.WAITING;

    @Override
    public int compareTo(@NonNull Task task) {
        // priority值小的排在前
        int result = priority - task.priority;

        // 如果优先级一样，ID较小的任务排在前
        if (result == 0) {
            result = taskId - task.taskId;
        }
        return result;
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        // If onRun throws, status stays RUNNING and no result message is sent. The finally still
        // releases the Workshop slot and posts the event, and the exception then reaches the
        // executor's Future.
        try {
            status = Status.RUNNING;
            Handler handler = MainHandler.getInstance();
            // 主线程运行
            sendMessage(handler, HANDLER_WHAT_PRE_RUN);

            // 是否执行成功
            if (onRun()) {
                status = Status.SUCCESS;
                // 主线程运行
                sendMessage(handler, HANDLER_WHAT_ON_SUCCESS);
            } else {
                status = Status.FAIL;
                // 主线程运行
                sendMessage(handler, HANDLER_WHAT_ON_FAIL);
            }

        } finally {
            Workshop.getInstance().finish(this);
            // The name defaults to the simple class name, so all tasks of one class share an event
            // id unless setName changes it. The post comes from a pool thread, so EventCenter
            // forwards it to the main thread.
            EventCenter.getInstance().post(getName(), this);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private void sendMessage(Handler handler, int what) {
        Message message = handler.obtainMessage();
        message.obj = this;
        message.what = what;
        handler.sendMessage(message);
    }

    protected void preRun() {

    }

    /**
     * Returns false, so a Task that does not override this always ends as FAIL.
     */
    protected boolean onRun() {
        return false;
    }

    protected void onSuccess() {

    }

    protected void onFail() {

    }
}
