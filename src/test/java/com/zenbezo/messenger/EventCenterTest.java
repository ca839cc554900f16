/*
 * Checks EventCenter delivery for one observer registered under two ids. A post from a worker
 * thread waits in the main looper until idled and then arrives there with its arguments. An id
 * nobody registered reaches no one. After removal, nothing arrives.
 */
package com.zenbezo.messenger;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    @Test
    public void eventsPostedAnywhereReachObserversOnTheMainThreadUntilRemoved() throws Exception {
        List<String> received = new ArrayList<>();
        List<Object[]> args = new ArrayList<>();
        // A one-element array lets the lambda change the flag; &= keeps it false once any delivery
        // runs off the main looper.
        boolean[] onMain = {true};
        Observer observer = (id, objects) -> {
            onMain[0] &= Looper.myLooper() == Looper.getMainLooper();
            received.add(id);
            args.add(objects);
        };
        String[] ids = {"user_login", "user_logout"};
        EventCenter.getInstance().addObserver(ids, observer);

        Thread worker = new Thread(() -> EventCenter.getInstance().post("user_login", "13800000000", 2));
        worker.start();
        worker.join();
        // join only proves the post was made; delivery is still queued on the main looper.
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertArrayEquals(new Object[]{"13800000000", 2}, args.get(0));
        assertTrue(onMain[0]);

        // No observer registered this id, so received must stay unchanged.
        EventCenter.getInstance().post("login_overdue");
        EventCenter.getInstance().post("user_logout");
        // Posted from the test's own thread, user_logout arrives without idling the looper.
        assertEquals(2, received.size());
        assertEquals("user_logout", received.get(1));

        EventCenter.getInstance().removeObservers(ids, observer);
        // Idling after this post would run any queued delivery, so an unchanged count shows
        // removal took effect for both ids.
        EventCenter.getInstance().post(ids);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }
}
