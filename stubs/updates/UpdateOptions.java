// Stand-in for Play Core's AppUpdateOptions: keeps the update type (0 flexible, 1 immediate).
package updates;

public class UpdateOptions {
    final int type;

    private UpdateOptions(int type) {
        this.type = type;
    }

    public static UpdateOptions of(int type) {
        return new UpdateOptions(type);
    }
}
