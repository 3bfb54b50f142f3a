/*
 * State-list drawable that shows the ic_playing_anim drawable while its view is selected. After
 * each state change it starts that drawable if the newly chosen current drawable is an animated
 * vector. The drawable is loaded through the application context when this object is constructed.
 */
package app.category;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import androidx.core.content.ContextCompat;
import app.core.base.AppContext;
import com.selletra.ringtone.mp3.editor.R;
import kotlin.jvm.internal.Intrinsics;

public final class PlayingAnimDrawable extends StateListDrawable {
   @Override
   public boolean onStateChange(int[] stateSet) {
      Intrinsics.checkNotNullParameter(stateSet, "stateSet");
      // The superclass picks the drawable for the new state first, so getCurrent reflects that
      // choice; in an unselected state no entry matches and nothing is started.
      boolean changed = super.onStateChange(stateSet);
      Drawable current = this.getCurrent();
      AnimatedVectorDrawable animated;
      if (current instanceof AnimatedVectorDrawable) {
         animated = (AnimatedVectorDrawable)current;
      } else {
         animated = null;
      }

      if (animated != null) {
         animated.start();
      }

      return changed;
   }

   public PlayingAnimDrawable() {
      int[] selectedState = new int[]{android.R.attr.state_selected};
      Drawable drawable = ContextCompat.getDrawable(AppContext.get(), R.drawable.ic_playing_anim);
      // Throws if the resource cannot be loaded, so construction fails instead of adding a null
      // entry.
      Intrinsics.checkNotNull(drawable);
      this.addState(selectedState, drawable);
   }
}
