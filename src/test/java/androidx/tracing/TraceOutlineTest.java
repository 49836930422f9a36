/*
 * Runs the generated platform-call helpers under Robolectric and checks the builders, the class
 * value and the cast behaviour they return, resetting shared test state after each test.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.adservices.topics.TopicsManager;

import com.tm.bottakuri4.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform-call wrappers against SDK 35. */
@RunWith(RobolectricTestRunner.class)
public class TraceOutlineTest {
    @After
    public void tearDown() throws Exception {
        // Resets shared state so one test's setup cannot leak into the next.
        TestSupport.reset();
    }

    @Test
    public void buildersAndCastsWork() {
        assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m_8().build());
        assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m_5().build());
        assertEquals(TopicsManager.class, Trace$$ExternalSyntheticApiModelOutline0.m_9());
        assertNull(Trace$$ExternalSyntheticApiModelOutline0.m((Object) null));
        // The lambda defers the call so that assertThrows can catch the ClassCastException
        // expected for a String argument.
        assertThrows(ClassCastException.class, () -> Trace$$ExternalSyntheticApiModelOutline0.m_6("not a topic"));
    }
}
