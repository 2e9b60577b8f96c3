/*
 * Tests ContactsHelperImp against a stub contacts provider registered for the contacts authority.
 * setUp inserts three contacts and data rows of each kind, including one number in several formats
 * and blank email and note rows. The tests then check lookups by name, number and URI, the lazily
 * loaded details, number caching, change notifications, and the empty answers given without
 * READ_CONTACTS.
 */
package su.j2e.af.system.contacts;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static su.j2e.af.Hosts.idle;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.function.Item;
import su.j2e.af.stubs.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class ContactsHelperImpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * The second argument turns caching on; cachesNumbersUntilCleared compares this helper with
     * one built with false.
     */
    private final ContactsHelperImp helper = new ContactsHelperImp(app, true);
    private long ann, anna, bob;

    /**
     * Inserts a contact row with a lookup key derived from the name and returns the id parsed from
     * the inserted URI.
     */
    private long contact(String name) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        values.put(Contacts.LOOKUP_KEY, "key " + name);
        return ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, values));
    }

    /**
     * The varargs alternate column name and value; byte arrays are stored as blobs and everything
     * else as text, so Phone.TYPE_MOBILE is stored as its decimal string.
     */
    private void data(long id, String mimetype, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put(Data.CONTACT_ID, id);
        values.put(Data.MIMETYPE, mimetype);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof byte[]) values.put((String) columnsAndValues[i], (byte[]) value);
            else values.put((String) columnsAndValues[i], String.valueOf(value));
        }
        resolver.insert(Data.CONTENT_URI, values);
    }

    /**
     * Appends a semicolon after each name, so an empty list gives "" and the order shows in the
     * result.
     */
    private static String names(List<ContactInfo> contacts) {
        StringBuilder names = new StringBuilder();
        for (ContactInfo contact : contacts) names.append(contact.displayName).append(';');
        return names.toString();
    }

    @Before
    public void setUp() {
        // The stub has to be registered before any insert, because every helper below writes
        // through the resolver.
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        shadowOf(app).grantPermissions(READ_CONTACTS);
        ann = contact("Ann Lee");
        anna = contact("Anna Bell");
        bob = contact("Bob");
        // "+1 555-0101", "+15550101" and Anna's "+1-555-0101" all strip to +15550101.
        data(ann, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+1 555-0101", Phone.TYPE, Phone.TYPE_MOBILE);
        data(ann, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+15550101", Phone.TYPE, Phone.TYPE_HOME);
        data(ann, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0202", Phone.TYPE, Phone.TYPE_CUSTOM, Phone.LABEL, "cabin");
        data(anna, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+1-555-0101", Phone.TYPE, Phone.TYPE_WORK);
        data(ann, Email.CONTENT_ITEM_TYPE, Email.DATA, "ann@example.org");
        // The blank email row and the blank note row show that blank values are dropped from the
        // detail lists.
        data(ann, Email.CONTENT_ITEM_TYPE, Email.DATA, "  ");
        data(ann, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.DATA, "1 Main St");
        data(ann, Website.CONTENT_ITEM_TYPE, Website.URL, "ann.example.org");
        data(ann, Note.CONTENT_ITEM_TYPE, Note.NOTE, "friend");
        data(ann, Note.CONTENT_ITEM_TYPE, Note.NOTE, " ");
        data(ann, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TITLE, "CEO");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG is stored as the photo blob, so getPhoto can be checked by its width.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        data(ann, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, png.toByteArray());
    }

    @Test
    public void findsContactsByNameNumberAndUri() {
        Cursor all = helper.filterContactsByName("", null, null, Contacts.DISPLAY_NAME);
        assertEquals(3, all.getCount());
        Cursor some = helper.filterContactsByName("Ann", null, null, Contacts.DISPLAY_NAME);
        // Sorted by display name, "Ann" matches Ann Lee and then Anna Bell, so position 1 holds
        // Anna Bell.
        some.moveToPosition(1);
        assertEquals("Anna Bell", helper.fromCursor(some).displayName);
        assertEquals(2, some.getCount());
        // Lookup by name is exact, so "Ann" alone matches nothing.
        assertEquals("Ann Lee;", names(helper.getContactsByName("Ann Lee")));
        assertEquals("", names(helper.getContactsByName("Ann")));
        // "+1 (555) 01-01" strips to +15550101, which both contacts have; Ann Lee is listed once
        // even though two of her rows match.
        assertEquals("Ann Lee;Anna Bell;", names(helper.getContactsByNumber("+1 (555) 01-01")));
        // An empty number matches no contact.
        assertEquals("", names(helper.getContactsByNumber("")));
        assertEquals("Bob", helper.getContactByUri(ContentUris.withAppendedId(Contacts.CONTENT_URI, bob)).displayName);
        assertNull(helper.getContactByUri(ContentUris.withAppendedId(Contacts.CONTENT_URI, 99)));
    }

    @Test
    public void contactDetailsComeFromItsRows() {
        ContactInfo contact = helper.getContactsByName("Ann Lee").get(0);
        assertTrue(contact.hasPhoneNumber);
        List<String> numbers = new ArrayList<>();
        for (ContactInfo.Number number : contact.getNumbers()) numbers.add(number.number + " " + number.label);
        // The home row strips to the same digits as the mobile row and is dropped. Each label
        // comes from the number's type, with the custom label used for TYPE_CUSTOM, and "555 0202"
        // comes back as 5550202.
        assertEquals(Arrays.asList("+15550101 Mobile", "5550202 cabin"), numbers);
        assertEquals(Arrays.asList("ann@example.org"), contact.getEmails());
        assertEquals(Arrays.asList("1 Main St"), contact.getAddresses());
        assertEquals(Arrays.asList("ann.example.org"), contact.getWebsites());
        assertEquals(Arrays.asList("friend"), contact.getNotes());
        ContactInfo.Organization organization = contact.getOrganizations().get(0);
        assertEquals("Acme CEO", organization.getName() + " " + organization.getPosition());
        assertEquals(4, contact.getPhoto().getWidth());
        // A contact without a photo row gives a null bitmap.
        assertNull(helper.loadPhoto(bob));
    }

    @Test
    public void cachesNumbersUntilCleared() {
        ContactsHelperImp uncached = new ContactsHelperImp(app, false);
        ContactInfo cached = helper.getContactsByName("Bob").get(0), fresh = uncached.getContactsByName("Bob").get(0);
        // Both helpers first read Bob's empty number list, and the caching helper keeps that
        // answer.
        assertEquals(0, cached.getNumbers().size() + fresh.getNumbers().size());
        data(bob, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "123", Phone.TYPE, Phone.TYPE_HOME);
        // Once a number is added, only the helper without caching sees it until clearCache is
        // called.
        assertEquals(0, cached.getNumbers().size());
        assertEquals(1, fresh.getNumbers().size());
        helper.clearCache();
        assertEquals(1, cached.getNumbers().size());
    }

    @Test
    public void dataChangedListenersFollowTheProvider() {
        final int[] changes = {0};
        // Two listeners share a single content observer on the contacts URI.
        Item<Runnable> first = helper.getDataChangedSrc().add(() -> changes[0]++);
        Item<Runnable> second = helper.getDataChangedSrc().add(() -> changes[0]++);
        assertEquals(1, shadowOf(resolver).getContentObservers(Contacts.CONTENT_URI).size());
        ContactInfo bobInfo = helper.getContactsByName("Bob").get(0);
        bobInfo.getNumbers();
        data(bob, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "123", Phone.TYPE, Phone.TYPE_HOME);
        idle();
        // One notification runs both listeners, giving 2, and the change also drops the cached
        // numbers, so the new one shows.
        assertEquals(2, changes[0]);
        assertEquals(1, bobInfo.getNumbers().size());
        contact("Cid");
        idle();
        // A new contact notifies again, and the two further runs bring the count to 4.
        assertEquals(4, changes[0]);
        first.pullOut();
        // The observer stays registered while any listener remains and is removed with the last
        // one.
        assertEquals(1, shadowOf(resolver).getContentObservers(Contacts.CONTENT_URI).size());
        second.pullOut();
        assertEquals(0, shadowOf(resolver).getContentObservers(Contacts.CONTENT_URI).size());
    }

    @Test
    public void givesEmptyAnswersWithoutPermission() {
        ContactInfo contact = helper.getContactsByName("Ann Lee").get(0);
        // The contact is read while permission is held, so its getters can then be checked after
        // the permission is revoked.
        shadowOf(app).denyPermissions(READ_CONTACTS);
        Cursor cursor = helper.filterContactsByName("", null, null, null);
        assertEquals(0, cursor.getCount());
        // The empty cursor still has the same eight columns, with the display name at index 2, so
        // column lookups on it keep working.
        assertEquals(8, cursor.getColumnCount());
        assertEquals(2, cursor.getColumnIndex(Contacts.DISPLAY_NAME));
        assertTrue(helper.getContactsByName("Ann Lee").isEmpty() && helper.getContactsByNumber("5550101").isEmpty());
        assertNull(helper.getContactByUri(ContentUris.withAppendedId(Contacts.CONTENT_URI, ann)));
        assertTrue(contact.getNumbers().isEmpty() && contact.getEmails().isEmpty() && contact.getAddresses().isEmpty()
                && contact.getWebsites().isEmpty() && contact.getNotes().isEmpty() && contact.getOrganizations().isEmpty());
        assertNull(contact.getPhoto());
    }
}
