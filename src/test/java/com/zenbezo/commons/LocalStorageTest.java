/*
 * Checks that values written through LocalStorage outlive the singleton. The test writes a string,
 * an int, a boolean and a key that it then removes, clears the private static "instance" field by
 * reflection so that getInstance builds a new object, and reads everything back from that new
 * object.
 */
package com.zenbezo.commons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void valuesStayForTheNextInstance() throws Exception {
        LocalStorage first = LocalStorage.getInstance();
        first.put("login_user", "{\"id\":\"7\"}");
        first.put("client-templateVersion", 3);
        first.put("is_introduce_shown", true);
        first.put("cdn-ext", "x");
        first.remove("cdn-ext");

        Field instance = LocalStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null forces a fresh instance, so the reads below can only
        // succeed from stored values, not from the first object's memory.
        instance.set(null, null);
        LocalStorage next = LocalStorage.getInstance();

        assertNotSame(first, next);
        assertEquals("{\"id\":\"7\"}", next.getString("login_user", ""));
        assertEquals(3, next.getInt("client-templateVersion", 0));
        assertTrue(next.getBoolean("is_introduce_shown", false));
        // The removed key yields the supplied default "", which shows that remove also cleared it
        // from storage.
        assertEquals("", next.getString("cdn-ext", ""));
    }
}
