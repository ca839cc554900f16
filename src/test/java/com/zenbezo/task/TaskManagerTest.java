/*
 * Tests TaskManager scheduling with Step tasks that log every callback and block in onRun on a
 * CountDownLatch. The three busy tasks hold every worker while three more wait. Releasing busy1
 * alone frees one worker. That worker should then take the waiting tasks one at a time, lowest
 * priority number first. busy2 and busy3 stay blocked until the finally block opens their latch.
 */
package com.zenbezo.task;

import com.galbetor.app.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * Steps append from worker threads while the test thread reads, hence the synchronized
     * wrapper.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    class Step extends Task {
        private final CountDownLatch gate;
        private final boolean succeeds;

        Step(String name, int priority, boolean succeeds, CountDownLatch gate) {
            setName(name);
            setPriority(priority);
            this.succeeds = succeeds;
            this.gate = gate;
        }

        @Override
        protected void preRun() {
            log.add(getName() + ":pre");
        }

        @Override
        protected boolean onRun() {
            try {
                // Blocks this worker until the test counts the latch down; a latch created at zero
                // passes at once.
                gate.await();
            } catch (InterruptedException e) {
                // An interrupt is reported as a failed run.
                return false;
            }
            log.add(getName() + ":run");
            return succeeds;
        }

        @Override
        protected void onSuccess() {
            log.add(getName() + ":ok");
        }

        @Override
        protected void onFail() {
            log.add(getName() + ":fail");
        }
    }

    @Test
    public void waitingTasksRunByPriorityWithTheirCallbacks() {
        // open starts at zero so the waiting tasks never block; first holds busy1 alone, others
        // holds busy2 and busy3 together.
        CountDownLatch open = new CountDownLatch(0);
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch others = new CountDownLatch(1);
        try {
            // three busy tasks, one added alone and two as a batch, fill the workshop's three threads,
            // so the next ones wait
            TaskManager.addTask(new Step("busy1", 2, true, first));
            TaskManager.addTasks(new ArrayList<Task>(Arrays.asList(
                    new Step("busy2", 2, true, others),
                    new Step("busy3", 2, true, others))));
            TaskManager.addTasks(new ArrayList<Task>(Arrays.asList(
                    new Step("low", 3, true, open),
                    new Step("high", 1, true, open),
                    new Step("failing", 2, false, open))));

            first.countDown();
            // low has the largest priority number, so its ok entry marks the last waiting task
            // finished.
            Harness.idleUntil(() -> log.contains("low:ok"));
            List<String> runs = new ArrayList<>();
            // Iterates a copy, because iterating a synchronized list directly needs a lock on it.
            for (String entry : new ArrayList<>(log)) {
                if (entry.endsWith(":run")) {
                    runs.add(entry);
                }
            }
            assertEquals(Arrays.asList("busy1:run", "high:run", "failing:run", "low:run"), runs);
            assertTrue(log.containsAll(Arrays.asList("high:pre", "high:ok", "failing:pre", "failing:fail")));
            assertFalse(log.contains("failing:ok"));
            assertTrue(log.indexOf("high:pre") < log.indexOf("high:ok"));
        } finally {
            // Frees busy2 and busy3 even when an assertion fails, so their workers do not stay
            // blocked after the test.
            others.countDown();
        }
    }
}
