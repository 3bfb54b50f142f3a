/*
 * Gives typed access to the cutter result layout's views: the ad container, the alarm, contacts,
 * default ringtone, download and notification texts, the operation check box, the result texts and
 * the toolbar. Unlike the category binding, the constructor looks up every view itself from the
 * root, so bind only casts the root and passes it along.
 */
package com.selletra.ringtone.mp3.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selletra.ringtone.mp3.editor.R;

/**
 * Written by hand in the form view binding generates for layout activity_cutter_result (no Gradle here).
 */
public final class ActivityCutterResultBinding {
    private final LinearLayout rootView;
    public final FrameLayout adContainer;
    public final TextView alarm;
    public final TextView contacts;
    public final TextView defaultRingtone;
    public final TextView download;
    public final TextView notification;
    public final CheckBox operation;
    public final TextView result;
    public final TextView resultInfo;
    public final Toolbar toolbar;

    /**
     * Each field comes from findViewById, which gives null for an id the layout lacks.
     */
    private ActivityCutterResultBinding(LinearLayout rootView) {
        this.rootView = rootView;
        adContainer = rootView.findViewById(R.id.ad_container);
        alarm = rootView.findViewById(R.id.alarm);
        contacts = rootView.findViewById(R.id.contacts);
        defaultRingtone = rootView.findViewById(R.id.default_ringtone);
        download = rootView.findViewById(R.id.download);
        notification = rootView.findViewById(R.id.notification);
        operation = rootView.findViewById(R.id.operation);
        result = rootView.findViewById(R.id.result);
        resultInfo = rootView.findViewById(R.id.result_info);
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCutterResultBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached; the caller adds getRoot to the screen.
        return bind(inflater.inflate(R.layout.activity_cutter_result, null, false));
    }

    public static ActivityCutterResultBinding bind(View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new ActivityCutterResultBinding((LinearLayout) rootView);
    }
}
