package app.ui;

import androidx.fragment.app.FragmentActivity;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import app.core.base.AppContext;

/**
 * Handles the permission result map. If all permissions are granted, onGranted runs. Otherwise the
 * path depends on whether any denied permission has no rationale.
 */
public final class PermissionResultHandler extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Map<String, ? extends Boolean>, kotlin.Unit> {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onGranted;

    public final kotlin.jvm.functions.Function0<kotlin.Unit> onPermanentlyDenied;

    public final FragmentActivity activity;

    public final kotlin.jvm.functions.Function0<kotlin.Unit> onDenied;

    public final String[] permissions;

    public PermissionResultHandler(kotlin.jvm.functions.Function0<kotlin.Unit> onGranted, kotlin.jvm.functions.Function0<kotlin.Unit> onPermanentlyDenied, FragmentActivity activity, kotlin.jvm.functions.Function0<kotlin.Unit> onDenied, String[] permissions) {
        super(1);
        this.onGranted = onGranted;
        this.onPermanentlyDenied = onPermanentlyDenied;
        this.activity = activity;
        this.onDenied = onDenied;
        this.permissions = permissions;
    }

    @Override
    public kotlin.Unit invoke(Map<String, ? extends Boolean> map) {
        // Built up front because it serves both a plain denial and the denied branch after the
        // settings screen.
        FallbackAction fallbackAction = new FallbackAction(this.onDenied);
        // An empty map (a cancelled request) counts as denied. A null value would throw on unboxing.
        boolean allGranted = !map.isEmpty();
        for (Map.Entry<String, ? extends Boolean> entry : map.entrySet()) {
            if (!entry.getValue()) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            this.onGranted.invoke();
        } else {
            // a permission without rationale can only be granted from the app settings
            boolean noRationale = false;
            // A single denied key without rationale is enough to take the settings path.
            for (Map.Entry<String, ? extends Boolean> entry : map.entrySet()) {
                if (!entry.getValue() && !activity.shouldShowRequestPermissionRationale(entry.getKey())) {
                    noRationale = true;
                    break;
                }
            }
            if (noRationale) {
                kotlin.Unit result = null;
                // A supplied onPermanentlyDenied replaces the settings detour entirely.
                if (onPermanentlyDenied != null) {
                    onPermanentlyDenied.invoke();
                    result = kotlin.Unit.INSTANCE;
                }
                if (result == null) {
                    // After the settings screen returns, permissions are checked again. onGranted
                    // runs if they are now granted, otherwise fallbackAction runs.
                    PermissionGrantCheck permissionGrantCheck = new PermissionGrantCheck(this.permissions, this.onGranted, fallbackAction);
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Targets this app's details page as package:<package name>.
                    intent.setData(Uri.parse("package:" + AppContext.get().getPackageName()));
                    PermissionHelper.launchIntentSafely(activity, intent, new IntentResultCallback(permissionGrantCheck));
                }
            } else {
                // Permission is denied but can still be asked again: onDenied runs, or
                // AdUtils.onPermissionDenied when onDenied is null.
                fallbackAction.invoke();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
