/*
 * Reads contacts through the content resolver and serves both the ContactsHelper queries and the
 * ContactInfo detail lookups, since every ContactInfo it builds calls back into it. Most query
 * methods check the read-contacts permission first and return an empty result without it. Three
 * caches sit between callers and the provider: cursor row to ContactInfo, contact id to numbers,
 * and contact id to photo. A content observer, registered only while change listeners exist,
 * clears all three caches on any contacts change and then notifies the listeners on the main
 * thread.
 */
package su.j2e.af.system.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.BitmapCompat;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import su.j2e.af.base.Af;
import su.j2e.af.function.BaseVoidSource;
import su.j2e.af.function.Function;
import su.j2e.af.function.VoidSource;
import su.j2e.af.system.cache.Cache;
import su.j2e.af.system.cache.CacheHelper;
import su.j2e.af.utils.AfArrays;
import su.j2e.af.utils.AfContext;
import su.j2e.afcommon.BaseItem;
import su.j2e.afcommon.Item;

public class ContactsHelperImp implements ContactsHelper, ContactInfo.ExtInfoProvider {
    /**
     * PROJ is the six base columns, plus the two photo columns when PHOTO_SUPPORTED. Its order
     * must match the I_ indexes, because rows are read by position.
     */
    private static final String[] OLD_PROJ = {C_CONTACT_ID, C_LOOKUP_KEY, C_DISPLAY_NAME, C_HAS_PHONE_NUMBER, C_STARRED, C_LAST_TIME_CONTACTED},
            PROJ = !PHOTO_SUPPORTED ? OLD_PROJ : AfArrays.concat(OLD_PROJ, new String[]{C_PHOTO_URI, C_PHOTO_THUMBNAIL_URI}),
            PROJ_NUMBER = {CommonDataKinds.Phone._ID, CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL};
    /**
     * Positions within PROJ_NUMBER; index 0, the row id, is fetched but never read.
     */
    private static final int PROJ_NUMBER_I_NUMBER = 1, PROJ_NUMBER_I_TYPE = 2, PROJ_NUMBER_I_LABEL = 3;

    private final Context mContext;
    private final PhotoCache mPhotoCache;
    private final Cache<Long, List<ContactInfo.Number>> mIdToNumbersCache;
    private final Cache<Cursor, ContactInfo> mCursorToInfo;
    // The contacts observer is registered only while there are listeners
    private final BaseVoidSource mDataChangedSrc = new BaseVoidSource() {
        // The first listener, seen while the collection is still empty, registers the observer for
        // the contacts URI and its descendants.
        @Override public Item<Runnable> add(Runnable item) {
            if (mCol.isEmpty())
                mContext.getContentResolver().registerContentObserver(
                        Contacts.CONTENT_URI, true, mHelperContactObserver);
            return new BaseItem<Runnable>(item, mCol) {
                // Unregisters only when this removal succeeded and left no listeners, so a
                // repeated pullOut cannot unregister twice.
                @Override public boolean pullOut() {
                    boolean res = super.pullOut();
                    if (res && mCol.isEmpty())
                        mContext.getContentResolver().unregisterContentObserver(mHelperContactObserver);
                    return res;
                }
            };
        }
    };

