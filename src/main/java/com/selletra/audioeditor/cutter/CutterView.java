/*
 * Draws an audio cut editor in which one or more CutRange selections sit between top and bottom
 * bands, with everything outside them dimmed, and ties taps, drags and a loop checkbox to a shared
 * PlaybackController. Touches pass from a GestureDetector into TouchGestureListener. That listener
 * selects ranges, seeks, or drags an endpoint of activeSegment, then invalidates so onDraw
 * rebuilds the clip path and each range's bounds. Playback always targets activeSegment, and the
 * shown code starts it only on paths where the loop box is checked. Lifecycle events pause, resume
 * or release the player, and the rename dialog collects a file name before launching CutAudioTask
 * on the IO dispatcher.
 */
package com.selletra.audioeditor.cutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selletra.ringtone.mp3.editor.R;

import app.core.base.AppContext;
import app.util.AdUtils;
import app.ad.AdManager;
import app.cutter.result.CutAudioTask;
import app.cutter.result.CutRange;
import app.cutter.result.CutterEndpoint;
import app.cutter.result.FileNameUtils;
import app.cutter.result.GestureTouchListener;
import app.cutter.result.PlaybackController;
import app.audio.editor.cutter.PlaybackService;
import com.selletra.audioeditor.audiopicker.AudioEntity;
import app.editor.audio.sound.SoundFile;
import app.track.Analytics;
import app.track.ClickLogger;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;

