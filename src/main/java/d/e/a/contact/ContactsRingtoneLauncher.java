/*
 * No-argument function that starts loading contacts on the IO dispatcher and then opens
 * ContactsRingtoneActivity. The pending load is stored in the activity's static contactsTask
 * field, where the activity can read it.
 */
package d.e.a.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.util.AdUtils;

import androidx.fragment.app.FragmentActivity;

import com.selletra.audioeditor.contactringtone.ContactsRingtoneActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContactsRingtoneLauncher extends Lambda implements Function0 {
    public final FragmentActivity activity;

    public ContactsRingtoneLauncher(FragmentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // The contact load is set up and stored in contactsTask before the screen is started, so
        // it is already set when the activity opens.
        ContactsRingtoneActivity.contactsTask = BuildersKt.async(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ContactsLoader(null));
        Context context = activity;
        Intent intent = new Intent(context, ContactsRingtoneActivity.class);
        try {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that branch.
            if (context instanceof Activity) {
                context.startActivity(intent, null);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, null);
            }
        } catch (Exception e) {
            // A failed launch is reported and swallowed; the load that was already started keeps
            // running and stays in contactsTask.
            AdUtils.reportError(e);
        }
        return Unit.INSTANCE;
    }
}
