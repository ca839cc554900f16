/*
 * Static facade that forwards adding and removing single tasks or lists of tasks to the Workshop
 * singleton, with no logic of its own.
 */
package com.zenbezo.task;

import java.util.ArrayList;

public class TaskManager {
    public static void addTask(Task task) {
        Workshop.getInstance().addTask(task);
    }

    public static void addTasks(ArrayList<Task> tasks) {
        Workshop.getInstance().addTasks(tasks);
    }

    public static void removeTask(Task task) {
        Workshop.getInstance().removeTask(task);
    }

    public static void removeTasks(ArrayList<Task> tasks) {
        Workshop.getInstance().removeTasks(tasks);
    }
}
