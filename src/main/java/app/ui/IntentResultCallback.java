package app.ui;

import android.content.Intent;

/**
 * Ignores the result code and the data, so the callback runs for every outcome.
 */
public final class IntentResultCallback extends f.q.c.k implements f.q.b.p<Integer, Intent, f.j_2> {
    public final f.q.b.a<f.j_2> callback;

    public IntentResultCallback(f.q.b.a<f.j_2> callback) {
        super(2);
        this.callback = callback;
    }

    @Override
    public f.j_2 k(Integer resultCode, Intent data) {
        this.callback.c();
        return f.j_2.a;
    }
}
