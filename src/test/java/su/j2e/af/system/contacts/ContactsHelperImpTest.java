/*
 * Tests ContactsHelperImp and ContactInfo against a stub contacts provider registered under the
 * ContactsContract authority. Each test inserts Contacts and Data rows through the app's content
 * resolver with two helpers, then reads them back through the helper. The reads cover lookups by
 * name, number and uri, the name-filter cursor, the ContactInfo built from it, and per-contact
 * details. One test checks what happens without READ_CONTACTS. The helper is created after the
 * permission is granted, and a test that denies it later checks that every read returns empty or
 * null.
 */
package su.j2e.af.system.contacts;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import su.j2e.af.stubs.StubContactsProvider;
import su.j2e.afcommon.Item;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsHelperImpTest {
    private Application app;
    private ContentResolver resolver;
    private ContactsHelperImp helper;

    @Before
    public void setUp() {
        // The stub provider is registered before the resolver and the helper are used, so every
        // insert and query in these tests reaches it.
        Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        helper = new ContactsHelperImp(app, true);
    }

    /**
     * Inserts one contact row with a display name and a lookup key, and returns the id parsed from
     * the returned uri.
     */
    private long contact(String name, String lookup) {
        ContentValues v = new ContentValues();
        v.put(Contacts.DISPLAY_NAME, name);
        v.put(Contacts.LOOKUP_KEY, lookup);
        return ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, v));
    }

    /**
     * Columns come as alternating name and value pairs; byte arrays are stored as blobs, and any
     * other value is stored as its string form, so int types such as Phone.TYPE are stored as
     * text.
     */
    private void data(long contactId, String mimeType, Object... columns) {
        ContentValues v = new ContentValues();
        v.put(Data.CONTACT_ID, contactId);
        v.put(Data.MIMETYPE, mimeType);
        for (int i = 0; i < columns.length; i += 2) {
            if (columns[i + 1] instanceof byte[]) v.put((String) columns[i], (byte[]) columns[i + 1]);
            else v.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        resolver.insert(Data.CONTENT_URI, v);
    }

    private static List<String> names(List<ContactInfo> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactInfo c : contacts) names.add(c.displayName);
        return names;
    }

    @Test
    public void getContactsByNameKeepsExactMatchesOncePerLookupKey() {
        contact("Ann", "k1");
        contact("Ann", "k1");
        contact("Ann", "k2");
        contact("Anna", "k3");
        List<ContactInfo> found = helper.getContactsByName("Ann");
        assertEquals(Arrays.asList("Ann", "Ann"), names(found));
        assertEquals("k1", found.get(0).lookupKey);
        assertEquals("k2", found.get(1).lookupKey);
        assertTrue(helper.getContactsByName("Bob").isEmpty());
    }

    @Test
    public void getContactsByNumberFindsOtherFormatsOnce() {
        long ann = contact("Ann", "k1");
        data(ann, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+7 912 345 67 89");
        data(ann, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "89123456789");
        data(contact("Bob", "k2"), Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+7 912 000 00 00");
        assertEquals(Arrays.asList("Ann"), names(helper.getContactsByNumber("8 (912) 345-67-89")));
        assertTrue(helper.getContactsByNumber("").isEmpty());
    }

    @Test
    public void getContactByUri() {
        long id = contact("Ann", "k1");
        assertEquals(id, helper.getContactByUri(ContactInfo.getLookupUri("k1")).id);
        assertEquals("Ann", helper.getContactByUri(ContentUris.withAppendedId(Contacts.CONTENT_URI, id)).displayName);
        assertNull(helper.getContactByUri(ContentUris.withAppendedId(Contacts.CONTENT_URI, id + 1)));
    }

    @Test
    public void filterContactsByNameAndFromCursor() {
        // This row has no display name but has starred, last-contacted and both photo uris, so
        // each field fromCursor reads can be checked. The phone row added next makes hasNumbers
        // true.
        ContentValues v = new ContentValues();
        v.put(Contacts.LOOKUP_KEY, "k0");
        v.put(Contacts.STARRED, 1);
        v.put(Contacts.LAST_TIME_CONTACTED, 42L);
        v.put(Contacts.PHOTO_URI, "content://photo/1");
        v.put(Contacts.PHOTO_THUMBNAIL_URI, "content://thumb/1");
        long unnamed = ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, v));
        data(unnamed, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "123");
        contact("Ann", "k1");
        contact("Bob", "k2");

        // The lowercase query matches a capitalised name, so the filter ignores case; only one of
        // the three rows matches.
        Cursor c = helper.filterContactsByName("an", null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Ann", helper.fromCursor(c).displayName);
        c.close();

        // An empty filter returns all three rows, ordered by _ID here so that the unnamed contact
        // comes first.
        c = helper.filterContactsByName("", null, null, Contacts._ID);
        assertEquals(3, c.getCount());
        c.moveToFirst();
        ContactInfo info = helper.fromCursor(c);
        assertEquals(unnamed, info.id);
        assertEquals("k0", info.lookupKey);
        // A missing display name is read as an empty string, not null.
        assertEquals("", info.displayName);
        assertTrue(info.hasNumbers);
        assertTrue(info.starred);
        assertEquals(42L, info.lastContacted);
        assertEquals(Uri.parse("content://photo/1"), info.photoUri);
        assertEquals(Uri.parse("content://thumb/1"), info.photoThumbUri);
        c.moveToNext();
        // The second row is a named contact with no phone data, so hasNumbers is false.
        assertFalse(helper.fromCursor(c).hasNumbers);
        c.close();

        // A new cursor over the same row yields the very same ContactInfo object from fromCursor.
        c = helper.filterContactsByName("", null, null, Contacts._ID);
        c.moveToFirst();
        assertSame(info, helper.fromCursor(c));
        c.close();
    }

    @Test
    public void detailsOfOneContact() throws Exception {
        long id = contact("Ann", "k1");
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "8 (912) 345-67-89", Phone.TYPE, Phone.TYPE_MOBILE);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+79123456789", Phone.TYPE, Phone.TYPE_HOME);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555", Phone.TYPE, Phone.TYPE_CUSTOM, Phone.LABEL, "Dacha");
        data(id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@example.com");
        data(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, "Main st 1");
        data(id, Website.CONTENT_ITEM_TYPE, Website.URL, "ann.example.com");
        data(id, Note.CONTENT_ITEM_TYPE, Note.NOTE, "  ");
        data(id, Note.CONTENT_ITEM_TYPE, Note.NOTE, "friend");
        data(id, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TITLE, "Boss");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG encoded with ImageIO lets photo decoding be checked by width and height.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        data(id, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, png.toByteArray());
        long bob = contact("Bob", "k2");
        data(bob, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "bob@example.com");

        ContactInfo ann = helper.getContactByUri(ContactInfo.getLookupUri("k1"));
        // The first two phone rows are one number in two formats and become a single entry in
        // normalized form with the first row's Mobile label; the custom-type row keeps its custom
        // label.
        List<ContactInfo.Number> numbers = ann.getNumbers();
        assertEquals(2, numbers.size());
        assertEquals("+79123456789", numbers.get(0).number);
        assertEquals("Mobile", numbers.get(0).label);
        assertEquals("555", numbers.get(1).number);
        assertEquals("Dacha", numbers.get(1).label);
        assertEquals(Arrays.asList("ann@example.com"), ann.getEmails());
        assertEquals(Arrays.asList("Main st 1"), ann.getAddresses());
        assertEquals(Arrays.asList("ann.example.com"), ann.getWebsites());
        // The note made only of spaces is dropped, and only the non-blank one remains.
        assertEquals(Arrays.asList("friend"), ann.getNotes());
        assertEquals("Acme", ann.getOrganizations().get(0).getName());
        assertEquals("Boss", ann.getOrganizations().get(0).getPosition());
        Bitmap photo = ann.getPhoto();
        assertEquals(3, photo.getWidth());
        assertEquals(2, photo.getHeight());
        // loadPhoto reads the same photo by contact id and gives null for a contact with no photo
        // row.
        assertEquals(3, helper.loadPhoto(id).getWidth());
        assertNull(helper.loadPhoto(bob));
    }

    @Test
    public void withoutPermissionNothingIsRead() {
        long id = contact("Ann", "k1");
        data(id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@example.com");
        // The contact is obtained while the permission is still granted, so its getters can be
        // called after the denial.
        ContactInfo ann = helper.getContactByUri(ContactInfo.getLookupUri("k1"));
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);

        // After the denial, lookups return empty lists, the contact's detail getters return empty
        // lists or null, and getContactByUri returns null.
        assertTrue(helper.getContactsByName("Ann").isEmpty());
        assertTrue(helper.getContactsByNumber("123").isEmpty());
        assertTrue(ann.getNumbers().isEmpty());
        assertTrue(ann.getEmails().isEmpty());
        assertTrue(ann.getOrganizations().isEmpty());
        assertNull(ann.getPhoto());
        assertNull(helper.getContactByUri(ContactInfo.getLookupUri("k1")));
        // Without the permission the filter cursor is empty but still has all 8 columns, with the
        // thumbnail uri column at the index given by the helper's constants.
        Cursor c = helper.filterContactsByName("", null, null, null);
        assertEquals(0, c.getCount());
        assertEquals(ContactsHelper.C_PHOTO_THUMBNAIL_URI, c.getColumnName(ContactsHelper.I_PHOTO_THUMBNAIL_URI));
        assertEquals(8, c.getColumnCount());
    }

    @Test
    public void dataChangesClearCachesAndReachListeners() {
        long id = contact("Ann", "k1");
        // getNumbers is read once before any phone row exists, so the later non-empty result shows
        // that the change cleared the earlier answer.
        ContactInfo ann = helper.getContactByUri(ContactInfo.getLookupUri("k1"));
        assertTrue(ann.getNumbers().isEmpty());
        final int[] runs = {0};
        Item<Runnable> listener = helper.getDataChangedSrc().add(new Runnable() {
            public void run() {
                runs[0]++;
            }
        });

        // Inserting a data row reaches the listener once after the looper runs, and the contact's
        // numbers then include the new one.
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, runs[0]);
        assertEquals("555", ann.getNumbers().get(0).number);

        // Once the listener is pulled out, a new contact insert leaves the count at one.
        assertTrue(listener.pullOut());
        contact("Bob", "k2");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, runs[0]);
    }

    @Test
    public void numberRules() {
        // The traced examples: 8 (912) 345-67-89 loses its brackets, spaces and dashes, and its
        // leading 8 becomes +7. Dashes and spaces go while * and # stay, text with letters is left
        // as is, and null gives an empty string.
        assertEquals("+79123456789", ContactInfo.normalizeNumber("8 (912) 345-67-89"));
        assertEquals("123*#", ContactInfo.normalizeNumber("1-2-3 *#"));
        assertEquals("call 123", ContactInfo.normalizeNumber("call 123"));
        assertEquals("", ContactInfo.normalizeNumber(null));
        // A single digit is rejected, two digits joined by a dash are accepted, and a string
        // starting with a letter is rejected.
        assertFalse(ContactInfo.isNumber("1"));
        assertTrue(ContactInfo.isNumber("1-2"));
        assertFalse(ContactInfo.isNumber("a12"));
        // formatNumber leaves non-numeric text unchanged and groups +79123456789 as +7 912
        // 345-67-89.
        assertEquals("abc", ContactInfo.formatNumber("abc"));
        assertEquals("+7 912 345-67-89", ContactInfo.formatNumber("+79123456789"));
    }
}
