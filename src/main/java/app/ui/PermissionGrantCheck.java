package app.ui;

import app.common.AdUtils;

/**
 * Checks the permissions again when run, for example after returning from the app settings screen.
 * It runs exactly one of onGranted or onDenied.
 */
public final class PermissionGrantCheck extends f.q.c.k implements f.q.b.a<f.j_2> {
    public final String[] permissions;
    public final f.q.b.a<f.j_2> onGranted;
    public final f.q.b.a<f.j_2> onDenied;

    public PermissionGrantCheck(String[] permissions, f.q.b.a<f.j_2> onGranted, f.q.b.a<f.j_2> onDenied) {
        super(0);
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    @Override
    public f.j_2 c() {
        if (AdUtils.hasPermissions(this.permissions)) {
            this.onGranted.c();
        } else {
            this.onDenied.c();
        }
        return f.j_2.a;
    }
}
