/*
 * Shows progress from ProgressReceiver broadcasts while started, and marks itself open through the
 * companion flag for the same span. On finish it opens the result, shows an error, or just closes.
 */
package com.selletra.audioeditor.convert

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import app.convert.ConvertEntity
import app.convert.ProgressListener
import app.convert.ProgressReceiver
import app.myaudio.AudioFiles
import app.util.showError
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.ringtone.mp3.editor.R

/**
 * The progress of the running conversion, with a cancel button; opens the result when it is done.
 * While this screen is away, the service posts a notification instead.
 */
class ConvertProcessActivity : BaseActivity(), ProgressListener {
    private val receiver = ProgressReceiver(this)
    /**
     * Reads the same extra that ConvertService.start puts in; it is used only when the job
     * finishes.
     */
    private val operation by lazy { intent.getParcelableExtra<ConvertEntity>(ConvertService.KEY_OPERATION) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert_process)
        onProgressUpdate(0)
        findViewById<TextView>(R.id.cancel).setOnClickListener { ConvertService.stopConvert() }
    }

    /**
     * The receiver and isOpened are set here and undone in onStop in reverse order, so they cover
     * exactly the started span.
     */
    override fun onStart() {
        super.onStart()
        isOpened = true
        ProgressReceiver.registerReceiver(receiver)
    }

    /**
     * On return, a service that is gone or idle means the job has ended, so the screen closes. The
     * != true check also covers a null instance.
     */
    override fun onRestart() {
        super.onRestart()
        // finished while away: its notification has been posted
        if (ConvertService.instance?.isConverting() != true) finish()
    }

    override fun onStop() {
        ProgressReceiver.unregisterReceiver(receiver)
        isOpened = false
        super.onStop()
    }

    override fun onProgressUpdate(progress: Long) {
        findViewById<ProgressBar>(R.id.progress_bar).progress = progress.toInt()
        // A progress of 42, for example, gives " 42%" as the argument of the converting string.
        findViewById<TextView>(R.id.progress_text).text = getString(R.string.converting, " $progress%")
    }

    override fun onProgressFinished(isCancel: Boolean) {
        val op = operation
        // Success needs an existing output file. A cancel closes without a message; otherwise a
        // missing operation or output file shows the error toast.
        if (!isCancel && op != null && op.outputFile.exists()) {
            CutterResultActivity.start(this, AudioFiles.resolveFinalFile(op.outputFile), false) { _, _ -> }
        } else if (!isCancel) {
            showError()
        }
        finish()
    }

    companion object {
        @Volatile
        var isOpened = false
    }
}
