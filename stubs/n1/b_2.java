// Stand-in for Glide's custom target: receives the loaded resource, or the error/cleared drawable.
package n1;

import android.graphics.drawable.Drawable;

public abstract class b_2 {
    public abstract void b(Object resource);

    public void c(Drawable error) {
    }

    public void g(Drawable cleared) {
    }
}
