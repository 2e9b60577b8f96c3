package su.j2e.af.system.contacts;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import su.j2e.af.function.VoidSource;

/**
 * Reads contacts. Without READ_CONTACTS every call gives an empty answer.
 */
public interface ContactsHelper {
    boolean PHOTO_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    String C_PHOTO_URI = ContactsContract.Contacts.PHOTO_URI;
    String C_PHOTO_THUMBNAIL_URI = ContactsContract.Contacts.PHOTO_THUMBNAIL_URI;

    /**
     * Its runnables run after the contacts data changes.
     */
    VoidSource getDataChangedSrc();

    void clearCache();

    /**
     * @param query part of a name; empty lists all contacts
     */
    @NonNull
    Cursor filterContactsByName(String query, String selection, String[] selectionArgs, String sortOrder);

    @NonNull
    List<ContactInfo> getContactsByName(String name);

    @NonNull
    List<ContactInfo> getContactsByNumber(String number);

    @Nullable
    ContactInfo getContactByUri(Uri contactUri);

    /**
     * Reads the contact at the cursor's position; the cursor has the columns of
     * filterContactsByName's cursor.
     */
    @NonNull
    ContactInfo fromCursor(Cursor cursor);

    @Nullable
    Bitmap loadPhoto(long contactId);
}
