/*
 * Holds one contact's main columns as final fields fixed at construction, and fetches every other
 * detail lazily. Each getter forwards to the ExtInfoProvider given at construction and passes this
 * contact, so the provider can find that contact's rows. Nothing is stored here for those details,
 * so every getter call asks the provider again, and any caching is up to the provider. Number and
 * Organization are the value types the provider's lists hold.
 */
package su.j2e.af.system.contacts;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;

import java.util.List;

/**
 * A contact's main columns. The rest (numbers, emails, photo and the like) is asked of its
 * provider when a getter is called.
 */
public class ContactInfo {
    public final long id;
    public final String lookupKey;
    public final String displayName;
    public final boolean hasPhoneNumber;
    public final boolean starred;
    public final long lastTimeContacted;
    @Nullable public final String photoUri;
    @Nullable public final String photoThumbnailUri;
    /**
     * Every lazy getter below calls through this, so it has to be non-null for any of them to
     * work.
     */
    private final ExtInfoProvider mProvider;

    public ContactInfo(long id, String lookupKey, String displayName, boolean hasPhoneNumber,
                       boolean starred, long lastTimeContacted, @Nullable String photoUri,
                       @Nullable String photoThumbnailUri, ExtInfoProvider provider) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.displayName = displayName;
        this.hasPhoneNumber = hasPhoneNumber;
        this.starred = starred;
        this.lastTimeContacted = lastTimeContacted;
        this.photoUri = photoUri;
        this.photoThumbnailUri = photoThumbnailUri;
        mProvider = provider;
    }

    /**
     * Drops separators such as spaces, dashes and brackets, so "+1 (555) 010-20" and "+155501020"
     * are one number.
     */
    public static String normalizeNumber(String number) {
        // Only separators go; digits and a leading plus stay, so numbers with different country
        // codes still differ.
        return PhoneNumberUtils.stripSeparators(number);
    }

    @NonNull
    public List<Number> getNumbers() {
        // Each call asks the provider anew; by its contract the list is non-null but may be empty.
        return mProvider.provideNumbers(this);
    }

    @NonNull
    public List<String> getEmails() {
        return mProvider.provideEmails(this);
    }

    @NonNull
    public List<String> getAddresses() {
        return mProvider.provideAddresses(this);
    }

    @NonNull
    public List<String> getWebsites() {
        return mProvider.provideWebsites(this);
    }

    @NonNull
    public List<String> getNotes() {
        return mProvider.provideNotes(this);
    }

    @NonNull
    public List<Organization> getOrganizations() {
        return mProvider.provideOrganizations(this);
    }

    @Nullable
    public Bitmap getPhoto() {
        // Null is a valid answer, for example for a contact with no photo row.
        return mProvider.provideContactPhoto(this);
    }

    /**
     * A phone number together with its display label, both as the provider builds them.
     */
    public static class Number {
        public final String number;
        public final String label;

        public Number(String number, String label) {
            this.number = number;
            this.label = label;
        }
    }

    /**
     * A mutable pair of company name and job position, filled through the setters; either may stay
     * null.
     */
    public static class Organization {
        private String mName;
        private String mPosition;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getPosition() {
            return mPosition;
        }

        public void setPosition(String position) {
            mPosition = position;
        }
    }

    /**
     * Supplies the lazy details for a given contact; every list method must return a non-null
     * list.
     */
    public interface ExtInfoProvider {
        @NonNull
        List<Number> provideNumbers(ContactInfo contact);

        @NonNull
        List<String> provideEmails(ContactInfo contact);

        @NonNull
        List<String> provideAddresses(ContactInfo contact);

        @NonNull
        List<String> provideWebsites(ContactInfo contact);

        @NonNull
        List<String> provideNotes(ContactInfo contact);

        @NonNull
        List<Organization> provideOrganizations(ContactInfo contact);

        @Nullable
        Bitmap provideContactPhoto(ContactInfo contact);
    }
}
