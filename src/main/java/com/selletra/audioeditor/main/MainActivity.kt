/*
 * Wires each home-screen entry to its screen, first requesting a permission where that job needs
 * one. Each time the screen resumes, it preloads the cached interstitials. The cut entry starts
 * the audio query itself and hands the pending result to the picker through a static field.
 */
package com.selletra.audioeditor.main

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ad.AdManager
import app.ads.config.AdConfigLoader
import app.audio.editor.picker.loadAudios
import app.myaudio.OpenAudioAction
import app.ui.requestMediaPermissions
import app.ui.requestPermissionsWithFallback
import d.e.a.contact.ContactsRingtoneLauncher
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mimevan.ringtone.CategoryActivity
import com.selletra.audioeditor.audiopicker.MultiPickerActivity
import com.selletra.audioeditor.audiopicker.SinglePickerActivity
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.merge.MergeActivity
import com.selletra.audioeditor.mix.MixActivity
import com.selletra.ringtone.mp3.editor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Home screen: one entry per job of the app.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.cut).setOnClickListener { requestMediaPermissions { openSinglePicker() } }
        // Merge and mix open the multi picker straight away, passing the screen it should open
        // once the files are picked.
        findViewById<View>(R.id.merge).setOnClickListener { MultiPickerActivity.start(this, target = MergeActivity::class.java) }
        findViewById<View>(R.id.mix).setOnClickListener { MultiPickerActivity.start(this, target = MixActivity::class.java) }
        findViewById<View>(R.id.my_audio).setOnClickListener { requestMediaPermissions { OpenAudioAction(this).invoke() } }
        findViewById<View>(R.id.contacts).setOnClickListener { requestPermissionsWithFallback(arrayOf(READ_CONTACTS, WRITE_CONTACTS)) { ContactsRingtoneLauncher(this).invoke() } }
        // downloads go to the public Music folder, which needs the storage permission below API 29
        findViewById<View>(R.id.category).setOnClickListener { requestMediaPermissions { CategoryActivity.start(this) } }
    }

    /**
     * The picker's, contacts' and My Audio's interstitials show from the cache only, so they load
     * while this screen, the one in front before each of them, is resumed (a load needs that).
     */
    override fun onResume() {
        super.onResume()
        // Skipped entirely when ads cannot show. Each key is read afresh from remote config on
        // every resume.
        if (AdManager.canShowAd()) listOf("ad_audio_picker_interstitial", "ad_main_interstitial", "ad_my_audio_interstitial")
            .forEach { AdConfigLoader.preloadAds(FirebaseRemoteConfig.getInstance().getString(it)) }
    }

    /** Starts the audio query and opens the picker, which shows the rows once the query is done. */
    private fun openSinglePicker() {
        // The query runs on an IO thread outside this activity's lifecycle, and it starts before
        // the picker opens, so it overlaps with the screen transition.
        SinglePickerActivity.pendingAudios = CoroutineScope(Dispatchers.IO).async { loadAudios() }
        // pendingAudios is set before the start, so it is already in place when the picker is
        // created.
        startActivity(Intent(this, SinglePickerActivity::class.java))
    }
}
