package app.ui;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import app.core.base.AppContext;

/**
 * Handles the permission result map. If all permissions are granted, onGranted runs. Otherwise the
 * path depends on whether any permission has no rationale.
 */
public final class PermissionResultHandler extends f.q.c.k implements f.q.b.l<Map<String, ? extends Boolean>, f.j_2> {
    public final f.q.b.a<f.j_2> onGranted;

    public final f.q.b.a<f.j_2> onPermanentlyDenied;

    public final c.l.b.o activity;

    public final f.q.b.a<f.j_2> onDenied;

    public final String[] permissions;

    public PermissionResultHandler(f.q.b.a<f.j_2> onGranted, f.q.b.a<f.j_2> onPermanentlyDenied, c.l.b.o activity, f.q.b.a<f.j_2> onDenied, String[] permissions) {
        super(1);
        this.onGranted = onGranted;
        this.onPermanentlyDenied = onPermanentlyDenied;
        this.activity = activity;
        this.onDenied = onDenied;
        this.permissions = permissions;
    }

    @Override
    public f.j_2 invoke(Map<String, ? extends Boolean> map) {
        // Built up front because it serves both a plain denial and the denied branch after the
        // settings screen.
        FallbackAction fallbackAction = new FallbackAction(this.onDenied);
        // An empty map counts as all granted. A null value would throw on unboxing.
        boolean allGranted = true;
        for (Map.Entry<String, ? extends Boolean> entry : map.entrySet()) {
            if (!entry.getValue()) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            this.onGranted.c();
        } else {
            c.l.b.o activity = this.activity;
            // a permission without rationale can only be granted from the app settings
            boolean noRationale = false;
            // A single key without rationale is enough to take the settings path.
            for (Map.Entry<String, ? extends Boolean> entry : map.entrySet()) {
                if (!activity.shouldShowRequestPermissionRationale(entry.getKey())) {
                    noRationale = true;
                    break;
                }
            }
            if (noRationale) {
                f.q.b.a<f.j_2> onPermanentlyDenied = this.onPermanentlyDenied;
                f.j_2 result = null;
                // A supplied onPermanentlyDenied replaces the settings detour entirely.
                if (onPermanentlyDenied != null) {
                    onPermanentlyDenied.c();
                    result = f.j_2.a;
                }
                if (result == null) {
                    c.l.b.o settingsHost = this.activity;
                    // After the settings screen returns, permissions are checked again. onGranted
                    // runs if they are now granted, otherwise fallbackAction runs.
                    PermissionGrantCheck permissionGrantCheck = new PermissionGrantCheck(this.permissions, this.onGranted, fallbackAction);
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Targets this app's details page as package:<package name>.
                    StringBuilder uri = new StringBuilder("package:");
                    uri.append(AppContext.get().getPackageName());
                    intent.setData(Uri.parse(uri.toString()));
                    PermissionHelper.launchForResult(settingsHost, intent, new IntentResultCallback(permissionGrantCheck));
                }
            } else {
                // Permission is denied but can still be asked again: onDenied runs, or
                // AdUtils.onPermissionDenied when onDenied is null.
                fallbackAction.c();
            }
        }
        return f.j_2.a;
    }
}
