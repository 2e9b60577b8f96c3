/*
 * Stand-in for the system contacts provider, which a device has and Robolectric does not. Tests
 * register it for the com.android.contacts authority. It keeps its rows in an in-memory SQLite
 * database and answers the queries ContactsHelperImp makes; it has no accounts, raw contacts or
 * aggregation.
 */
package su.j2e.af.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import su.j2e.af.system.contacts.ContactInfo;
import su.j2e.af.utils.AfArrays;

public class ContactsProviderStub extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, PHOTO = 3, FILTER = 4, LOOKUP = 5,
            PHONES = 6, EMAILS = 7, POSTALS = 8, DATA = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACT);
        MATCHER.addURI(authority, "contacts/#/photo", PHOTO);
        MATCHER.addURI(authority, "contacts/filter/*", FILTER);
        MATCHER.addURI(authority, "phone_lookup/*", LOOKUP);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
        MATCHER.addURI(authority, "data/postals", POSTALS);
        MATCHER.addURI(authority, "data", DATA);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                        + " starred INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
                        + " photo_uri TEXT, photo_thumb_uri TEXT)");
                // normalized_number is set on phone rows only
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
                        + " data1, data2, data3, data4, normalized_number TEXT, data15 BLOB)");
                db.execSQL("CREATE VIEW contacts AS SELECT people.*, EXISTS (SELECT 1 FROM data"
                        + " WHERE contact_id = people._id AND normalized_number IS NOT NULL)"
                        + " AS has_phone_number FROM people");
                // one row per phone number, as PhoneLookup gives
                db.execSQL("CREATE VIEW phone_lookup AS SELECT contacts.*, data.normalized_number"
                        + " FROM contacts JOIN data ON data.contact_id = contacts._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = "data", where = "mimetype = ?";
        String[] values = null;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                table = "contacts";
                where = null;
                break;
            case CONTACT:
                table = "contacts";
                where = "_id = ?";
                values = new String[]{uri.getLastPathSegment()};
                break;
            case FILTER:
                table = "contacts";
                where = "display_name LIKE ?";
                values = new String[]{"%" + uri.getLastPathSegment() + "%"};
                break;
            case LOOKUP:
                table = "phone_lookup";
                where = "normalized_number = ?";
                values = new String[]{ContactInfo.normalizeNumber(uri.getLastPathSegment())};
                break;
            case PHOTO:
                where = "mimetype = ? AND contact_id = ?";
                values = new String[]{Photo.CONTENT_ITEM_TYPE, uri.getPathSegments().get(1)};
                break;
            case PHONES:
                values = new String[]{Phone.CONTENT_ITEM_TYPE};
                break;
            case EMAILS:
                values = new String[]{Email.CONTENT_ITEM_TYPE};
                break;
            case POSTALS:
                values = new String[]{StructuredPostal.CONTENT_ITEM_TYPE};
                break;
            case DATA:
                where = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        if (where != null) {
            builder.appendWhere(where);
            selectionArgs = selectionArgs == null ? values : AfArrays.concat(values, selectionArgs);
        }
        Cursor cursor = builder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Takes contacts at Contacts.CONTENT_URI and data rows of any mimetype at Data.CONTENT_URI. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean contact = MATCHER.match(uri) == CONTACTS;
        if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
            values.put("normalized_number", ContactInfo.normalizeNumber(values.getAsString(Phone.NUMBER)));
        }
        Uri inserted = ContentUris.withAppendedId(uri, mDb.insertOrThrow(contact ? "people" : "data", null, values));
        getContext().getContentResolver().notifyChange(inserted, null);
        // a device's provider notifies its whole authority, which reaches Contacts.CONTENT_URI's observers
        if (!contact) getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws in this stub, whereas the system contacts provider supports updates.
        throw new UnsupportedOperationException("Not needed by the tests");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws in this stub, whereas the system contacts provider supports deletes.
        throw new UnsupportedOperationException("Not needed by the tests");
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, while the system provider returns MIME types such as
        // Contacts.CONTENT_TYPE for its URIs.
        return null;
    }
}
