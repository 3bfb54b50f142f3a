/*
 * Manages the app's output folder under the public Music directory and the media-store records of
 * the audio files written there. On Android 11 and later, createFile inserts a MediaStore row
 * first and uses the path the store reports. On older versions it returns a hidden ".tmp_" file in
 * the folder. resolveFinalFile turns such a temp file into its final name and then registers it,
 * by a direct insert on Android 10 and below or by a media scan above that. getFinalFile only maps
 * names and never touches the disk.
 */
package app.myaudio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.selletra.ringtone.mp3.editor.R;

import app.audio.ringtone.AudioFileExtensionsKt;
import app.core.base.AppContext;
import app.track.Analytics;
import app.util.AdUtils;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;

import java.io.File;

public final class AudioFiles {
    public static final AudioFiles INSTANCE = null;
    /**
     * The same relative path serves both as the public directory lookup and as the MediaStore
     * relative_path in createFile.
     */
    public static final String relativeDir = Environment.DIRECTORY_MUSIC + "/Mp3Cutter";
    public static final File directory;
    public static final String directoryPath;

    static {
        File musicDir = Environment.getExternalStoragePublicDirectory(relativeDir);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        // A .nomedia marker is placed in the folder. A failure to create it is swallowed.
        File nomedia = new File(musicDir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                AppContext.isDebug();
            }
        }
        directory = musicDir;
        // This is display text for the user, not a path to open.
        directoryPath = "Path: /SDCard/" + relativeDir;
    }

    public static final File createFile(String fileName, String extension) {
        // Example: fileName song with extension mp3 gives song.mp3, and in the MediaStore branch
        // the mime type audio/mp3.
        String displayName = fileName + "." + extension;
        int sdkInt = Build.VERSION.SDK_INT;
        File file = null;
        // SDK_INT above Q means Android 11 or later.
        if (sdkInt > Build.VERSION_CODES.Q) {
            // Android 11+: create the entry through MediaStore and resolve its path
            AdUtils.log("MyAudioFile", "Android11\u6d41\u7a0bcreateFile()");
            String author = AdUtils.getString(R.string.audio_author);
            ContentValues values = new ContentValues();
            values.put("_display_name", displayName);
            values.put("relative_path", relativeDir);
            values.put("artist", author);
            values.put("composer", author);
            values.put("mime_type", "audio/" + extension);
            Boolean yes = Boolean.TRUE;
            // The four flags mark the entry as usable as ringtone, notification, alarm and music.
            values.put("is_ringtone", yes);
            values.put("is_notification", yes);
            values.put("is_alarm", yes);
            values.put("is_music", yes);
            ContentResolver contentResolver = AppContext.get().getContentResolver();
            Uri uri;
            try {
                // Outside debug builds a failed insert is treated like a null uri, and then the
                // method returns null.
                uri = contentResolver.insert(AudioFileExtensionsKt.collectionUri, values);
            } catch (Exception e) {
                if (AppContext.isDebug()) {
                    throw e;
                }
                uri = null;
            }
            if (uri != null) {
                AdUtils.log("MyAudioFile", "Android11\u6d41\u7a0bcreateFile insert uri:" + uri);
                ParcelFileDescriptor descriptor;
                try {
                    // The new entry is opened read-write and closed straight away without writing.
                    descriptor = contentResolver.openFileDescriptor(uri, "rw");
                } catch (Exception e) {
                    AppContext.isDebug();
                    descriptor = null;
                }
                if (descriptor != null) {
                    CloseableKt.closeFinally(descriptor, null);
                }
                // The _data column holds the file-system path of the new row.
                Cursor cursor = contentResolver.query(uri, new String[]{"_data"}, null, null, null);
                // A null cursor skips the lookup, so file stays null and null is returned.
                if (cursor != null) {
                    try {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("_data");
                                String path;
                                if (cursor.isNull(columnIndex)) {
                                    path = null;
                                } else {
                                    path = cursor.getString(columnIndex);
                                }
                                AdUtils.log("MyAudioFile", "Android11\u6d41\u7a0bcreateFile queryPath path:" + path);
                                if (path != null) {
                                    file = new File(path);
                                } else {
                                    file = null;
                                }
                            } else {
                                file = null;
                            }
                        } catch (Exception e) {
                            if (AppContext.isDebug()) {
                                throw e;
                            }
                            file = null;
                        }
                        // When no path could be read, the file falls back to
                        // directory/displayName, and an analytics event records that fallback.
                        if (file == null) {
                            file = new File(directory, displayName);
                            Analytics.logEvent("Q_ForceCreateFile");
                        }
                    } catch (Throwable e) {
                        // Any other throwable closes the cursor with the error attached, then
                        // propagates.
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(cursor, e);
                        }
                    }
                    // On the normal path the cursor is closed here, exactly once.
                    CloseableKt.closeFinally(cursor, null);
                }
            }
        } else {
            // Older versions write to a hidden temporary file first
            file = new File(directory, ".tmp_" + displayName);
            // A leftover temp file with the same name is removed, so later writes do not start on
            // old data.
            if (file.exists()) {
                file.delete();
            }
            AdUtils.log("MyAudioFile", "\u6b63\u5e38\u6d41\u7a0bcreateFile()");
        }
        return file;
    }

    /**
     * Files named with the 5-character ".tmp_" prefix map to the unprefixed name in directory. Any
     * other file is returned unchanged, keeping its own parent.
     */
    public static final File getFinalFile(File tmpFile) {
        String name = tmpFile.getName();
        if (name.startsWith(".tmp_")) {
            String tmpName = tmpFile.getName();
            // Example: ".tmp_song.mp3".substring(5) gives "song.mp3".
            String finalName = tmpName.substring(5);
            tmpFile = new File(directory, finalName);
        }
        return tmpFile;
    }

    public static final File resolveFinalFile(File tmpFile) {
        File file = getFinalFile(tmpFile);
        String name = tmpFile.getName();
        if (name.startsWith(".tmp_")) {
            // An existing final file is deleted so the rename can take its place. The result of
            // renameTo is only logged, and the final file is returned either way.
            if (file.exists()) {
                AdUtils.log("MyAudioFile",
                        "resolveFinalFile() \u6700\u7ec8\u6587\u4ef6\u5df2\u5b58\u5728\uff0c\u6267\u884c\u5220\u9664");
                file.delete();
            }
            AdUtils.log("MyAudioFile", "resolveFinalFile() \u91cd\u547d\u540d\u7ed3\u679c:" + tmpFile.renameTo(file));
        } else {
            AdUtils.log("MyAudioFile", "resolveFinalFile() \u4e0d\u9700\u8981\u91cd\u547d\u540d");
        }
        String absolutePath = file.getAbsolutePath();
        Uri collectionUri = AudioFileExtensionsKt.collectionUri;
        ContentResolver contentResolver = AppContext.get().getContentResolver();
        AdUtils.log("insertToMediaStore",
                "insert\u4e4b\u524d\u7684\u6587\u4ef6\u8def\u5f84\uff1a" + absolutePath);
        int sdkInt = Build.VERSION.SDK_INT;
        Uri uri = null;
        // Android 10 and below insert a row that points at the file through _data. Newer versions
        // ask the media scanner instead.
        if (sdkInt <= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put("_display_name", file.getName());
            values.put("_data", absolutePath);
            String author = AudioFileExtensionsKt.author;
            values.put("artist", author);
            values.put("composer", author);
            String duration;
            // The duration is read from the file. If reading fails, the duration is simply left
            // out of the row, and release() runs in every case.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                Uri pathUri = Uri.parse(absolutePath);
                retriever.setDataSource(AppContext.get(), pathUri);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Exception e) {
                AppContext.isDebug();
                duration = null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    AppContext.isDebug();
                }
            }
            if (duration != null) {
                values.put("duration", duration);
            }
            // The mime type follows the file extension, for example audio/mp3 for song.mp3.
            values.put("mime_type", "audio/" + FilesKt.getExtension(file));
            Boolean yes = Boolean.TRUE;
            values.put("is_ringtone", yes);
            values.put("is_notification", yes);
            values.put("is_alarm", yes);
            values.put("is_music", yes);
            // Insert errors are reported; the uri is only logged.
            try {
                // A failed insert is reported and leaves uri null. The file is still returned.
                uri = contentResolver.insert(collectionUri, values);
            } catch (Exception e) {
                AdUtils.reportError(e);
            }
            AdUtils.log("insertToMediaStore", "insertToMediaStore\u7ed3\u679c\uff0curi\uff1a" + uri);
        } else {
            // No mime types and no completion callback are given, so the scan result is not
            // awaited.
            MediaScannerConnection.scanFile(AppContext.get(), new String[]{absolutePath}, null, null);
        }
        return file;
    }
}
