/*
 * Reports the outcome of a share attempt: true logs a success event, while false shows an error
 * and logs a failure event. It expects a non-null Boolean, since null fails at unboxing.
 */
package app.cutter.result;

import app.track.Analytics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.util.AdUtils;

public final class ShareResultCallback extends Lambda implements Function1 {
    public static final ShareResultCallback INSTANCE = new ShareResultCallback();

    public ShareResultCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        if (!((Boolean) obj).booleanValue()) {
            AdUtils.showError();
            Analytics.logEvent("ResultShared_Failure");
        } else {
            Analytics.logEvent("ResultShared_Success");
        }
        return Unit.INSTANCE;
    }
}
