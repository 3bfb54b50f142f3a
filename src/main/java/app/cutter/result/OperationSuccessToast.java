/*
 * Shows the operation_success string as a toast each time it is invoked. It holds no state, so the
 * shared INSTANCE serves every caller.
 */
package app.cutter.result;

import com.selletra.ringtone.mp3.editor.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.util.AdUtils;

public final class OperationSuccessToast extends Lambda implements Function0 {
    public static final OperationSuccessToast INSTANCE = new OperationSuccessToast();

    public OperationSuccessToast() {
        super(0);
    }

    @Override
    public Object invoke() {
        AdUtils.showToast(AdUtils.getString(R.string.operation_success));
        return Unit.INSTANCE;
    }
}
