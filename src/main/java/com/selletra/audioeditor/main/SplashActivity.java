/*
 * Launch screen logic runs once in onCreate: it starts the main screen, parses an optional
 * versionCode extra, compares it with the app's own code, then finishes.
 */
package com.selletra.audioeditor.main;

import android.content.Intent;
import android.os.Bundle;

import b.a.b.AppHelper;

import com.selletra.audioeditor.base.BaseActivity;

import app.util.AdUtils;
import kotlin.text.StringsKt;

/**
 * 启动页：打开主界面，收到更高的 versionCode 时提示更新，随后结束自身
 */
public final class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        // A failed launch is reported instead of thrown, so the version check and finish() still
        // run.
        try {
            startActivity(intent, null);
        } catch (Exception e) {
            AdUtils.reportError(e);
        }

        String code = getIntent().getStringExtra("versionCode");
        Integer value = null;
        if (code != null) {
            try {
                value = StringsKt.toIntOrNull(code);
            } catch (Exception e) {
                AdUtils.reportError(e);
            }
        }

        // A missing or non-numeric extra falls back to 0; for example "12" parses to 12, while
        // "abc" gives null from toIntOrNull and becomes 0.
        int versionCode = value != null ? value  : 0;
        if (versionCode > AppHelper.getVersionCode()) {
            AppHelper.showUpdateDialog(this);
        }
        finish();
    }
}
