package app.ui;

/**
 * Any object other than c.a.e.a makes the cast throw. b is boxed to Integer before the call.
 */
public final class ActivityResultCallback implements c.a.e.b_2 {
    public final f.q.b.p callback;

    public ActivityResultCallback(f.q.b.p callback) {
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        f.q.b.p callback = this.callback;
        c.a.e.a result = (c.a.e.a) obj;
        callback.k(Integer.valueOf(result.b), result.c);
    }
}