@SuppressLint("RestrictedApi")
public final class CutterView extends View implements LifecycleEventObserver, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public SoundFile soundFile;

    /**
     * Ranges in drawing and hit-test order; the first range that hits a touch wins, and onDraw
     * adds one centered range when the list is empty.
     */
    public final List<CutRange> segments = new ArrayList<>();
    /**
     * The range that playback, saving and endpoint dragging act on; change it through
     * setActiveSegment so the previous range's progress is rewound.
     */
    public CutRange activeSegment;
    public AudioEntity fileInfo;
    public PlaybackController playerHolder;
    /**
     * Loop box state gates playback: pausePlayback and resumePlayback do nothing while it is
     * unchecked.
     */
    public CheckBox loopCheckBox;
    /**
     * Set by the first playSegment; onDraw draws the progress marker only while it is true.
     */
    public boolean shouldShowProgress;

    public final Paint paint = new Paint();
    /**
     * Built on the first rename click and then reused, so later shows refill the same dialog.
     */
    public final Lazy<RenameFileDialog> fileRenameDialog = LazyKt.lazy(() -> new RenameFileDialog());
    /**
     * Left and right strips edgePadding wide and full height; computed once from the size the view
     * has on its first draw, then reused.
     */
    public final Lazy<List<Rect>> gestureExclusionRects = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> {
        int excludeWidth = (int) edgePadding;
        return Arrays.asList(new Rect(0, 0, excludeWidth, getHeight()), new Rect(getWidth() - excludeWidth, 0, getWidth(), getHeight()));
    });

    public boolean touchedScreen;

    public CutterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // The same listener goes to the detector and to GestureTouchListener, so both see one
        // dragTarget.
        TouchGestureListener gestureListener = new TouchGestureListener();
        GestureDetector detector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(new GestureTouchListener(gestureListener, detector));
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                resumePlayback();
                break;
            case ON_PAUSE:
                pausePlayback();
                break;
            case ON_DESTROY:
                // Queued handler messages and the handler reference are cleared before the player
                // is stopped, reset and released, with controller.player read again before each
                // call.
                PlaybackController controller = playerHolder;
                if (controller != null) {
                    Handler handler = controller.handler;
                    if (handler != null) handler.removeCallbacksAndMessages(null);
                    controller.handler = null;
                    MediaPlayer player = controller.player;
                    if (player != null) player.stop();
                    player = controller.player;
                    if (player != null) player.reset();
                    player = controller.player;
                    if (player != null) player.release();
                }
                // Cancels the static pending SoundFile job and clears it; onDetachedFromWindow
                // only clears the reference without cancelling.
                Deferred<SoundFile> job = PlaybackService.soundFileDeferred;
                if (job != null) job.cancel((CancellationException) null);
                PlaybackService.soundFileDeferred = null;
                break;
            default:
                break;
        }
    }

    public final SoundFile getSoundFile()  {
        return this.soundFile;
    }

    public final void setSoundFile(SoundFile soundFile)  {

        this.soundFile = soundFile;
    }

    public final boolean getShouldShowProgress()  {

        return this.shouldShowProgress;
    }

    public final void setShouldShowProgress(boolean showProgress)  {

        this.shouldShowProgress = showProgress;
    }

    /**
     * Creates a range handleWidth wide, centered on touchX, and makes it active and selected; with
     * a 1080 px screen handleWidth is 270, so a touch at 540 spans 405 to 675. Duration is 0 when
     * no player exists, and the caller must add the result to segments.
     */
    public final CutRange addSegment(float touchX) {
        float rangeLeft = touchX - (handleWidth / 2);
        float rangeRight = touchX + (handleWidth / 2);
        long duration = 0;
        PlaybackController controller = playerHolder;
        if (controller != null) {
            MediaPlayer player = controller.player;

            if (player != null) duration = player.getDuration();
        }
        // setActiveSegment rewinds the old range and starts the new one if the loop box is
        // checked.
        setActiveSegment(new CutRange(this, duration, rangeLeft, rangeRight));
        CutRange segment = activeSegment;

        if (segment != null) segment.setSelected(true);

        return activeSegment;
    }

    public final boolean isLoopChecked() {
        CheckBox checkBox = this.loopCheckBox;
        return checkBox != null && checkBox.isChecked();
    }

    public final void playSegment() {
        CutRange segment = activeSegment;
        if (segment == null) return;
        // Start showing playback progress
        if (!shouldShowProgress) shouldShowProgress = true;

        PlaybackController controller = playerHolder;
        if (controller != null) {
            controller.segment = segment;
            long startTime = segment.getStartTime();
            long endTime = segment.getEndTime();
            // E.g. start 2000 and end 5000: progress 3500 resumes at 3500, while progress 6000 or
            // 1000 falls back to 2000.
            long progress = segment.progress;
            // Resume from the saved progress when it lies inside the segment, else from its start
            int seekPosition = (int) (startTime <= progress && progress <= endTime ? progress : startTime);
            // Also seeks to 0, since the player may have moved past a range that starts there.
            if (seekPosition >= 0) {
                MediaPlayer seekPlayer = controller.player;
                if (seekPlayer != null) seekPlayer.seekTo(seekPosition);
            }
            MediaPlayer player = controller.player;
            if (player != null) player.start();
            Handler handler = controller.handler;
            if (handler != null) handler.sendEmptyMessage(0);
            ClickLogger.logPlay("Cutter");
        }
    }

    /**
     * Unchecking fires onCheckedChanged when this view is the box's listener, and that pauses the
     * player.
     */
    public final void uncheckLoop() {
        if (isLoopChecked() && loopCheckBox != null) loopCheckBox.setChecked(false);
    }

    /**
     * Pauses only while looping is on; with the box unchecked the player is left as it is.
     */
    public final void pausePlayback() {
        if (isLoopChecked()) {
            PlaybackController controller = playerHolder;
            if (controller != null) {
                MediaPlayer player = controller.player;
                if (player != null) player.pause();
            }
        }
    }

    /**
     * Restarts activeSegment from its saved progress, but only while the loop box is checked.
     */
    public final void resumePlayback() {
        if (isLoopChecked()) playSegment();
    }

    @Override
    public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        // When unchecked, the player is paused directly, because the box already reads unchecked
        // here and pausePlayback would skip the pause.
        if (isChecked) playSegment();
        else {
            PlaybackController controller = playerHolder;
            if (controller != null) {
                MediaPlayer player = controller.player;
                if (player != null) player.pause();
            }
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        // Unchecking the loop first pauses playback before the rename dialog opens.
        uncheckLoop();
        getFileRenameDialog().show();
        AdManager.INSTANCE.onRenameShown();
    }

    @Override
    public void onDetachedFromWindow() {
        PlaybackService.soundFileDeferred = null;
        super.onDetachedFromWindow();
    }

    /**
     * The previous range's progress is rewound to its start time and the range is redrawn, so
     * returning to it plays from its start. The new range's endpoints refresh, and resumePlayback
     * starts it only if the loop box is checked.
     */
    private void setActiveSegment(CutRange segment) {
        CutRange previous = activeSegment;
        if (previous != null) {
            previous.progress = previous.getStartTime();
            previous.view.postInvalidate();
        }
        activeSegment = segment;
        if (segment != null) {
            segment.start.updateEndpointView();
            segment.end.updateEndpointView();
            segment.view.resumePlayback();
        }
    }

    private RenameFileDialog getFileRenameDialog() {
        return this.fileRenameDialog.getValue();
    }

    private List<Rect> getGestureExclusionRects() {
        return this.gestureExclusionRects.getValue();
    }


    public final class RenameFileDialog extends AppCompatDialog implements View.OnClickListener {
        @Override
        public void onClick(@Nullable View v) {
            // Only the confirm button saves; cancel falls through to dismiss.
            if (v != null && (v.getId() == R.id.confirm)) {
                Editable text = ((EditText) this.findViewById(R.id.file_alias)).getText();
                String alias = text != null ? StringsKt.trim(text.toString()).toString() : null;
                // A blank name becomes MP3Cutter_ plus the field's hint, e.g. hint song gives
                // MP3Cutter_song.
                if (TextUtils.isEmpty(alias)) {
                    String prefixedHint = new StringBuilder("MP3Cutter_").append(((EditText) this.findViewById(R.id.file_alias)).getHint()).toString();
                    alias = StringsKt.trim(prefixedHint).toString();
                }
                String
                        cutName = FileNameUtils.sanitize(alias);
                CutRange cutRange = activeSegment;
                // Saving needs an active range, a CutterActivity host and fileInfo; if any is
                // missing, the throw leaves onClick before dismiss runs.
                if (cutRange == null) throw new NullPointerException();
                else {
                    Activity hostActivity = AdUtils.findActivity(CutterView.this);
                    CutterActivity activity = hostActivity instanceof CutterActivity ? (CutterActivity) hostActivity : null;

                    if (activity == null) throw new NullPointerException();
                    else {
                        // The cut runs as a CutAudioTask on the IO dispatcher, launched from the
                        // host activity, and gets the sanitized name.
                        AudioEntity fileInfo = CutterView.this.fileInfo;

                        if (fileInfo == null) throw new NullPointerException();
                        else AdUtils.launch(activity, Dispatchers.getIO(), (scope, cont) ->
                                new CutAudioTask(cutName, fileInfo, cutRange, CutterView.this, activity).run(cont));
                    }
                }
                ClickLogger.logClick(this, "Rename To Save");
            }
            // Any click, confirm or cancel, closes the dialog.
            dismiss();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the name field raise the keyboard inside the
            // dialog, and SOFT_INPUT_STATE_ALWAYS_VISIBLE shows it on open.
            Window window = this.getWindow();

            if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window = this.getWindow();

            if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            this.setCanceledOnTouchOutside(false);
            this.setContentView(R.layout.dialog_rename_file);
            ((TextView) this.findViewById(R.id.cancel)).setOnClickListener(this);
            ((TextView) this.findViewById(R.id.confirm)).setOnClickListener(this);
        }

        @Override
        public void show() {
            // super.show runs onCreate on the first show, so the content view exists before the
            // field is looked up below.
            super.show();
            // The prefix check is case sensitive: song becomes MP3Cutter_song, MP3Cutter_song
            // stays as it is, and a null name yields MP3Cutter_null.
            String defaultName = fileInfo == null ? null : fileInfo.name;
            if (!(defaultName != null && StringsKt.startsWith(defaultName, "MP3Cutter_", false))) {
                defaultName = "MP3Cutter_" + defaultName;
            }

            ((EditText) this.findViewById(R.id.file_alias)).setText(defaultName);
            ((EditText) this.findViewById(R.id.file_alias)).setSelection(defaultName.length());
            ((EditText) this.findViewById(R.id.file_alias)).requestFocus();
        }

        public RenameFileDialog()  {
            // Theme id 0 lets AppCompatDialog resolve the context's default dialog theme.
            super(CutterView.this.getContext(), 0);
        }
    }

    public final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Endpoint chosen on the first scroll of a gesture; while it is set, onDown pauses its
         * range and later scrolls keep moving it.
         */
        public CutterEndpoint dragTarget;

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            return handleTouch(CutterView.this, e);
        }

        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            touchedScreen = true;
            CutterEndpoint endpoint = dragTarget;
            if (endpoint != null) {
                endpoint.segment.view.pausePlayback();
            }
            return true;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            // Adding ranges by long press runs only when AppContext.isDebug() is true.
            if (!AppContext.isDebug()) return;
            float x = e.getX();
            CutRange hitTested = null;

            for (CutRange segment : segments) {
                if (segment.hit(e, true)) {
                    hitTested = segment;
                    break;
                }
            }

            if (hitTested == null) {
                // addSegment already selected and activated the new range, and it is not in
                // segments yet, so the loop below deselects only the older ranges.
                CutRange newSegment = CutterView.this.addSegment(x);

                for (CutRange segment : segments) {
                    segment.setSelected(false);
                }

                segments.add(newSegment);
                invalidate();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            // Start dragging using finger
            if (dragTarget == null) {
                // The down event e1 is hit-tested against activeSegment's bounds, start endpoint
                // before end, so start wins where both hit.
                CutRange segment = activeSegment;
                CutterEndpoint endpoint = segment != null
                        ? (segment.start.hitTest(e1, segment.bounds)
                        ? segment.start
                        : segment.end.hitTest(e1, segment.bounds)
                        ? segment.end : null)
                        : null;
                if (endpoint != null) {
                    dragTarget = endpoint;
                    Analytics.logEvent("Drag Endpoint");
                }
            }

            CutterEndpoint endpoint = dragTarget;
            // GestureDetector reports distanceX as previous minus current x, so negating it
            // follows the finger: a 15 px move right arrives as -15 and drags by +15. The result
            // of drag decides whether the scroll is consumed.
            return endpoint != null && endpoint.drag(-distanceX);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Gesture exclusion rects exist only on API 29 and later, hence the check above P.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) setSystemGestureExclusionRects(getGestureExclusionRects());

        // Filling an empty list here means the loop below always has a range to draw.
        if (segments.isEmpty()) segments.add(addSegment(getWidth() / 2.0F));
        // Rebuilt each frame: top and bottom bands 2 * edgePadding tall, then one rectangle per
        // range. All use CCW, so under the default winding fill, overlapping rectangles add up
        // rather than cancel.
        clipPath.rewind();
        clipPath.addRect(0.0F, 0.0F, getWidth(), edgePadding * 2, Path.Direction.CCW);
        clipPath.addRect(0.0F, getHeight() - edgePadding * 2, getWidth(), getHeight(), Path.Direction.CCW);

        for (CutRange segment : segments) {
            if (segment.selected) {
                // Duration label above the selected segment
                float segmentWidth = segment.end.position - segment.start.position;
                long duration = segment.toTime(edgePadding + segmentWidth);
                // Formatting in UTC keeps the local offset out of a duration, e.g. 75250 ms prints
                // as 01:15.250.
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss.S", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String label = formatter.format(duration);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(AdUtils.sp(12.0F));
                paint.setColor(Color.WHITE);
                // Centers the label over the range; a reversed range is mirrored from the right,
                // e.g. view width 1000 and end 500 give base 500. The baseline at y = text size
                // keeps it in the top band.
                float labelBase = segment.reversed ? segment.getViewWidth() - segment.end.position : segment.start.position;
                canvas.drawText(label, (segmentWidth - paint.measureText(label)) / 2.0F + labelBase,
                        paint.getTextSize(), paint);
            }
            paint.setAlpha(segment.alpha);
            paint.setStyle(Paint.Style.STROKE);
            segment.start.draw(canvas, paint);
            segment.end.draw(canvas, paint);
            // The marker spans bounds, which are refreshed further down, so it uses the rectangle
            // from the previous pass.
            if (segment.selected && segment.progress > 0L && segment.view.getShouldShowProgress()) {
                float progressX = segment.getProgressX();
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(AdUtils.dp(1.0F));
                float radius = AdUtils.dp(2.0F);
                canvas.drawCircle(progressX, segment.bounds.top, radius, paint);
                canvas.drawCircle(progressX, segment.bounds.bottom, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                RectF bounds = segment.bounds;
                canvas.drawLine(progressX, bounds.top, progressX, bounds.bottom, paint);
            }
            float halfGap = zeroGap / 2;
            float verticalInset = edgePadding * 2;
            // These bounds feed the hit tests in handleTouch and onScroll. A reversed range is
            // mirrored: view width 1000, start 200 and end 500 give left 500 and right 800 before
            // the half gap, placed vertically between the two bands.
            if (segment.reversed) {
                segment.bounds.set(segment.getViewWidth() - segment.end.position - halfGap, verticalInset,
                        segment.getViewWidth() - segment.start.position + halfGap, segment.getViewHeight() - verticalInset);
            } else {
                segment.bounds.set(segment.start.position - halfGap, verticalInset,
                        segment.end.position + halfGap, segment.getViewHeight() - verticalInset);
            }
            clipPath.addRect(segment.bounds, Path.Direction.CCW);
        }
        // Dim everything outside the edges and the segments
        canvas.save();
        // save and restore keep the DIFFERENCE clip from reaching later drawing, so the overlay
        // colour covers only what lies outside the path.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(AdUtils.withAlpha(Color.WHITE, 80));
        canvas.restore();
    }

    public final void setTouchedScreen(boolean touchedScreen)  {
        this.touchedScreen = touchedScreen;
    }

    /**
     * Width of the gesture exclusion strips; twice this is the height of the top and bottom bands.
     */
    public static final float edgePadding = AdUtils.dp(20F);
    public static final float zeroGap = AdUtils.dp(0F);
    /**
     * Initial width of a new range, a quarter of the screen width.
     */
    public static final float handleWidth = AdUtils.screenWidth() / 4.0F;

    static {
        new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    }

    /**
     * Kept as a field and rewound in onDraw rather than reallocated.
     */
    public final Path clipPath = new Path();

    /**
     * The first range hit wins; a miss returns false, so the tap is not consumed.
     */
    public static final boolean handleTouch(CutterView view, MotionEvent e) {
        CutRange hitSegment = null;
        for (CutRange segment : view.segments) {
            if (segment.hit(e, false)) {
                hitSegment = segment;
                break;
            }
        }

        if (hitSegment == null) return false;

        // Tapping the selected range seeks to the tap x. Then playSegment resumes there, or
        // checking the loop box starts playback through onCheckedChanged when this view is its
        // listener.
        if (hitSegment.selected) {
            view.pausePlayback();
            long touchTime = hitSegment.toTime(e.getX());
            hitSegment.setProgress(touchTime);
            if (!view.isLoopChecked()) {
                CheckBox checkBox = view.loopCheckBox;
                if (checkBox != null) checkBox.setChecked(true);
            } else view.playSegment();
        } else {
            // Tapping another range activates it, which rewinds the old one, and the loop below
            // leaves only the tapped range selected.
            hitSegment.setSelected(true);
            view.setActiveSegment(hitSegment);

            for (CutRange segment : view.segments) {
                segment.setSelected(Intrinsics.areEqual(segment, hitSegment));
            }
        }

        view.invalidate();
        return true;
    }
}
