/*
 * Plays an audio item through a MediaPlayer and uses Handler messages to move the cut range's
 * playhead along with the player. Each message reads the player position and updates the playhead.
 * If updatePlayhead returns true and the player is still playing, it schedules the next message
 * 200 ms later, so one sent message starts a self-repeating poll that stops on its own. Completion
 * tells the view to uncheck its loop control.
 */
package app.cutter.result;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.selletra.audioeditor.cutter.CutterView;

import app.core.base.AppContext;
import com.selletra.audioeditor.audiopicker.AudioEntity;

public final class PlaybackController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Handler.Callback {
    public Handler handler;
    public final MediaPlayer player;
    public CutRange segment;
    public final CutterView view;

    public PlaybackController(CutterView cutterView, AudioEntity audioItem) {
        this.view = cutterView;
        this.handler = new Handler(this);
        // MediaPlayer.create returns null when the media cannot be prepared, so every use of
        // player checks for null.
        MediaPlayer created = MediaPlayer.create(AppContext.get(), audioItem.getUri());
        this.player = created;
        if (created != null) {
            created.setOnErrorListener(this);
        }
        if (player != null) {
            player.setOnCompletionListener(this);
        }
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        long currentPosition = player == null ? 0L : player.getCurrentPosition();
        CutRange segment = this.segment;
        boolean followsPlayer = true;
        // The playhead follows the player only while a segment with a view is set and the user is
        // not touching the screen; otherwise the poll stops until another message is sent.
        if (!(segment != null && segment.view != null && !segment.view.touchedScreen)) {
            followsPlayer = false;
        }
        if (followsPlayer && (segment == null ? false : segment.updatePlayhead(currentPosition))) {
            if (player == null ? false : player.isPlaying()) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 200L);
                }
            }
        }
        return true;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.view.uncheckLoop();
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Not handled here, so the player signals completion and the view leaves its playing state.
        return false;
    }
}
