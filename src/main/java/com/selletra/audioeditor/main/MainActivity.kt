package com.selletra.audioeditor.main

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.os.Bundle
import android.view.View
import app.myaudio.OpenAudioAction
import app.ui.requestMediaPermissions
import app.ui.requestPermissionsWithFallback
import d.e.a.contact.ContactsRingtoneLauncher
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
        findViewById<View>(R.id.contacts).setOnClickListener { requestPermissionsWithFallback(arrayOf(READ_CONTACTS, WRITE_CONTACTS)) { ContactsRingtoneLauncher(this).invoke() } }
    }
}
