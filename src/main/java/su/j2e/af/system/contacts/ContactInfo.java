/*
 * Holds one contact's summary row in public final fields and passes every detail request (numbers,
 * emails, addresses, websites, notes, organizations, photo) to the ExtInfoProvider it was built
 * with. Details are fetched only when asked for. Static helpers clean up and format phone number
 * strings and build lookup URIs; ContactsHelperImp uses normalizeNumber to merge duplicate
 * numbers.
 */
package su.j2e.af.system.contacts;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

import su.j2e.af.base.Af;

public class ContactInfo {
    public final long id;
    public final String lookupKey;
    public final String displayName;
    public final boolean hasNumbers;
    public final boolean starred;
    public final long lastContacted;
    public final Uri photoUri, photoThumbUri;
    private final ExtInfoProvider mExtInfoProvider;
    private Uri mLookupUri;

    /**
     * Package-private, so instances are built inside this package, by ContactsHelperImp from
     * cursor rows. An empty or null photo string leaves the matching Uri null instead of being
     * parsed.
     */
    ContactInfo(long id, String lookupKey, String displayName, boolean hasNumbers, boolean starred, long lastContacted, String photoUri, String photoThumbUri, ExtInfoProvider extInfoProvider) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.displayName = Af.ifNull(displayName, "");
        this.hasNumbers = hasNumbers;
        this.starred = starred;
        this.lastContacted = lastContacted;
        this.photoUri = !TextUtils.isEmpty(photoUri) ? Uri.parse(photoUri) : null;
        this.photoThumbUri = !TextUtils.isEmpty(photoThumbUri) ? Uri.parse(photoThumbUri) : null;
        mExtInfoProvider = extInfoProvider;
    }

    /**
     * Keeps only the characters PhoneNumberUtils treats as non-separators, so spaces, dashes and
     * parentheses are dropped. It returns the input untouched on meeting any other letter. Null or
     * empty gives "". Example: "8 (912) 345-67-89" strips to "89123456789", which is eleven
     * characters starting with 8, and comes back as "+79123456789".
     */
    public static String normalizeNumber(String stringNumber) {
        if (TextUtils.isEmpty(stringNumber)) return "";
        StringBuilder sb = new StringBuilder(stringNumber.length());
        for (char ch : stringNumber.toCharArray()) {
            if (PhoneNumberUtils.isNonSeparator(ch)) sb.append(ch);
            else if (Character.isLetter(ch)) return stringNumber;
        }
        // 11-digit numbers starting with 8 are rewritten to the +7 prefix
        if (sb.length() == 11) {
            if (sb.charAt(0) == '8') sb.replace(0, 1, "+7");
        }
        return sb.toString();
    }

    /**
     * True only with no letters and at least two digits; other characters are ignored. "+7 9"
     * passes, "5" fails the count and "12a" fails on the letter.
     */
    public static boolean isNumber(String text) {
        int counter = 0;
        for (char ch : text.toCharArray()) if (Character.isLetter(ch)) return false;
        else if (Character.isDigit(ch)) ++counter;
        return counter >= 2;
    }

    /**
     * Lollipop and later format for the default locale's country, while older releases use the
     * one-argument formatter. A null result falls back to the input.
     */
    public static String formatNumber(String normNumber) {
        return Af.ifNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        PhoneNumberUtils.formatNumber(normNumber, Locale.getDefault().getCountry())
                        : PhoneNumberUtils.formatNumber(normNumber), normNumber
        );
    }

    public static Uri getLookupUri(String lookupKey) {
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
    }

    /**
     * Built on the first call and reused after that; lookupKey is final, so the cached value
     * cannot go stale.
     */
    public Uri getLookupUri() {
        if (null == mLookupUri) mLookupUri = getLookupUri(lookupKey);
        return mLookupUri;
    }

    /**
     * These getters keep nothing themselves, and every call asks the provider again.
     */
    public java.util.List<Number> getNumbers() {
        return mExtInfoProvider.provideNumbers(this);
    }

    public java.util.List<String> getEmails() {
        return mExtInfoProvider.provideEmails(this);
    }

    public java.util.List<String> getAddresses() {
        return mExtInfoProvider.provideAddresses(this);
    }

    public java.util.List<String> getWebsites() {
        return mExtInfoProvider.provideWebsites(this);
    }

    public java.util.List<String> getNotes() {
        return mExtInfoProvider.provideNotes(this);
    }

    public java.util.List<Organization> getOrganizations() {
        return mExtInfoProvider.provideOrganizations(this);
    }

    public Bitmap getPhoto() {
        return mExtInfoProvider.provideContactPhoto(this);
    }

    public static class Number {
        public final String number, label;

        public Number(String number, String label) {
            this.number = number;
            this.label = label;
        }
    }

    public static class Organization implements java.io.Serializable {
        private String name = "", position = "";

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        /**
         * Null and whitespace-only input are ignored, so the field keeps its current value, which
         * is empty by default.
         */
        public void setName(String name) {
            if (isValid(name)) this.name = name;
        }

        public void setPosition(String position) {
            if (isValid(position)) this.position = position;
        }

        private boolean isValid(String text) {
            return text != null && TextUtils.getTrimmedLength(text) > 0;
        }
    }

    /**
     * Supplies the detail data a ContactInfo does not hold; each method gets the asking contact,
     * whose id selects the rows.
     */
    interface ExtInfoProvider {
        java.util.List<Number> provideNumbers(ContactInfo info);

        java.util.List<String> provideEmails(ContactInfo info);

        java.util.List<String> provideAddresses(ContactInfo info);

        java.util.List<String> provideWebsites(ContactInfo info);

        java.util.List<String> provideNotes(ContactInfo info);

        java.util.List<Organization> provideOrganizations(ContactInfo info);

        Bitmap provideContactPhoto(ContactInfo info);
    }
}
