// Stand-in for Glide's request builder: decodes a Uri, File or drawable id with the framework's
// BitmapFactory, scaled down to fit the override size, and delivers it synchronously; it keeps no
// cache, so the cache options d, p and j change nothing.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class j_2 {
    private final Context context;
    private Object model;
    private int width;
    private int height;
    private j_2 error;

    /**
     * The glide, manager and resource-class arguments are ignored in this stub, whereas Glide's
     * RequestBuilder keeps and uses them.
     */
    public j_2(b_2 glide, l_2 manager, Class<?> resourceClass, Context context) {
        this.context = context;
    }

    public j_2 B(Object model) {
        this.model = model;
        return this;
    }

    public j_2 i(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public j_2 d(X0.j_2 strategy) {
        return this;
    }

    public j_2 p() {
        return this;
    }

    public j_2 j() {
        return this;
    }

    public j_2 w(j_2 error) {
        this.error = error;
        return this;
    }

    public void z(ImageView view) {
        y(new n1.b_2() {
            @Override
            public void b(Object resource) {
                view.setImageDrawable((Drawable) resource);
            }
        });
    }

    public void y(n1.b_2 target) {
        Drawable d = load();
        if (d != null) {
            target.b(d);
        } else if (error != null && error != this) {
            error.y(target);
        } else {
            target.c(null);
        }
    }

    private Drawable load() {
        try {
            Bitmap bm;
            if (model instanceof Integer) {
                Drawable d = context.getDrawable((Integer) model);
                if (!(d instanceof BitmapDrawable)) return d;
                bm = ((BitmapDrawable) d).getBitmap();
            } else {
                try (InputStream in = model instanceof File ? new FileInputStream((File) model)
                        : context.getContentResolver().openInputStream((Uri) model)) {
                    bm = BitmapFactory.decodeStream(in);
                }
            }
            if (bm == null) return null;
            float s = 1;
            if (width > 0) s = Math.min(s, (float) width / bm.getWidth());
            if (height > 0) s = Math.min(s, (float) height / bm.getHeight());
            if (s < 1) bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * s)),
                    Math.max(1, Math.round(bm.getHeight() * s)), true);
            return new BitmapDrawable(context.getResources(), bm);
        } catch (Exception e) {
            return null;
        }
    }
}
