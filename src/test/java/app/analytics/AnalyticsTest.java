/*
 * Checks the analytics event forwarders under Robolectric. Each test wires a subscriber to the
 * shared measurement SDK and a recording sink, logs events through the SDK, then checks which
 * codes and bundles reached the sink. The sink adds to two parallel lists, so index i of codes and
 * of sent always describe the same forwarded event.
 */
package app.analytics;

import static org.junit.Assert.*;

import A2.z_2;
import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import events.EventSink;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppMeasurementSdk sdk = AppMeasurementSdk.getInstance(ctx);
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> sent = new ArrayList<>();
    private final EventSink sink = (code, b) -> { codes.add(code); sent.add(b); };

    @Test
    public void filteredForwardsOnlyChosenNamesUnderTheirPublicName() {
        // Only names placed in eventNames are forwarded, each with code 2, so "other" is dropped;
        // "_s" arrives under the key "events" as "session_start", while "photo_saved" keeps its
        // own name.
        FilteredEventSubscriber sub = new FilteredEventSubscriber(sdk, sink);
        sub.eventNames.add("_s");
        sub.eventNames.add("photo_saved");
        sdk.logEvent("app", "_s", new Bundle());
        sdk.logEvent("app", "other", new Bundle());
        sdk.logEvent("app", "photo_saved", new Bundle());
        assertEquals(List.of(2, 2), codes);
        assertEquals("session_start", sent.get(0).getString("events"));
        assertEquals("photo_saved", sent.get(1).getString("events"));
    }

    @Test
    public void unfilteredForwardsEventsWithOriginThatAreNotExcluded() {
        new UnfilteredEventSubscriber(sdk, sink);
        // excludedNames is static and outlives this test, so the entry is removed again before any
        // assertion can fail and leave it behind for later tests.
        EventNameFilter.excludedNames.add("hidden");
        Bundle params = new Bundle();
        long before = System.currentTimeMillis();
        // An event with a null origin is dropped and "hidden" is excluded, so only "shown" reaches
        // the sink, as a single code 3.
        sdk.logEvent(null, "no_origin", params);
        sdk.logEvent("app", "hidden", params);
        sdk.logEvent("app", "shown", params);
        EventNameFilter.excludedNames.remove("hidden");
        assertEquals(List.of(3), codes);
        Bundle b = sent.get(0);
        assertEquals("shown", b.getString("name"));
        // assertSame shows the params bundle is passed through as the same object, not copied.
        assertSame(params, b.getBundle("params"));
        long t = b.getLong("timestampInMillis");
        assertTrue(t >= before && t <= System.currentTimeMillis());
    }

    @Test
    public void componentFactoryBuildsFromItsContainer() {
        List<Class<?>> asked = new ArrayList<>();
        // Records each requested type and answers with the application context via Class.cast,
        // which would throw ClassCastException for any type the context is not an instance of.
        z_2 container = new z_2() {
            @Override
            public <T> T get(Class<T> type) {
                asked.add(type);
                return type.cast(ctx);
            }
        };
        assertSame(sdk, new AnalyticsComponentFactory().b(container));
        assertEquals(List.of(Context.class), asked);
    }
}
