/*
 * Tracks whether an activity result has arrived since the activity last stopped.
 */
package com.library.common.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public boolean hasActivityResult = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the superclass delivers the result, so handlers see true.
        hasActivityResult = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        // Cleared on each stop, so the flag only covers the current visible session.
        hasActivityResult = false;
        super.onStop();
    }
}
