/*
 * Forwards an activity result to a one-argument function after casting it to Map; a result of any
 * other type throws ClassCastException.
 */
package app.ui;

import java.util.Map;

public final class MapResultCallback implements androidx.activity.result.ActivityResultCallback<Object> {
    public final kotlin.jvm.functions.Function1 function;

    public MapResultCallback(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void onActivityResult(Object result) {
        Map map = (Map) result;
        function.invoke(map);
    }
}
