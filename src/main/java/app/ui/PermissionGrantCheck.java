/*
 * Re-checks the given permissions through AdUtils.hasPermissions and runs onGranted or onDenied;
 * PermissionResultHandler runs it after the user returns from the app details settings screen,
 * which reports no grant result itself.
 */
package app.ui;

import app.util.AdUtils;

public final class PermissionGrantCheck extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final String[] permissions;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onGranted;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onDenied;

    public PermissionGrantCheck(String[] permissions, kotlin.jvm.functions.Function0<kotlin.Unit> onGranted, kotlin.jvm.functions.Function0<kotlin.Unit> onDenied) {
        super(0);
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    @Override
    public kotlin.Unit invoke() {
        // The check happens at invoke time, not at construction, so it sees grants made in
        // settings meanwhile.
        if (AdUtils.hasPermissions(this.permissions)) {
            this.onGranted.invoke();
        } else {
            this.onDenied.invoke();
        }
        return kotlin.Unit.INSTANCE;
    }
}
