/*
 * Only holds the nested dismiss listener; the outer interface declares nothing itself.
 */
package app.shared.ads.callback;

/**
 * Callbacks of the app-open ad.
 */
public interface OpenAdCallbacks {
    /** An activity that is told when the app-open ad over it is dismissed. */
    interface DismissListener {
        void onDismissed();
    }
}
