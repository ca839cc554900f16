/*
 * Process-wide publish/subscribe hub mapping event ids to lists of observers. post delivers to
 * each observer of an id on the main thread: it calls them directly when already there, and
 * otherwise packs the id into a message Bundle and the arguments into message.obj for the
 * main-looper handler. The map is a plain HashMap with no locking.
 */
package com.zenbezo.messenger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class EventCenter {
    private static volatile EventCenter INSTANCE = null;
    /**
     * A list is created on the first registration for an id and stays in the map after its
     * observers are removed, so it may be empty.
     */
    private HashMap<String, ArrayList<Observer>> idToObservers = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object[] obj = (Object[]) msg.obj;
            // A message without an id is dispatched under the empty string.
            String id = msg.getData().getString("id", "");
            postInternal(id, obj);
        }
    };

    /**
     * Double-checked locking: the volatile field makes the instance a thread reads after the null
     * check fully constructed.
     */
    public static EventCenter getInstance() {
        if (INSTANCE == null) {
            synchronized (EventCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventCenter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * There is no duplicate check. An observer added twice for an id receives each event twice,
     * and each removeObserver call drops one occurrence.
     */
    public void addObserver(String id, Observer observer) {
        ArrayList<Observer> observers = idToObservers.get(id);
        if (observers == null) {
            observers = new ArrayList<>();
            idToObservers.put(id, observers);
        }
        observers.add(observer);
    }

    public void addObserver(String[] ids, Observer observer) {
        for (int i = 0; i < ids.length; i++) {
            addObserver(ids[i], observer);
        }
    }

    public void removeObserver(String id, Observer observer) {
        ArrayList<Observer> observers = idToObservers.get(id);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public void removeObservers(String[] ids, Observer observer) {
        for (int i = 0; i < ids.length; i++) {
            removeObserver(ids[i], observer);
        }
    }

    public void post(String id, Object... objs) {
        // 非主线程时转到主线程分发
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            message.setData(bundle);
            message.obj = objs;
            handler.sendMessage(message);
        } else {
            postInternal(id, objs);
        }
    }

    public void post(String[] ids, Object... objs) {
        for (int i = 0; i < ids.length; i++) {
            post(ids[i], objs);
        }
    }

    /**
     * The list is iterated live, so an observer must not add or remove observers for the same id
     * inside onEvent, or a ConcurrentModificationException is thrown. An id with no list is
     * ignored.
     */
    private void postInternal(String id, Object[] objs) {
        ArrayList<Observer> observers = idToObservers.get(id);
        if (observers != null) {
            for (Observer observer : observers) {
                observer.onEvent(id, objs);
            }
        }
    }
}
