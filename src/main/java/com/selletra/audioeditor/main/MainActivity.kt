package com.selletra.audioeditor.main

import android.os.Bundle
import android.view.View
import app.myaudio.OpenAudioAction
import app.ui.requestMediaPermissions
import com.mimevan.ringtone.CategoryActivity
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.ringtone.mp3.editor.R

/**
 * Home screen: one entry per job of the app.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.my_audio).setOnClickListener { requestMediaPermissions { OpenAudioAction(this).invoke() } }
        // downloads go to the public Music folder, which needs the storage permission below API 29
        findViewById<View>(R.id.category).setOnClickListener { requestMediaPermissions { CategoryActivity.start(this) } }
    }
}
