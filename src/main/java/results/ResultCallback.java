package results;

/** Receives an activity result or a permission map. */
public interface ResultCallback {
    void handleResult(Object result);
}
