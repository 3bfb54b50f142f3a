/*
 * Represents one contact with an id, a display name and a ringtone uri, and resolves a readable
 * ringtone title through RingtoneManager. Titles are cached in a static map keyed by uri and
 * shared by all instances. Equality and hashing use only id, so two entities with the same id
 * count as one element in a hash set.
 */
package d.e.a.contact;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.core.base.AppContext;

import androidx.collection.SimpleArrayMap;

import java.util.Objects;

public final class ContactEntity {
    public static final ContactEntity Companion = null;
    /**
     * The cache is never cleared, so once a title is found for a uri, later calls for that uri
     * skip RingtoneManager.
     */
    public static final SimpleArrayMap<String, String> ringtoneNameCache = new SimpleArrayMap<>();
    public String id;
    public String name;
    public String ringtoneUri;

    public ContactEntity(String id, String name, String ringtoneUri) {
        this.id = id;
        this.name = name;
        this.ringtoneUri = ringtoneUri;
    }

    // Looks up the ringtone title once and caches it per ringtone uri.
    public final String getRingtoneName() {
        SimpleArrayMap<String, String> cache = ContactEntity.ringtoneNameCache;
        String title = cache.get(ringtoneUri);
        if (title == null) {
            Ringtone ringtone = RingtoneManager.getRingtone(AppContext.get(), Uri.parse(ringtoneUri));
            if (ringtone != null) {
                title = ringtone.getTitle(AppContext.get());
                if (title != null) {
                    cache.put(ringtoneUri, title);
                    return title;
                }
            }
            // When there is no ringtone or no title, the method returns null and caches nothing,
            // so the lookup runs again on the next call.
            title = null;
        }
        return title;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContactEntity && Objects.equals(id, ((ContactEntity) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // Because toString calls getRingtoneName, the first toString for a new uri may query
        // RingtoneManager.
        return new StringBuilder().append("ContactEntity(id='").append(id).append("', name='").append(name)
                .append("', ringtoneUri='").append(ringtoneUri).append("', ringtoneName=").append(getRingtoneName())
                .append(')').toString();
    }
}
