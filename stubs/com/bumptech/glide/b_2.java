// Stand-in for Glide's entry point: hands out request managers.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 b(Context context) {
        return INSTANCE;
    }

    public l_2 c(Activity activity) {
        return new l_2(this, activity);
    }
}
