// Replacement for kbeanie image-chooser's api.FileChooserManager (the library is not served on
// Maven Central): choose() opens the system picker (ACTION_GET_CONTENT) for the activity; the
// activity hands the result to submit(), which copies the picked content into the app's files dir
// and tells the listener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileChooserManager {
    /** The request code the picker is started with (DocumentAddMoreActivity checks for 500). */
    private static final int REQUEST_PICK_FILE = 500;

    private final Activity activity;
    private FileChooserListener listener;

    public FileChooserManager(Activity activity) {
        this.activity = activity;
    }

    public void setFileChooserListener(FileChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the picker. The file's path is only known in submit, so this returns null. */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalStateException("FileChooserListener not set");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_PICK_FILE);
        return null;
    }

    public void submit(int requestCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (requestCode != REQUEST_PICK_FILE || uri == null) {
            listener.onError("No file chosen");
            return;
        }
        String extension = extensionOf(uri);
        File file = new File(activity.getFilesDir(), "chosen_" + System.currentTimeMillis() + extension);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        listener.onFileChosen(new ChosenFile(file.getAbsolutePath(), extension));
    }

    /** ".ext" from the picked item's display name, else from its MIME type; "" if neither gives one. */
    private String extensionOf(Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // A file: Uri has no provider to ask; its path segment names it.
        }
        if (name != null && name.lastIndexOf('.') >= 0) {
            return name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US);
        }
        String type = activity.getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return ext == null ? "" : "." + ext;
    }
}
