/*
 * Receives conversion progress as one numeric value per update and a single finish call that says
 * whether the job was cancelled.
 */
package app.convert;

public interface ProgressListener {
    void onProgressUpdate(long progress);

    void onProgressFinished(boolean isCancel);
}
