/*
 * Declares the contacts access contract: queries by name, number or URI, turning cursor rows into
 * ContactInfo, photo loading, cache clearing and a change notification source. It also fixes the
 * projection column names and the positions implementations read them at.
 */
package su.j2e.af.system.contacts;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import su.j2e.af.function.VoidSource;

public interface ContactsHelper {
    /**
     * Photo columns exist from Honeycomb on; when this is false, the photo column names below are
     * null and must stay out of projections.
     */
    boolean PHOTO_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    String C_CONTACT_ID = Contacts._ID,
            C_LOOKUP_KEY = Contacts.LOOKUP_KEY,
            C_DISPLAY_NAME = Contacts.DISPLAY_NAME,
            C_HAS_PHONE_NUMBER = Contacts.HAS_PHONE_NUMBER,
            C_STARRED = Contacts.STARRED,
            C_LAST_TIME_CONTACTED = Contacts.LAST_TIME_CONTACTED;
    @SuppressLint("InlinedApi")
    String C_PHOTO_URI = PHOTO_SUPPORTED ? Contacts.PHOTO_URI : null,
            C_PHOTO_THUMBNAIL_URI = PHOTO_SUPPORTED ? Contacts.PHOTO_THUMBNAIL_URI : null;
    /**
     * Positions of the columns in the query projection: the first six follow the base columns in
     * order, and indexes 6 and 7 are valid only when PHOTO_SUPPORTED.
     */
    int I_CONTACT_ID = 0,
            I_LOOKUP_KEY = 1,
            I_DISPLAY_NAME = 2,
            I_HAS_NUMBER = 3,
            I_STARRED = 4,
            I_LAST_TIME_CONTACTED = 5,
            I_PHOTO_URI = 6,
            I_PHOTO_THUMBNAIL_URI = 7;


    /**
     * Fires when contacts data changed
     * @return source
     */
    VoidSource getDataChangedSrc();
    /**
     * Drops cached contact data so later calls read the provider again.
     */
    void clearCache();

    @NonNull Cursor filterContactsByName(String name, String selection, String[] selectionArgs, String sortOrder);
    @NonNull List<ContactInfo> getContactsByName(String name);
    @NonNull List<ContactInfo> getContactsByNumber(String number);
    @Nullable ContactInfo getContactByUri(Uri uri);
    @NonNull ContactInfo fromCursor(Cursor cursor);

    Bitmap loadPhoto(long contactId);
}
