/*
 * Function object that ends the mix flow. It starts ConvertService with the mix entity, raises the
 * ad manager's show count when an ad may be shown, and then finishes the mix activity through the
 * adapter's activity reference.
 */
package app.mix;

import com.selletra.audioeditor.convert.ConvertService;
import com.selletra.audioeditor.mix.MixAdapter;

import app.ad.AdManager;
import app.convert.MixEntity;
import app.ui.PreferenceProperty;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MixFinishAction extends Lambda implements Function0 {

    public final MixEntity config;
    public final MixAdapter adapter;

    public MixFinishAction(MixEntity config, MixAdapter adapter) {
        super(0);
        this.config = config;
        this.adapter = adapter;
    }

    @Override
    public Object invoke() {
        ConvertService.Companion.start(this.config);
        // The counter advances only when canShowAd() is true at this moment. Otherwise it is left
        // unchanged.
        if (AdManager.INSTANCE.canShowAd()) {
            AdManager.INSTANCE.setShowCount(AdManager.INSTANCE.getShowCount() + 1);
        }
        this.adapter.activity.finish();
        return Unit.INSTANCE;
    }
}
