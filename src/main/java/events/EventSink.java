package events;

import android.os.Bundle;

/** Receives forwarded analytics events: code 2 (filtered) or 3 (unfiltered). */
public interface EventSink {
    void dispatch(int code, Bundle bundle);
}
