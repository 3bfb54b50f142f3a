package app.cutter.result

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TryShowAdCoroutine(private val dialog: SuccessDialog) {
    suspend operator fun invoke() {
        // WIP(ads)
        // This runs only after the continuation resumes, whether or not an ad was shown.
        dialog.onConfirm()
    }
}
