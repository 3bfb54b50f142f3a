/*
 * Runs the given callback, or, when none was given, calls AdUtils.onPermissionDenied instead;
 * PermissionResultHandler uses it as its denial path.
 */
package app.ui;

import app.util.AdUtils;

public final class FallbackAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;

    public FallbackAction(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke() {
        kotlin.Unit result = null;
        if (callback != null) {
            callback.invoke();
            result = kotlin.Unit.INSTANCE;
        }
        // result stays null only when callback was null, so exactly one of the two actions runs.
        if (result == null) {
            AdUtils.onPermissionDenied();
        }
        return kotlin.Unit.INSTANCE;
    }
}
