/*
 * A vertical, padded panel that inflates a list layout and, when FamilyAd has entries to show,
 * paints itself a rounded background and binds those entries to its RecyclerView through
 * FamilyAdAdapter. All of this happens in the constructor, so the list is fixed at creation and
 * later changes to the data are not picked up by this view.
 */
package com.library.ad.exit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selletra.ringtone.mp3.editor.R;

import core.library.ad.adapter.FamilyAdAdapter;
import core.library.ad.data.FamilyAd;
import core.library.util.CommonUtils;

import java.util.List;

public final class FamilyAdLayout extends LinearLayout {
    /**
     * Opaque light gray in ARGB, used as the fill of the rounded background.
     */
    public final int backgroundColor;

    public FamilyAdLayout(Context context, AttributeSet attrs, int defaults) {
        super(context, null);
        backgroundColor = 0xFFEEEEEE;
        setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtils.dpToPx(2);
        setPadding(padding, padding, padding, padding);
        View.inflate(context, R.layout.layout_family_list, this);
        View findViewById = findViewById(R.id.recycler_view);
        RecyclerView listView = ((RecyclerView) findViewById);

        // get ad data source
        List<FamilyAd> adList = FamilyAd.Companion.getAvailableList();
        // With nothing to show, the method returns here after only logging: the inflated layout
        // stays, but it gets no background, layout manager or adapter.
        if (adList.isEmpty()) {
            CommonUtils.log("AdFamilyList", "已安装全部FamilyAd");
            return;
        }

        // set background drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(CommonUtils.dpToPxFloat(4f));
        setBackground(drawable);

        // set RecyclerView with LinearLayoutManager
        listView.setHasFixedSize(true);
        // Change animations are turned off so updating an item redraws it in place rather than
        // cross-fading; the cast is guarded because another animator type may be installed.
        RecyclerView.ItemAnimator itemAnimator = listView.getItemAnimator();
        SimpleItemAnimator supportsChangeAnimations = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
        if (supportsChangeAnimations != null) {
            supportsChangeAnimations.setSupportsChangeAnimations(false);
        }
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), 1, false));
        // set adapter
        FamilyAdAdapter adapter = new FamilyAdAdapter(adList, this, R.layout.item_family_ad);
        adapter.attachTo(listView);
    }
}
