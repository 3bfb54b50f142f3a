package app.ui;

import app.common.AdUtils;

/**
 * Runs callback when it is present. With a null callback, AdUtils.onPermissionDenied runs instead.
 */
public final class FallbackAction extends f.q.c.k implements f.q.b.a<f.j_2> {
    public final f.q.b.a<f.j_2> callback;

    public FallbackAction(f.q.b.a<f.j_2> callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public f.j_2 c() {
        f.q.b.a<f.j_2> callback = this.callback;
        f.j_2 result = null;
        if (callback != null) {
            callback.c();
            result = f.j_2.a;
        }
        if (result == null) {
            AdUtils.onPermissionDenied();
        }
        return f.j_2.a;
    }
}
