package app.analytics;

import java.util.HashSet;
import java.util.Set;

/** Names that UnfilteredEventListener drops; callers fill the set. */
public final class EventNameFilter {
    public static final Set excludedNames = new HashSet();
}
