/*
 * Schedules Tasks on a fixed pool of three threads. Pending tasks wait in a priority queue ordered
 * by Task.compareTo. runNextTask moves them into the in-progress map while fewer than three are
 * tracked, and each Task calls finish from its own run so that the next one starts. Every change
 * to the queue and map happens under the instance lock.
 */
package com.zenbezo.task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * with {@link Task}
 */

public class Workshop {
    private static final int THREAD_COUNT = 3;
    /**
     * 执行任务的线程池
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(THREAD_COUNT);
    /**
     * 当前正在进行的任务
     */
    private Map<Task, Future> tasksInProgress = new HashMap<>();
    /**
     * 等待处理的任务
     */
    private Queue<Task> tasksPending = new PriorityQueue<>();

    public static Workshop getInstance() {
        return WorkshopHolder.workshop;
    }

    public synchronized void addTask(Task task) {
        tasksPending.offer(task);
        runNextTask();
    }

    public synchronized void addTasks(List<Task> tasks) {
        // A batch fills every free slot now. The rest start one per finished task.
        tasksPending.addAll(tasks);
        runNextTask();
    }

    /**
     * 手动移除任务, 等待中或进行中都可以移除
     */
    public synchronized void removeTask(Task task) {
        // Task does not override equals here, so both lookups match by identity.
        if (tasksPending.contains(task)) {
            tasksPending.remove(task);
        }
        if (tasksInProgress.containsKey(task)) {
            // cancel(true) interrupts a running task; one that had not started never runs. No
            // replacement starts here: the freed slot is filled on the next addTask or finish.
            Future future = tasksInProgress.get(task);
            future.cancel(true);
            tasksInProgress.remove(task);
        }
    }

    public void removeTasks(List<Task> tasks) {
        for (Task task : tasks) {
            removeTask(task);
        }
    }

    /**
     * Called from Task.run on the pool thread. For a task already removed by removeTask, the map
     * removal does nothing, but pending tasks still get started.
     */
    synchronized void finish(Task task) {
        tasksInProgress.remove(task);
        runNextTask();
    }

    private void runNextTask() {
        // At most THREAD_COUNT (3) tasks are tracked as running at once; free slots are all filled.
        while (tasksInProgress.size() < THREAD_COUNT && !tasksPending.isEmpty()) {
            Task task = tasksPending.poll();
            start(task);
        }
    }

    private void start(Task task) {
        // submit wraps the task, so anything run throws is held in the Future rather than killing
        // a pool thread.
        Future future = executorService.submit(task);
        tasksInProgress.put(task, future);
    }

    /**
     * Holder idiom: the Workshop is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class WorkshopHolder {
        private static Workshop workshop = new Workshop();
    }
}
