// Stand-in for Play Core's AppUpdateInfo: availability (1 none, 2 available) and the update types allowed.
package updates;

public class UpdateInfo {
    public final int availability;
    private final int[] allowedTypes;

    public UpdateInfo(int availability, int... allowedTypes) {
        this.availability = availability;
        this.allowedTypes = allowedTypes;
    }

    /** Non-null (the options stand for the store's intent) when the options' type is allowed. */
    public Object intentFor(UpdateOptions options) {
        for (int type : allowedTypes) {
            if (type == options.type) return options;
        }
        return null;
    }
}