    /**
     * Built with a null handler, so onChange arrives off the main thread; the work is posted to
     * the main looper so cache clearing and listener calls run there. Self notifications are
     * delivered too.
     */
    private ContentObserver mHelperContactObserver = new ContentObserver(null) {
        @Override public boolean deliverSelfNotifications() {
            return true;
        }

        @Override public void onChange(boolean selfChange) {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        public void run() {
                            clearCache();
                            mDataChangedSrc.acceptAll();
                        }
                    });
        }
    };

    /**
     * cacheEnabled switches the photo cache on and sets the numbers and cursor cache sizes to 400,
     * or to 0 when it is off. The cursor cache builds a ContactInfo from the cursor's current row
     * and is also given a function that reads that row's lookup key.
     */
    public ContactsHelperImp(Context context, boolean cacheEnabled) {
        mContext = context;
        mPhotoCache = new PhotoCache(context, cacheEnabled);
        int maxCacheSize = cacheEnabled ? 400 : 0;
        mIdToNumbersCache = CacheHelper.getCache(
                new Function<Long, List<ContactInfo.Number>>() {
                    public List<ContactInfo.Number> apply(Long key) {
                        return loadNumbersInternal(key);
                    }
                }, null, maxCacheSize);
        mCursorToInfo = CacheHelper.getCache(
                new Function<Cursor, ContactInfo>() {
                    public ContactInfo apply(Cursor c) {
                        return new ContactInfo(c.getLong(I_CONTACT_ID),
                                c.getString(I_LOOKUP_KEY),
                                c.getString(I_DISPLAY_NAME),
                                c.getInt(I_HAS_NUMBER) > 0,
                                c.getInt(I_STARRED) > 0,
                                c.getLong(I_LAST_TIME_CONTACTED),
                                PHOTO_SUPPORTED ? c.getString(I_PHOTO_URI) : null,
                                PHOTO_SUPPORTED ? c.getString(I_PHOTO_THUMBNAIL_URI) : null,
                                ContactsHelperImp.this
                        );
                    }
                },
                new Function<Cursor, String>() {
                    public String apply(Cursor cursor) {
                        return cursor.getString(I_LOOKUP_KEY);
                    }
                }, maxCacheSize);
    }

    /**
     * Checked on every call rather than stored, so a permission granted or revoked later takes
     * effect at once.
     */
    private boolean hasReadPerm() {
        return AfContext.hasPerms(mContext, Manifest.permission.READ_CONTACTS);
    }

    public VoidSource getDataChangedSrc() {
        return mDataChangedSrc;
    }

    /**
     * The observer calls this before notifying listeners, so they re-read fresh data.
     */
    public void clearCache() {
        mPhotoCache.clear();
        mCursorToInfo.clear();
        mIdToNumbersCache.clear();
    }

    /**
     * Without permission, an empty MatrixCursor with the PROJ columns is returned, so callers can
     * bind it like a real result. An empty name queries every contact; any other name goes,
     * encoded, to the filter URI.
     */
    @NonNull public Cursor filterContactsByName(String name, String selection, String[] selectionArgs, String sortOrder) {
        if (!hasReadPerm()) return new MatrixCursor(PROJ);
        Uri uri = TextUtils.isEmpty(name)
                ? Contacts.CONTENT_URI
                : Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(name));

        return mContext.getContentResolver()
                .query(uri, PROJ, selection, selectionArgs, sortOrder);
    }

    /**
     * The filter URI narrows by name, then the selection keeps only exact display-name matches in
     * ascending name order.
     */
    @NonNull public List<ContactInfo> getContactsByName(String name) {
        if (!hasReadPerm()) return Collections.emptyList();
        return queryUniqueContacts(
                Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(name)),
                PROJ, C_DISPLAY_NAME + " = ?", new String[]{name}, C_DISPLAY_NAME + " asc");
    }

    @NonNull
    public List<ContactInfo> getContactsByNumber(String number) {
        // Missing permission or an empty number gives an empty list without querying. The phone
        // lookup can return one contact on several rows, and queryUniqueContacts keeps the first.
        if (!hasReadPerm() || TextUtils.isEmpty(number)) return Collections.emptyList();
        return queryUniqueContacts(
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                PROJ, null, null, null);
    }

    /**
     * Keeps cursor order and drops any later row whose lookup key was already seen, because
     * Set.add returns false for it. The cursor is closed before returning, and a null cursor gives
     * an empty list.
     */
    @NonNull
    private List<ContactInfo> queryUniqueContacts(Uri uri, String[] proj, String selection,
                                                  String[] selectionArgs, String sortOrder) {
        Cursor c = mContext.getContentResolver().query(uri, proj, selection, selectionArgs, sortOrder);
        if (null != c) {
            Set<String> lookupKeys = new HashSet<>(c.getCount());
            List<ContactInfo> distinctContacts = new ArrayList<>(c.getCount());
            ContactInfo contact;
            while (c.moveToNext()) {
                contact = fromCursor(c);
                if (lookupKeys.add(contact.lookupKey)) distinctContacts.add(contact);
            }
            c.close();
            return distinctContacts;
        } else return Collections.emptyList();
    }

    /**
     * Reads only the first row; it returns null without permission, for a null cursor or for an
     * empty result.
     */
    public ContactInfo getContactByUri(Uri uri) {
        if (!hasReadPerm()) return null;
        Cursor c = mContext.getContentResolver().query(uri, PROJ, null, null, null);
        ContactInfo info = null;
        if (null != c) {
            if (c.moveToFirst()) info = fromCursor(c);
            c.close();
        }
        return info;
    }

    /**
     * The cursor must be on a row and carry the PROJ columns in order, because the loader reads by
     * fixed index.
     */
    @NonNull public ContactInfo fromCursor(Cursor cursor) {
        return mCursorToInfo.get(cursor);
    }

    @NonNull public List<ContactInfo.Number> provideNumbers(ContactInfo info) {
        // Numbers go through the id-keyed cache, whose loader is loadNumbersInternal.
        return hasReadPerm() ? mIdToNumbersCache.get(info.id) : Collections.<ContactInfo.Number>emptyList();
    }

    /**
     * Normalizes each phone row and keeps the first row of each normalized form, so "8 912
     * 345-67-89" and "+7 912 345 67 89" both become "+79123456789" and are listed once.
     * getTypeLabel turns the type code, or the custom label, into display text.
     */
    private List<ContactInfo.Number> loadNumbersInternal(long contactId) {
        Cursor c = mContext.getContentResolver()
                .query(CommonDataKinds.Phone.CONTENT_URI,
                        PROJ_NUMBER,
                        CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null, null);
        if (null != c) {
            Set<String> numberSet = new HashSet<>();
            List<ContactInfo.Number> numbers = new ArrayList<>(c.getCount());
            String num;
            while (c.moveToNext()) {
                num = ContactInfo.normalizeNumber(c.getString(PROJ_NUMBER_I_NUMBER));
                if (numberSet.add(num)) numbers.add(
                        new ContactInfo.Number(num, CommonDataKinds.Phone.getTypeLabel(
                                mContext.getResources(), c.getInt(PROJ_NUMBER_I_TYPE),
                                c.getString(PROJ_NUMBER_I_LABEL)).toString()));
            }
            c.close();
            return numbers;
        } else return Collections.emptyList();
    }

    /**
     * Emails and addresses have their own data-kind URIs that hold only that kind, so the contact
     * id alone selects the rows.
     */
    @NonNull public List<String> provideEmails(ContactInfo info) {
        return hasReadPerm()
                ? getNoEmptyRowsList(CommonDataKinds.Email.CONTENT_URI,
                CommonDataKinds.Email.CONTACT_ID + " = " + info.id, CommonDataKinds.Email.ADDRESS)
                : Collections.<String>emptyList();
    }

    @NonNull public List<String> provideAddresses(ContactInfo info) {
        return hasReadPerm()
                ? getNoEmptyRowsList(CommonDataKinds.StructuredPostal.CONTENT_URI,
                StructuredPostal.CONTACT_ID + " = " + info.id, StructuredPostal.FORMATTED_ADDRESS)
                : Collections.<String>emptyList();
    }

    /**
     * The generic Data table holds every kind, so the clause adds the mimetype to keep only
     * website rows; notes below do the same.
     */
    @NonNull public List<String> provideWebsites(ContactInfo info) {
        return hasReadPerm()
                ? getNoEmptyRowsList(Data.CONTENT_URI,
                Website.CONTACT_ID + " = " + info.id
                        + " and " + Data.MIMETYPE + " = '" + Website.CONTENT_ITEM_TYPE + "'",
                Website.URL)
                : Collections.<String>emptyList();
    }

    @NonNull public List<String> provideNotes(ContactInfo info) {
        return hasReadPerm()
                ? getNoEmptyRowsList(Data.CONTENT_URI,
                Note.CONTACT_ID + " = " + info.id
                        + " and " + Data.MIMETYPE + " = '" + Note.CONTENT_ITEM_TYPE + "'",
                Note.NOTE)
                : Collections.<String>emptyList();
    }

    /**
     * Each matching row yields one Organization; a blank company or title leaves that field empty,
     * and a row with both blank still adds an entry.
     */
    @NonNull public List<ContactInfo.Organization> provideOrganizations(ContactInfo info) {
        if (!hasReadPerm()) return Collections.emptyList();

        Cursor c = mContext.getContentResolver()
                .query(Data.CONTENT_URI, null,
                        Organization.CONTACT_ID + " = " + info.id
                                + " and " + Data.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "'",
                        null, null);
        if (null != c) {
            List<ContactInfo.Organization> orgList = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                ContactInfo.Organization organization = new ContactInfo.Organization();
                organization.setName(c.getString(c.getColumnIndex(Organization.COMPANY)));
                organization.setPosition(c.getString(c.getColumnIndex(Organization.TITLE)));
                orgList.add(organization);
            }
            c.close();
            return orgList;
        } else return Collections.emptyList();
    }

    @Nullable public Bitmap provideContactPhoto(ContactInfo info) {
        return hasReadPerm() ? mPhotoCache.getPhoto(info.id) : null;
    }

    public Bitmap loadPhoto(long contactId) {
        return mPhotoCache.getPhoto(contactId);
    }

    /**
     * With a null projection every column is returned, so dataColumn is found by name. Null and
     * whitespace-only values are skipped; the rest keep cursor order, duplicates included.
     */
    @NonNull private List<String> getNoEmptyRowsList(Uri uri, String where, String dataColumn) {
        Cursor c = mContext.getContentResolver().query(uri, null, where, null, null);
        if (null != c) {
            List<String> list = new ArrayList<>(c.getCount());
            String row;
            while (c.moveToNext()) {
                row = c.getString(c.getColumnIndex(dataColumn));
                if (row != null && TextUtils.getTrimmedLength(row) > 0) list.add(row);
            }
            c.close();
            return list;
        } else return Collections.emptyList();
    }

    private static class PhotoCache {
        // Cached in place of a missing photo so the lookup is not repeated
        private static final Bitmap NULL_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        private final LruCache<Long, Bitmap> mIdToBitmapLru;
        private final boolean mEnabled;
        private final ContentResolver mContentRes;

        PhotoCache(Context context, boolean enabled) {
            mContentRes = context.getContentResolver();
            mEnabled = enabled;

            // The limit is a tenth of what CacheHelper.getAvailableMemoryBytes reports. sizeOf
            // charges each bitmap its allocation size, so the limit counts bytes, not entries.
            mIdToBitmapLru = new LruCache<Long, Bitmap>(CacheHelper.getAvailableMemoryBytes(context) / 10) {
                @Override protected int sizeOf(Long key, Bitmap value) {
                    return BitmapCompat.getAllocationByteCount(value);
                }
            };
        }

        /**
         * When disabled, every call decodes the photo again. When enabled, a miss stores the
         * bitmap, or the placeholder when there is none, and the placeholder is matched by
         * identity and returned as null.
         */
        Bitmap getPhoto(long id) {
            if (!mEnabled) return loadBitmap(id);

            Bitmap bitmap = mIdToBitmapLru.get(id);
            if (null == bitmap) {
                bitmap = loadBitmap(id);
                mIdToBitmapLru.put(id, Af.ifNull(bitmap, NULL_BITMAP));
            }
            return bitmap != NULL_BITMAP ? bitmap : null;
        }

        /**
         * A stream BitmapFactory cannot decode also yields null, which getPhoto then caches as a
         * missing photo.
         */
        private Bitmap loadBitmap(long id) {
            Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(id));
            final InputStream is =
                    ContactsContract.Contacts.openContactPhotoInputStream(mContentRes, contactUri);
            // Null when the contact has no photo; the stream is closed once decoded.
            if (null == is) return null;
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                try { is.close(); } catch (IOException ignored) { }
            }
        }

        /**
         * Placeholders are evicted too, so missing photos are looked up again afterwards.
         */
        void clear() {
            mIdToBitmapLru.evictAll();
        }
    }

}
