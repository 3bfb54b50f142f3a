/*
 * Holds typed references to the category layout's views. inflate builds the layout without a
 * parent, bind looks up each view by id under the given root, and getRoot returns that root for
 * the caller to attach, for example with setContentView.
 */
package com.selletra.ringtone.mp3.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import com.selletra.ringtone.mp3.editor.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * View binding of {@code res/layout/activity_category.xml}, written in the form the view-binding
 * generator gives (no generator runs in this build).
 */
public final class ActivityCategoryBinding {
    private final LinearLayout rootView;
    public final TextView empty;
    public final MagicIndicator indicator;
    public final ContentLoadingProgressBar progress;
    public final ViewPager viewPager;

    private ActivityCategoryBinding(LinearLayout rootView, TextView empty, MagicIndicator indicator,
            ContentLoadingProgressBar progress, ViewPager viewPager) {
        this.rootView = rootView;
        this.empty = empty;
        this.indicator = indicator;
        this.progress = progress;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCategoryBinding inflate(LayoutInflater inflater) {
        // The root comes back detached, and the caller places it.
        return bind(inflater.inflate(R.layout.activity_category, null, false));
    }

    public static ActivityCategoryBinding bind(View rootView) {
        // The root must be a LinearLayout or the cast throws. findViewById gives null for an id
        // the layout lacks, and that null is stored as it is.
        return new ActivityCategoryBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.empty),
                rootView.findViewById(R.id.indicator),
                rootView.findViewById(R.id.progress),
                rootView.findViewById(R.id.view_pager));
    }
}
