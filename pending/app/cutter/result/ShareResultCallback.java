package app.cutter.result;

import app.track.Analytics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import lib.util.AdUtils;

public final class ShareResultCallback extends Lambda implements Function1 {
    public static final ShareResultCallback INSTANCE = new ShareResultCallback();

    public ShareResultCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        if (!((Boolean) obj).booleanValue()) {
            AdUtils.showError();
            Analytics.logEvent(Analytics.INSTANCE, "ResultShared_Failure", null, 2);
        } else {
            Analytics.logEvent(Analytics.INSTANCE, "ResultShared_Success", null, 2);
        }
        return Unit.INSTANCE;
    }
}
