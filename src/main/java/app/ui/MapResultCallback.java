package app.ui;

import java.util.Map;

/**
 * Casts the result to Map before invoking. Any other type throws ClassCastException.
 */
public final class MapResultCallback implements c.a.e.b_2 {
    public final f.q.b.l function;

    public MapResultCallback(f.q.b.l function) {
        this.function = function;
    }

    @Override
    public final void a(Object obj) {
        f.q.b.l function = this.function;
        Map map = (Map) obj;
        function.invoke(map);
    }
}
