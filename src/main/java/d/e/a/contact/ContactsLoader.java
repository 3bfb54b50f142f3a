/*
 * Coroutine body that reads every phone-number row of the contacts provider with its contact id,
 * display name and custom ringtone, sorted by sort_key. It returns the rows as a list of
 * ContactEntity. The rows are gathered in a LinkedHashSet, and entities are equal by id, so a
 * contact with several numbers keeps only its first row while sort order is preserved. A ringtone
 * uri that is null or cannot be opened is replaced by the default ringtone uri. A failed query or
 * an exception while reading or closing is reported and yields null instead of a list.
 */
package d.e.a.contact;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;

import app.core.base.AppContext;
import app.util.AdUtils;

import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.selletra.audioeditor.contactringtone.ContactsRingtoneActivity$Companion$opened$1$1", f = "ContactsRingtoneActivity.kt", l = {}, m = "invokeSuspend")
public final class ContactsLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<ContactEntity>>, Object> {
    public ContactsLoader(Continuation<? super ContactsLoader> completion) {
        // The arity 2 passed to SuspendLambda matches the two parameters of invoke, the scope and
        // the continuation.
        super(2, (Continuation) completion);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super List<ContactEntity>> completion) {
        // Each invoke creates a fresh instance and runs its body at once; the body never suspends,
        // so it returns the list or null directly.
        return new ContactsLoader((Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new ContactsLoader((Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the value it resumes with carries a failure; otherwise that value is not
        // used.
        ResultKt.throwOnFailure(result);
        // contacts stays null and is what every failure path returns.
        List contacts = null;
        Cursor cursor;
        try {
            cursor = AppContext.get().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{"contact_id", "display_name", "custom_ringtone"}, null, null, "sort_key");
            // A null cursor means the provider gave no result, and the method returns null just as
            // it does for a query exception.
            if (cursor == null) {
                return contacts;
            }
        } catch (Exception e) {
            AdUtils.reportError(e);
            return contacts;
        }
        List loaded;
        try {
            Collection set = new LinkedHashSet<>();
            int idIndex = cursor.getColumnIndex("contact_id");
            int nameIndex = cursor.getColumnIndex("display_name");
            int ringtoneIndex = cursor.getColumnIndex("custom_ringtone");
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                String name = cursor.getString(nameIndex);
                String ringtone = cursor.getString(ringtoneIndex);
                if (ringtone != null) {
                    // A stored ringtone uri whose file can't be opened falls back to the default ringtone
                    Uri uri = Uri.parse(ringtone);
                    InputStream stream;
                    try {
                        stream = AppContext.get().getContentResolver().openInputStream(uri);
                    } catch (Exception e) {
                        AdUtils.reportError(e);
                        stream = null;
                    }
                    if (stream != null) {
                        // The stream is opened only to test that the ringtone can be read, and it
                        // is closed at once.
                        CloseableKt.closeFinally(stream, null);
                    } else {
                        ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
                    }
                } else {
                    ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
                }
                set.add(new ContactEntity(id, name, ringtone));
            }
            loaded = CollectionsKt.toList(set);
        } catch (Throwable t) {
            try {
                // Closes the cursor with the original error attached and rethrows it; the catch
                // below then reports it and returns null.
                CloseableKt.closeFinally(cursor, t);
                throw t;
            } catch (Exception e) {
                AdUtils.reportError(e);
                return contacts;
            }
        }
        try {
            // On the normal path the cursor is closed before the loaded list is returned, and a
            // failure while closing is reported and gives null.
            CloseableKt.closeFinally(cursor, null);
            return loaded;
        } catch (Exception e) {
            AdUtils.reportError(e);
        }
        return contacts;
    }
}
