/*
 * Turns the Android contacts provider into ContactInfo objects and per-contact detail lists, and
 * keeps caches in front of the most-used lookups. Contact rows are read with a fixed column
 * projection and converted through a cursor-to-info cache; phone numbers are cached by contact id,
 * and photos go through a byte-bounded LRU. Detail queries (emails, addresses, websites, notes,
 * organizations) are run directly each time. A content observer, registered only while data-change
 * listeners exist, clears all caches and then notifies those listeners on the main thread. Every
 * public query first checks READ_CONTACTS and returns an empty result, or null, without it.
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
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.BitmapCompat;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import su.j2e.af.base.Af;
import su.j2e.af.function.BaseItem;
import su.j2e.af.function.BaseVoidSource;
import su.j2e.af.function.Function;
import su.j2e.af.function.Item;
import su.j2e.af.function.VoidSource;
import su.j2e.af.system.cache.Cache;
import su.j2e.af.system.cache.CacheHelper;
import su.j2e.af.utils.AfArrays;
import su.j2e.af.utils.AfContext;

public class ContactsHelperImp implements ContactsHelper, ContactInfo.ExtInfoProvider {

    /**
     * Column order is a contract: the cursor-to-info function reads these by index 0 to 5.
     */
    private static final String[] OLD_PROJ = {
            BaseColumns._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.LAST_TIME_CONTACTED
    };
    /**
     * When PHOTO_SUPPORTED is true the photo URI and thumbnail URI land at indices 6 and 7, which
     * the converter reads only in that case.
     */
    private static final String[] PROJ = PHOTO_SUPPORTED ?
            AfArrays.concat(OLD_PROJ, new String[]{C_PHOTO_URI, C_PHOTO_THUMBNAIL_URI}) :
            OLD_PROJ;

    private static final String[] PROJ_NUMBER = new String[] {
            BaseColumns._ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL
    };
    /**
     * Indices into PROJ_NUMBER; they must be kept in step with that array's order.
     */
    private static final int PROJ_NUMBER_I_NUMBER = 1;
    private static final int PROJ_NUMBER_I_TYPE = 2;
    private static final int PROJ_NUMBER_I_LABEL = 3;

    final Context mContext;

    private final PhotoCache mPhotoCache;
    private final Cache<Long, List<ContactInfo.Number>> mIdToNumbersCache;
    /**
     * Built from rows in PROJ order; the constructor's second function reads the lookup key column
     * from a row.
     */
    private final Cache<Cursor, ContactInfo> mCursorToInfo;

    // The contacts observer is registered only while someone listens for data changes
    private final BaseVoidSource mDataChangedSrc = new BaseVoidSource() {
        @Override public Item<Runnable> add(final Runnable item) {
            // The collection is captured before the new item is created so the removal callback
            // below checks the same set this listener was added to.
            final Collection col = mCol;
            // Emptiness is tested before this listener joins, so only the first listener registers
            // the observer.
            if (mCol.isEmpty()) {
                mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mHelperContactObserver);
            }
            return new BaseItem<Runnable>(item, col) {
                @Override public boolean pullOut() {
                    boolean pulledOut = super.pullOut();
                    // Unregisters only when removal succeeded and the set is now empty, i.e. the
                    // last listener left.
                    if (pulledOut && col.isEmpty()) {
                        mContext.getContentResolver().unregisterContentObserver(mHelperContactObserver);
                    }
                    return pulledOut;
                }
            };
        }
    };

    /**
     * Created with a null handler, so onChange is not tied to the main thread; the work is posted
     * to the main looper below.
     */
    ContentObserver mHelperContactObserver = new ContentObserver(null) {
        @Override
        public boolean deliverSelfNotifications() {
            // Changes made by this app through the resolver also trigger cache clearing.
            return true;
        }

        @Override
        public void onChange(boolean self) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Caches are cleared before listeners run, so a listener that re-queries sees
                    // fresh data rather than stale cached entries.
                    clearCache();
                    mDataChangedSrc.acceptAll();
                }
            });
        }

    };

    public ContactsHelperImp(Context context, boolean enablesCache) {
        mContext = context;
        mPhotoCache = new PhotoCache(context, enablesCache);
        // 400 entries for the number and contact caches when caching is on, 0 otherwise.
        final int MAX_CACHE_SIZE = enablesCache ? 400 : 0;
        mIdToNumbersCache = CacheHelper.getCache(new Function<Long, List<ContactInfo.Number>>() {
            @Override
            public List<ContactInfo.Number> apply(Long id) {
                return loadNumbersInternal(id);
            }
        }, null, MAX_CACHE_SIZE);
        mCursorToInfo = CacheHelper.getCache(new Function<Cursor, ContactInfo>() {
            @Override
            public ContactInfo apply(Cursor c) {
                // Reads columns by position, so the cursor must use the PROJ layout; integer flags
                // become booleans with any value above zero counting as true.
                return new ContactInfo(
                        c.getLong(0),
                        c.getString(1),
                        c.getString(2),
                        c.getInt(3) > 0,
                        c.getInt(4) > 0,
                        c.getLong(5),
                        PHOTO_SUPPORTED ? c.getString(6) : null,
                        PHOTO_SUPPORTED ? c.getString(7) : null,
                        ContactsHelperImp.this);
            }
        }, new Function<Cursor, String>() {
            @Override
            public String apply(Cursor cursor) {
                return cursor.getString(1);
            }
        }, MAX_CACHE_SIZE);
    }

    private boolean hasReadPerm() {
        return AfContext.hasPerms(mContext, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public VoidSource getDataChangedSrc() {
        return mDataChangedSrc;
    }

    @Override
    public void clearCache() {
        mPhotoCache.clear();
        mCursorToInfo.clear();
        mIdToNumbersCache.clear();
    }

    @NonNull
    @Override
    public Cursor filterContactsByName(String query, String selection, String[] selectionArgs, String sortOrder) {
        if (!hasReadPerm()) {
            // An empty cursor with the same columns keeps callers' index-based reads valid when
            // permission is missing.
            return new MatrixCursor(PROJ);
        }
        // An empty or null query lists the whole contacts table; otherwise the text is URI-encoded
        // and appended to the filter URI.
        Uri uri = TextUtils.isEmpty(query) ? ContactsContract.Contacts.CONTENT_URI
                : Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(query));
        ContentResolver cr = mContext.getContentResolver();
        return cr.query(uri, PROJ, selection, selectionArgs, sortOrder);
    }

    @NonNull
    @Override
    public List<ContactInfo> getContactsByName(String name) {
        if (!hasReadPerm()) {
            return Collections.emptyList();
        }
        // The filter URI narrows candidates by name, and the selection keeps only rows whose
        // display name equals the argument exactly, sorted ascending.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(name));
        return queryUniqueContacts(uri, PROJ, ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, ContactsContract.Contacts.DISPLAY_NAME + " asc");
    }

    @NonNull
    @Override
    public List<ContactInfo> getContactsByNumber(String number) {
        // An empty number returns an empty list without querying the provider.
        if (!hasReadPerm() || TextUtils.isEmpty(number)) {
            return Collections.emptyList();
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return queryUniqueContacts(uri, PROJ, null, null, null);
    }

    /**
     * Keeps the first row seen for each lookup key, preserving cursor order; rows for contacts A,
     * B, A yield [A, B]. A null cursor gives an empty list.
     */
    private List<ContactInfo> queryUniqueContacts(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            Set<String> lookupKeys = new HashSet<>(cursor.getCount());
            List<ContactInfo> distinctContacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ContactInfo contact = fromCursor(cursor);
                // Set.add returns false for a lookup key already seen, which is how later
                // duplicates are skipped.
                boolean isDistinctContact = lookupKeys.add(contact.lookupKey);
                if (isDistinctContact) {
                    distinctContacts.add(contact);
                }
            }
            cursor.close();
            return distinctContacts;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public ContactInfo getContactByUri(Uri contactUri) {
        if (!hasReadPerm()) {
            return null;
        }
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(contactUri, PROJ, null, null, null);
        ContactInfo contact = null;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                contact = fromCursor(cursor);
            }
            cursor.close();
        }
        return contact;
    }

    @NonNull
    @Override
    public ContactInfo fromCursor(Cursor cursor) {
        return mCursorToInfo.get(cursor);
    }

    @NonNull
    @Override
    public List<ContactInfo.Number> provideNumbers(ContactInfo contact) {
        if (!hasReadPerm()) {
            return Collections.emptyList();
        }
        // Cache miss runs loadNumbersInternal for this id; later calls reuse the list until
        // clearCache.
        return mIdToNumbersCache.get(contact.id);
    }

    private List<ContactInfo.Number> loadNumbersInternal(long id) {
        ContentResolver cr = mContext.getContentResolver();
        // Selects phone rows whose contact id equals the given id; the id is a long, so it is
        // concatenated into the selection directly.
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJ_NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
        if (c != null) {
            Set<String> numberSet = new HashSet<>();
            List<ContactInfo.Number> numberList = new ArrayList<>(c.getCount());
            while(c.moveToNext()) {
                String num = ContactInfo.normalizeNumber(c.getString(PROJ_NUMBER_I_NUMBER));
                // Numbers are deduplicated after normalization: if two rows normalize to the same
                // string, only the first row's number and label are kept.
                if (numberSet.add(num)) {
                    numberList.add(new ContactInfo.Number(num, ContactsContract.CommonDataKinds.Phone.
                            getTypeLabel(mContext.getResources(), c.getInt(PROJ_NUMBER_I_TYPE), c.getString(PROJ_NUMBER_I_LABEL)).toString()));
                }
            }
            c.close();
            return numberList;
        }
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<String> provideEmails(ContactInfo contact) {
        if (!hasReadPerm()) {
            return Collections.emptyList();
        }
        // The Email content URI already limits rows to email data, so only the contact id is
        // needed in the selection.
        return getNoEmptyRowsList(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contact.id, ContactsContract.CommonDataKinds.Email.DATA);
    }

    @NonNull
    @Override
    public List<String> provideAddresses(ContactInfo contact) {
        if (!hasReadPerm()) {
            return Collections.emptyList();
        }
        return getNoEmptyRowsList(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contact.id, ContactsContract.CommonDataKinds.StructuredPostal.DATA);
    }

    @NonNull
    @Override
    public List<String> provideWebsites(ContactInfo contact) {
        if (!hasReadPerm()) {
            return Collections.emptyList();
        }
        // Data holds every kind of contact detail, so the MIME type condition is required to keep
        // only website rows.
        final String selection = ContactsContract.CommonDataKinds.Website.CONTACT_ID + " = " + contact.id + " and " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'";
        return getNoEmptyRowsList(ContactsContract.Data.CONTENT_URI, selection, ContactsContract.CommonDataKinds.Website.URL);
    }

    @NonNull
    @Override
    public List<String> provideNotes(ContactInfo contact) {
        if (!hasReadPerm()) {
            return Collections.emptyList();
        }
        final String selection = ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = " + contact.id + " and " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'";
        return getNoEmptyRowsList(ContactsContract.Data.CONTENT_URI, selection, ContactsContract.CommonDataKinds.Note.NOTE);
    }

    @NonNull
    @Override
    public List<ContactInfo.Organization> provideOrganizations(ContactInfo contact) {
        if (!hasReadPerm()) {
            return Collections.emptyList();
        }
        // Filters the Data table by contact id and the organization MIME type, as for websites and
        // notes.
        final String selection = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = " + contact.id + " and " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'";
        // A null projection returns all columns, so each value is found by column name.
        Cursor cur = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
        if (cur != null) {
            final List<ContactInfo.Organization> organizations = new ArrayList<>(cur.getCount());
            while (cur.moveToNext()) {
                // One Organization per row with no deduplication; a missing company or title is
                // stored as whatever the cursor returns.
                final ContactInfo.Organization organization = new ContactInfo.Organization();
                organization.setName(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)));
                organization.setPosition(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)));
                organizations.add(organization);
            }
            cur.close();
            return organizations;
        }
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public Bitmap provideContactPhoto(ContactInfo contact) {
        if (!hasReadPerm()) {
            return null;
        }
        return mPhotoCache.getPhoto(contact.id);
    }

    @Override
    public Bitmap loadPhoto(long contactId) {
        // Unlike provideContactPhoto, this goes straight to the photo cache without a permission
        // check.
        return mPhotoCache.getPhoto(contactId);
    }

    /**
     * Returns the non-blank values of one column in cursor order, keeping duplicates; null and
     * whitespace-only values such as "  " are dropped.
     */
    private List<String> getNoEmptyRowsList(Uri targetUri, String selection, String targetColumn) {
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(targetUri, null, selection, null, null);
        if (c != null) {
            List<String> data = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                String str = c.getString(c.getColumnIndex(targetColumn));
                if (str != null && TextUtils.getTrimmedLength(str) > 0) {
                    data.add(str);
                }
            }
            c.close();
            return data;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Photos are keyed by contact id; with caching off every request reloads from the provider.
     */
    private static class PhotoCache {

        // Marks contacts without a photo so they are not loaded again
        private static final Bitmap NULL_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        /**
         * Budget is measured in bytes because sizeOf returns each bitmap's allocation size.
         */
        private final LruCache<Long, Bitmap> mIdToBitmapLru;
        private final ContentResolver mContentRes;
        private final boolean mEnabled;

        PhotoCache(Context context, boolean enabled) {
            mContentRes = context.getContentResolver();
            mEnabled = enabled;
            // The cache may hold up to one tenth of the memory figure returned by CacheHelper.
            mIdToBitmapLru = new LruCache<Long, Bitmap>(CacheHelper.getAvailableMemoryBytes(context)/10) {
                @Override
                protected int sizeOf(Long key, Bitmap value) {
                    return BitmapCompat.getAllocationByteCount(value);
                }
            };
        }

        Bitmap getPhoto(long id) {
            if (!mEnabled) {
                return loadBitmap(id);
            }
            // A stored sentinel counts as a hit, so a contact without a photo is queried only once
            // until the cache is cleared.
            Bitmap bitmap = mIdToBitmapLru.get(id);
            if (bitmap == null) {
                bitmap = loadBitmap(id);
                // LruCache does not take null values, so a missing photo is stored as the sentinel
                // instead.
                mIdToBitmapLru.put(id, Af.ifNull(bitmap, NULL_BITMAP));
            }
            // Identity comparison against the shared sentinel turns a cached "no photo" back into
            // null.
            return bitmap != NULL_BITMAP ? bitmap : null;
        }

        private Bitmap loadBitmap(long id) {
            // Builds the contact's content URI from its id; the provider returns null when the
            // contact has no photo.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContentRes, contactUri);
            // decodeStream also yields null when the data cannot be decoded, which getPhoto then
            // caches as no photo.
            return inputStream != null ? BitmapFactory.decodeStream(inputStream) : null;
        }

        void clear() {
            mIdToBitmapLru.evictAll();
        }

    }

}
