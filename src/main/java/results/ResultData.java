package results;

import android.content.Intent;

/** An activity result: its code and the returned intent. */
public final class ResultData {
    public final int resultCode;
    public final Intent intent;

    public ResultData(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.intent = intent;
    }
}
