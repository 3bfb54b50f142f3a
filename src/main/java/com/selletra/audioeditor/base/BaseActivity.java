package com.selletra.audioeditor.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.base.AdExcludableActivity;
import com.selletra.ringtone.mp3.editor.R;

import core.library.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements AdExcludableActivity {
    private final Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever it sets on this activity is in place before
        // state restoration and the subclass's own onCreate.
        CommonUtils.prepareActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The flag is cleared on pause and re-added on resume, so the screen is held on only while
        // this activity is in the foreground.
        if (isKeepScreenOn()) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isKeepScreenOn()) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onStop() {
        // onFinishing fires only when the activity is actually finishing, not when it is merely
        // moved to the background.
        if (isFinishing()) {
            onFinishing();
        }
        super.onStop();

    }

    // Subclasses return true to keep the screen on while the activity is resumed.
    public boolean isKeepScreenOn() {
        return false;
    }

    // Called from onStop when the activity is finishing.
    public void onFinishing(){}

    // True while an activity result just delivered is being handled (tag_activity_result), so no
    // app-open ad covers the screen the user came back to.
    @Override
    public boolean isAdExcluded() {
        Window window = getWindow();
        return window != null && Boolean.TRUE.equals(window.getDecorView().getTag(R.id.tag_activity_result));
    }

    public boolean getShouldShowAd() {
        return false;
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
