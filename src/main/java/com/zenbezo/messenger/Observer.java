package com.zenbezo.messenger;

/**
 * Callback run by EventCenter on the main thread with the posted event id and arguments; with no
 * arguments posted it gets an empty array.
 */
public interface Observer {
    void onEvent(String eventId, Object... objects);
}
