/*
 * Serves contacts queries from an in-memory SQLite database. query maps each matched URI to a
 * subquery with its own arguments, and the private query helper applies the caller's projection,
 * selection and order around it. FILTER and PHONE_LOOKUP first scan rows in Java and then select
 * the matching ids.
 */
package su.j2e.af.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. Keeps contacts and data rows in an in-memory SQLite database and serves only the URIs and
 * columns that ContactsHelperImp reads. Tests put their input in through insert.
 */
public class StubContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, CONTACT_PHOTO = 3, LOOKUP = 4, FILTER = 5,
            PHONE_LOOKUP = 6, PHONES = 7, EMAILS = 8, POSTALS = 9, DATA = 10;
    /**
     * Android's loose match compares this many trailing digits.
     */
    private static final int MIN_MATCH = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT);
        MATCHER.addURI(a, "contacts/#/" + Contacts.Photo.CONTENT_DIRECTORY, CONTACT_PHOTO);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts/filter/*", FILTER);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "data/postals", POSTALS);
        MATCHER.addURI(a, "data", DATA);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                + " display_name TEXT, starred INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
                + " photo_uri TEXT, photo_thumb_uri TEXT)");
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data15 BLOB)");
        mDb.execSQL("CREATE VIEW contacts_view AS SELECT c.*, EXISTS (SELECT 1 FROM data d"
                + " WHERE d.contact_id = c._id AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')"
                + " AS has_phone_number FROM contacts c");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return query("contacts_view", new String[0], projection, selection, selectionArgs, sortOrder);
            case CONTACT:
                return query("(SELECT * FROM contacts_view WHERE _id = ?)",
                        new String[]{uri.getLastPathSegment()}, projection, selection, selectionArgs, sortOrder);
            case LOOKUP:
                return query("(SELECT * FROM contacts_view WHERE lookup = ?)",
                        new String[]{uri.getLastPathSegment()}, projection, selection, selectionArgs, sortOrder);
            case FILTER: {
                List<String> ids = new ArrayList<>();
                String text = uri.getLastPathSegment().toLowerCase(Locale.ROOT);
                Cursor c = mDb.rawQuery("SELECT _id, display_name FROM contacts", null);
                while (c.moveToNext()) {
                    if (c.getString(1) != null && c.getString(1).toLowerCase(Locale.ROOT).contains(text)) {
                        ids.add(c.getString(0));
                    }
                }
                c.close();
                return query("(SELECT * FROM contacts_view WHERE _id IN (" + placeholders(ids) + "))",
                        ids.toArray(new String[0]), projection, selection, selectionArgs, sortOrder);
            }
            case PHONE_LOOKUP: {
                List<String> ids = new ArrayList<>();
                String tail = digitsTail(uri.getLastPathSegment());
                Cursor c = mDb.rawQuery("SELECT _id, data1 FROM data WHERE mimetype = ?",
                        new String[]{Phone.CONTENT_ITEM_TYPE});
                while (c.moveToNext()) {
                    if (tail.equals(digitsTail(c.getString(1)))) ids.add(c.getString(0));
                }
                c.close();
                return query("(SELECT c.* FROM contacts_view c JOIN data d ON d.contact_id = c._id"
                                + " WHERE d._id IN (" + placeholders(ids) + "))",
                        ids.toArray(new String[0]), projection, selection, selectionArgs, sortOrder);
            }
            case CONTACT_PHOTO:
                return query("(SELECT * FROM data WHERE contact_id = ? AND mimetype = ?)",
                        new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE},
                        projection, selection, selectionArgs, sortOrder);
            case PHONES:
                return queryData(Phone.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case EMAILS:
                return queryData(Email.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case POSTALS:
                return queryData(StructuredPostal.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case DATA:
                return query("data", new String[0], projection, selection, selectionArgs, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private Cursor queryData(String mimeType, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query("(SELECT * FROM data WHERE mimetype = ?)", new String[]{mimeType},
                projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Applies the caller's projection, selection and order to from, whose own arguments come first.
     */
    private Cursor query(String from, String[] fromArgs, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>(Arrays.asList(fromArgs));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        String sql = SQLiteQueryBuilder.buildQueryString(false, from, projection, selection, null, null, sortOrder, null);
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    private static String placeholders(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    private static String digitsTail(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.substring(Math.max(0, digits.length() - MIN_MATCH));
    }

    /**
     * Only the contacts and data URIs are accepted. Every insert notifies Contacts.CONTENT_URI,
     * whatever table it writes to.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri base;
        String table;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                base = Contacts.CONTENT_URI;
                table = "contacts";
                break;
            case DATA:
                base = Data.CONTENT_URI;
                table = "data";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = mDb.insert(table, null, values);
        getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(base, id);
    }

    /**
     * Always gives null here, unlike the platform provider, which returns MIME types for its
     * contact URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Changes nothing and reports 0 rows, unlike the platform provider, which updates matching
     * rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Deletes nothing and reports 0 rows, unlike the platform provider, which removes matching
     * rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
