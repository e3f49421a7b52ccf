// Stand-in for Glide's request manager: holds what the request builder takes.
package com.bumptech.glide;

import android.content.Context;

public final class l_2 {
    public final b_2 a;
    public final Context b;

    l_2(b_2 a, Context b) {
        this.a = a;
        this.b = b;
    }
}
