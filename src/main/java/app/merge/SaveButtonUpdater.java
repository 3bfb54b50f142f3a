/*
 * Runnable that matches the merge screen's save button to the adapter's item count. The button is
 * enabled only when the list holds more than one item. It then gets a background to match its
 * state.
 */
package app.merge;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.selletra.audioeditor.merge.MergeAdapter;
import com.selletra.ringtone.mp3.editor.R;

import app.util.AdUtils;

public final class SaveButtonUpdater implements Runnable {

    public final MergeAdapter adapter;

    public SaveButtonUpdater(MergeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Example: with one item, size() > 1 is false, so the button is disabled and gets the grey
     * shape. With two items it is enabled and gets bg_save back. An empty list is also disabled.
     */
    @Override
    public final void run() {
        ((TextView) adapter.activity.findCachedViewById(R.id.save)).setEnabled(adapter.getData().size() > 1);
        // A disabled button gets a rounded 20dp grey (0xFFCCCCCC) background. An enabled one gets
        // the save button's own background back.
        if (!((TextView) adapter.activity.findCachedViewById(R.id.save)).isEnabled()) {
            TextView textView = (TextView) adapter.activity.findCachedViewById(R.id.save);
            // A new drawable is built on each disabled update rather than shared.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(AdUtils.dp(20.0f));
            gradientDrawable.setColor(-3355444);
            textView.setBackground(gradientDrawable);
        } else {
            adapter.activity.findCachedViewById(R.id.save).setBackgroundResource(R.drawable.bg_save);
        }
    }
}
