package com.zenbezo.task;

/**
 * A task goes from WAITING to RUNNING, then to SUCCESS or FAIL depending on what onRun returns.
 */
public enum Status {
    /**
     * Task waiting to run.
     */
    WAITING,
    /**
     * Task running.
     */
    RUNNING,
    /**
     * Task running success
     */
    SUCCESS,
    /**
     * Task running fail
     */
    FAIL
}
