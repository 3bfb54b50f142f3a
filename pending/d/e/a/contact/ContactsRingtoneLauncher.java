package d.e.a.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.common.context.AppContext;
import app.core.util.AdUtils;

import c.l.b.o;

import com.selletra.audioeditor.contactringtone.ContactsRingtoneActivity;

import g.a.l0;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContactsRingtoneLauncher extends Lambda implements Function0 {
    public final o activity;

    public ContactsRingtoneLauncher(o activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // The contact load is set up and stored in contactsFlow before the screen is started, so
        // it is already set when the activity opens.
        ContactsRingtoneActivity.contactsFlow = AdUtils.async(AdUtils.createScope(l0.b), null, null, new ContactsLoader(null), 3, null);
        Context context = activity;
        Intent intent = new Intent(context, ContactsRingtoneActivity.class);
        try {
            // Outside an Activity the intent gets an extra flag first. Launch errors are reported,
            // never thrown.
            if (context instanceof Activity) {
                context.startActivity(intent, null);
            } else {
                intent.addFlags(268435456);
                context.startActivity(intent, null);
            }
        } catch (Exception e) {
            AppContext.uploadExceptionSync();
        }
        return Unit.INSTANCE;
    }
}
