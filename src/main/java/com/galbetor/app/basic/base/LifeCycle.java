/*
 * Four lifecycle calls that a host forwards to a view implementing this interface.
 */
package com.galbetor.app.basic.base;

/**
 * Lifecycle calls a view takes from its host.
 */
public interface LifeCycle {
    void onCreate();

    void onResume();

    void pause();

    void onDestroy();
}
