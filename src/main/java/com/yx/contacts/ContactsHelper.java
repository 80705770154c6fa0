/*
 * Builds one contact in the Android contacts provider and reads it back, using static helpers.
 * insertRawContact creates an empty raw contact, and its id is the key that the name, phone and
 * photo helpers write Data rows under. Most helpers get a ContentResolver from the given Context
 * and turn provider exceptions into a false, -1 or null result instead of throwing. Reads either
 * filter Data rows by RAW_CONTACT_ID and MIME type, or first map the raw id to its aggregate
 * contact id through queryContactId, as queryVersion and updateDisplayName do. Setters such as
 * setPhoto and updateName read current state first, then choose between an update and an insert.
 */
package com.yx.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.yx.usdk.call.USDKCallManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsHelper {

    /**
     * Holds the same tag as USDKCallManager.TAG_USDK; some methods log with this field and others
     * use the constant directly.
     */
    private static final String logTag = USDKCallManager.TAG_USDK;

    /**
     * 向Android系统中插入一个RawContact，并返回这个RawContact的id值
     *
     * @param context
     * @return -1 插入失败
     */
    public static long insertRawContact(Context context) {
        // Stays -1 if anything below throws, for example when insert returns a null Uri and
        // parseId cannot read a last path segment from it.
        long raw_id = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Empty values ask the provider for a raw contact with only default columns; the new
            // row's id is the last segment of the returned Uri.
            Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            raw_id = ContentUris.parseId(uri);
            // 注意，这里已经向手机系统中插入了空字段，只是名字、号码还没有插入
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw_id;
    }

    /**
     * Applies the caller's values to every Phone row of the raw contact, so a raw contact holding
     * two numbers gets both rows overwritten with the same data.
     */
    public static boolean updatePhoneData(Context context, long rawContactsId, ContentValues values){
        boolean success = false;
        try{
            ContentResolver resolver = context.getContentResolver();
            String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
            String[] selerction = new String[]{String.valueOf(rawContactsId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
            int result = resolver.update(ContactsContract.Data.CONTENT_URI,values,where, selerction);
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 更新联系人 num=" + result);
            // success becomes true whenever update returns without throwing, even when zero rows
            // matched; the row count is only logged.
            success = true;
        }catch (Exception e){
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 更新联系人异常" + e.getLocalizedMessage());
        }
        return success;
    }

    /**
     * 向Android系统中插入电话
     * @param context
     * @param phone
     * @param rawId
     * @return 插入结果
     */
    public static boolean insertPhone(Context context, String phone, long rawId){
        // 向Data表中插入联系人电话number的插入
        boolean result = false;
        try{
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);// 前面提到的raw_contact_id，
            // RAW_CONTACT_ID and MIMETYPE together make this a Phone row of that raw contact; only
            // NUMBER is set, with no phone type or label.
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone); //电话号码
            // The returned Uri is not checked, so result is true whenever insert does not throw.
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            result = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 插入联系人电话
     * @param context
     * @param phones
     * @param rawId
     * @return
     */
    public static boolean insertPhones(Context context, List<String> phones, long rawId){
        try {
            // Inserts one row per entry and stops at the first failure, and rows already inserted
            // stay. An empty list returns true, while a null list throws here and is caught as
            // false.
            for (String phone : phones) {
                boolean result = insertPhone(context,phone,rawId);
                if(!result){
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stores the bitmap as a quality-100 JPEG blob in a new Photo Data row. The result is true
     * unless something throws, because the returned Uri is only logged.
     */
    public static boolean insertPhoto(Context context, Bitmap bitmap, long rawContactsId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId + "");
            values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, data);
            Uri uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 插入头像 uri=" + uri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Reads photo_id from the aggregate contact whose name comes from this raw contact. It returns
     * -1 on no match, a null cursor or an error, and with several rows the last one wins.
     */
    public static long queryPhotoId(Context context, long rawContactsId) {
        long photo_id = -1;
        String[] projection = {"photo_id"};
        String selection = ContactsContract.Contacts.NAME_RAW_CONTACT_ID + "=?";
        String selectionArgs[] = {rawContactsId + ""};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,projection, selection, selectionArgs, null);
            if (cursor == null) {
                return -1;
            }
            while (cursor.moveToNext()) {
                // Only logs the cursor's column names; the value read below does not depend on
                // this loop.
                int count = cursor.getColumnCount();
                for(int i = 0; i < count; i++){
                    String name = cursor.getColumnName(i);
                    Logger.info(USDKCallManager.TAG_USDK, "BrandC name=" + name);
                }
                photo_id = cursor.getLong(cursor.getColumnIndex("photo_id"));
                Logger.info(USDKCallManager.TAG_USDK, "BrandC 查找头像ID photo_id=" + photo_id + " rawContactsId=" + rawContactsId);
            }
        } catch (Exception e) {
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 查找contactsID e=" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return photo_id;
    }

    /**
     * 是否存在头像
     * @param context
     * @param rawContactsId
     * @return
     */
    public static boolean hasPhoto(Context context, long rawContactsId) {
        // Only positive ids count, so the -1 from queryPhotoId's failure and no-match cases reads
        // as no photo.
        long photo_id = queryPhotoId(context,rawContactsId);
        return photo_id > 0;
    }

    /**
     * 更新头像
     * @param context
     * @param photo
     * @param rawContactsId
     * @return
     */
    private static boolean updatePhoto(Context context, Bitmap photo, long rawContactsId) {
        boolean success = false;
        // A null bitmap returns false before any provider call is made.
        if(photo==null) {
            Logger.info(USDKCallManager.TAG_USDK, "BrandC do更新头像 photo=" + photo);
            return success;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

            ContentValues values = new ContentValues();
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId + "");
            values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, data);

            // The Photo MIME type is written into the clause as a literal, so the raw contact id
            // is the only bind argument. The update replaces the blob in every Photo row of that
            // raw contact.
            String where = ContactsContract.Data.RAW_CONTACT_ID+ "=? AND " + ContactsContract.Data.MIMETYPE + " ='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
            String [] selerction = new String []{rawContactsId + ""};
            int result = resolver.update(ContactsContract.Data.CONTENT_URI, values, where, selerction);
            Logger.info(USDKCallManager.TAG_USDK, "BrandC do更新头像 result=" + result);
            // Only a positive row count is success; zero tells setPhoto that no Photo row exists
            // yet, so it inserts one.
            if(result > 0){
                success = true;
            }
        } catch (Exception e) {
            Logger.warn(USDKCallManager.TAG_USDK, "BrandC 查找contactsID e=" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 设置图像
     * @param context
     * @param photo
     * @param rawContactsId
     * @return
     */
    public static boolean setPhoto(Context context, Bitmap photo, long rawContactsId) {
        // Choosing update or insert keeps a raw contact from getting a second photo row. The
        // update is tried on this raw contact's Data rows first, and insert is used only when no
        // photo row was updated.
        boolean hasHeadImg = hasPhoto(context, rawContactsId);
        // hasHeadImg only feeds this log; the update-or-insert choice below rests on updatePhoto's
        // row count alone.
        Logger.info(USDKCallManager.TAG_USDK, "BrandC 更新头像  hasHeadImg=" + hasHeadImg + " rawContactsId=" + rawContactsId);
        if(updatePhoto(context,photo,rawContactsId)){
            return true;
        } else {
            return insertPhoto(context,photo,rawContactsId);
        }
    }

    /**
     * Adds a StructuredName row holding only DISPLAY_NAME. It returns true unless insert throws,
     * because the returned Uri is only logged.
     */
    public static boolean insertName(Context context, String name, long rawId){
        boolean result = false;
        try{
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId );
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);//名字
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);  //名字
            Uri uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            Logger.info(logTag, "BrandC 插入联系人 uri=" + uri);
            return true;
        }catch(Exception e){
            Logger.info(logTag, "BrandC 插入联系人异常 e=" +e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Writes the name only when it changed. No existing name row leads to insertName, an equal
     * name returns true with no write, and a different name updates the row that still holds the
     * old one.
     */
    public static boolean updateName(Context context, String name, long rawId){
        boolean result = true;
        String oldName = queryName(context, rawId);
        if(oldName != null){
            if(!oldName.equals(name)){
                try{
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId );
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);//名字
                    values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);  //名字

                    // Matching on the old DISPLAY_NAME as well as id and type narrows the update
                    // to the row queryName read. Example: with old name Li and new name Wang, the
                    // row whose display name is Li is updated; if that row changed in between,
                    // zero rows match and false is returned.
                    String where = ContactsContract.Data.RAW_CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + " =? and "+ ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME +"=?";
                    String [] selerction = new String []{ rawId+"",  ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, oldName};
                    int numUpdated = resolver.update(ContactsContract.Data.CONTENT_URI, values,
                            where,
                            selerction);
                    Logger.info(logTag, "BrandC 更新联系人名称 num="+numUpdated);
                    if(numUpdated <= 0){
                        result = false;
                    }
                }catch(Exception e){
                    Logger.info(logTag, "BrandC 插入联系人异常 e=" +e.getLocalizedMessage());
                    result = false;
                }
            }
        }else{
            return insertName(context, name, rawId);
        }
        return result;
    }

    /**
     * The id is matched against RAW_CONTACT_ID, the same key updateName uses for its update. If
     * several rows match, the last one wins. Returns null on no match, a null cursor or an
     * exception.
     */
    private static String queryName(Context context, long rawId){
        Cursor nameCur = null;
        String oldName = null;
        try{
            ContentResolver resolver = context.getContentResolver();
            String [] arg = new String[]{rawId+"",ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
            String selection = ContactsContract.Data.RAW_CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + " =?";
            String [] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME};
            nameCur = resolver.query(ContactsContract.Data.CONTENT_URI,
                    projection,
                    selection,
                    arg, null);
            if(nameCur == null){
                return null;
            }
            while (nameCur.moveToNext()) {
                oldName = nameCur.getString(nameCur. getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            }
        }catch(Exception e){
            Logger.info(logTag, "BrandC 插入联系人异常 e=" +e.getLocalizedMessage());
            oldName = null;
        }finally{
            if(nameCur!=null)
                nameCur.close();
        }
        return oldName;
    }

    /**
     * Updates the name Data row through updateName, then sets both primary and alternative display
     * names on every raw contact of the same aggregate contact. The result reflects only that
     * second update, and it is false when the raw id maps to no contact.
     */
    public static boolean updateDisplayName(Context context, String name, long rawId){
        updateName(context, name, rawId);
        Cursor cursor = null;
        // content://com.android.contacts/raw_contacts
        boolean result = false;
        try {
            long contactsId = queryContactId(context, rawId);
            if(contactsId < 0) return false;
            String [] selerction = new String []{contactsId + ""};
            ContentResolver resolver = context.getContentResolver();

            ContentValues values = new ContentValues();
            values.clear();
            values.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, name);
            values.put(ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE, name);
            // Data.CONTACT_ID and RawContacts.CONTACT_ID both name the contact_id column, so this
            // filters raw contacts by aggregate id.
            String where = ContactsContract.Data.CONTACT_ID + "=?";
            int num = resolver.update(ContactsContract.RawContacts.CONTENT_URI, values, where, selerction);
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 更新名称 num=" + num);
            if(num > 0){
                result = true;
            }
        } catch (Exception e) {
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 查找版本异常 e=" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return result;
    }

    /**
     * 删除联系人，注意此id为raw_contact_id字段
     * @param context
     * @param contactsId
     * @return
     */
    public static boolean deleteRawContact(Context context, long contactsId) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Deletes through the raw contact's own id Uri, so one raw contact is targeted. The
            // result is true only when the provider reports at least one deleted row.
            Uri uri = ContentUris.withAppendedId(
                    ContactsContract.RawContacts.CONTENT_URI,
                    contactsId);
            int result = resolver.delete(uri, null, null);
            if(result > 0){
                return true;
            }
        } catch (Exception e) {
            Logger.info(logTag, "BrandC 删除联系人异常 e=" +e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Finds raw contacts whose primary display name equals the argument and deletes all of them,
     * then deletes the Data rows of the first match's id. true means no exception was thrown,
     * whether or not anything matched.
     */
    public static boolean deleteByDisplayName(Context context, String displayName) {
        boolean result = false;
        try {
            Uri rawContactUri =
                    Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(rawContactUri,
                    new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?",
                    new String[]{displayName}, null);
            // With no match, moveToFirst is false and nothing is deleted, yet the method still
            // returns true.
            if (cursor.moveToFirst()) {
                // The id is read before the raw contact delete so that its Data rows can still be
                // found by raw contact id afterwards.
                int id = cursor.getInt(0);
                //根据姓名求id
                resolver.delete(rawContactUri,
                        ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?",
                        new String[]{displayName});
                Uri uri = Uri.parse("content://com.android.contacts/data");
                resolver.delete(uri,
                        ContactsContract.Data.RAW_CONTACT_ID + "=?",
                        new String[]{id + ""});
                //根据id删除data中的相应数据
            }
            cursor.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns the contact id of every Phone row whose contact display name matches, so a contact
     * with two numbers appears twice. An empty list means no match, a null cursor or an error.
     */
    public static List<Long> queryContactIds(Context context, String displayName){
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            // Only NUMBER and CONTACT_ID are read below; the other projected columns are not used.
            String [] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
            ContentResolver resolver = context.getContentResolver();
            String selection = ContactsContract.Contacts.DISPLAY_NAME + "=?";
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    selection,
                    new String []{displayName},
                    null);
            if (cursor != null) {
                while(cursor.moveToNext()){
                    String number = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    long id = cursor.getLong(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    Logger.info(USDKCallManager.TAG_USDK, "BrandC id=" + id +"  phoneNumber=" + number);
                    ids.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Every phone's delete is attempted, and the result is true only when all of them succeed.
     * A null or empty list returns true.
     */
    public static boolean deletePhones(Context context, List<String> phones, long id) {
        boolean success = false;
        if(phones != null && phones.size() > 0){
            success = true;
            for(String phone: phones){
                // deletePhone is called before the && so that one failed delete does not
                // short-circuit the remaining ones.
                success = deletePhone(context,phone,id) && success;
            }
        }else {
            success = true;
        }
        return success;
    }

    /**
     * Deletes Phone rows of the raw contact whose NUMBER equals the string exactly, so 138 0000
     * and 1380000 do not match each other. The result is true when at least one row was removed.
     */
    public static boolean deletePhone(Context context, String phone, long rawId) {
        boolean success = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            String where = ContactsContract.Data.RAW_CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + "=? and "+ ContactsContract.CommonDataKinds.Phone.NUMBER +"=?";
            String [] selerction = new String []{ rawId + "", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone };
            int result = resolver.delete(ContactsContract.Data.CONTENT_URI,
                    where,
                    selerction);
            Logger.info(logTag, "BrandC 删除联系人电话 num=" + result);
            if(result > 0){
                success = true;
            }
        } catch (Exception e) {
            Logger.info(logTag, "BrandC 删除联系人电话异常 e=" + e.getLocalizedMessage());
        }
        return success;
    }

    public static int getVersion(Context context, long rawContactsId) {
        // Same result as queryVersion for the same raw id.
        return queryVersion(context,rawContactsId);
    }

    /**
     * Maps the raw id to its aggregate contact, then reads VERSION from that contact's raw
     * contacts. With several raw contacts the last row's version is returned, and -1 means no
     * contact, no rows or an error.
     */
    public static int queryVersion(Context context, long rawContactsId) {
        int nCount=-1;
        Cursor cursor = null;
        try {
            long contactsId = queryContactId(context, rawContactsId);
            if(contactsId < 0) return nCount;
            String[] projection = {ContactsContract.RawContacts.VERSION};
            cursor = context.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    projection,
                    ContactsContract.Data.CONTACT_ID + "=?",
                    new String[] { contactsId + "" }, null);
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 查找版本 cursor=" + cursor + " rawContactsId=" + rawContactsId);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.VERSION);
                    nCount = cursor.getInt(columnIndex);
                    Logger.info(USDKCallManager.TAG_USDK, "BrandC version=" + nCount );
                }
            }
        } catch (Exception e) {
            Logger.info(USDKCallManager.TAG_USDK, "BrandC 查找版本异常 e=" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nCount;
    }

    /* 注意，这边传入的id是raw_contact_id，返回第一条匹配记录的contact_id，未找到时返回-1 */
	private static long queryContactId(Context context, long rawContactsId) {
		Cursor contactIdCursor = null;
        long contactId = -1;
		String[] projectionContacts = { ContactsContract.Contacts._ID };
		try {
            // NAME_RAW_CONTACT_ID is the raw contact that supplies the aggregate's display name. A
            // raw contact merged into a contact named from another raw contact therefore finds no
            // row here, and every caller gets -1.
            String selectionContacts = ContactsContract.Contacts.NAME_RAW_CONTACT_ID + "=?";
            contactIdCursor = context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, projectionContacts,
                    selectionContacts,
                    new String[] { rawContactsId + "" }, null);
            if (contactIdCursor == null) return -1;
            if (contactIdCursor.moveToNext()) {
                int count = contactIdCursor.getColumnCount();
                for(int i = 0; i < count; i++){
                    String name = contactIdCursor.getColumnName(i);
                    Logger.info(USDKCallManager.TAG_USDK, "BrandC name=" + name);
                }
				contactId = contactIdCursor.getLong(contactIdCursor.getColumnIndex(ContactsContract.Contacts._ID));
				Logger.info(USDKCallManager.TAG_USDK, "BrandC 查找contactsID contactId=" + contactId + " rawContactsId=" + rawContactsId);
			}
		} catch (Exception e) {
			Logger.info(USDKCallManager.TAG_USDK, "BrandC 查找contactsID e=" + e.getLocalizedMessage());
		} finally {
			if (contactIdCursor != null) {
				try {
                    contactIdCursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        return contactId;
	}

    public static boolean hasContact(Context context, long rawContactsId) {
        // Same result as isContactExists.
        return isContactExists(context,rawContactsId);
    }

    public static boolean isContactExists(Context context, long rawContactsId) {
        // Only positive ids count as existing; queryContactId returns -1 on no match, a null
        // cursor or an error.
        long id = queryContactId(context,rawContactsId);
        return id > 0 ? true:false;
    }

    /**
     * Counts the raw contact's Phone rows: true when at least one exists, false when there are
     * none or the cursor is null.
     */
    private static boolean hasPhoneNumbers(Context context, long rawContactsId) {
        boolean ret = true;
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.Data.RAW_CONTACT_ID + "=?",
                new String[] { rawContactsId + "" }, null);
        if(cursor == null){
            return false;
        }
        int count = cursor.getCount();
        Logger.info(USDKCallManager.TAG_USDK, "BrandC id是否存在rawContactsId = " + rawContactsId + " count=" +count);
        if(count > 0){
            return true;
        }
        return ret && false;
    }


    /**
     * 清除联系人的所有电话
     * @param context
     * @param id
     * @return
     */
    public static boolean clearPhones(Context context,long id){
        // Collects every number of the raw contact, then deletes them one by one through
        // deletePhones. It returns false when the cursor is null or no number exists, and
        // otherwise true only if every delete succeeded.
        List<String> phones = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.Data.RAW_CONTACT_ID + "=?",
                new String[] { id + "" }, null);
        if(cursor == null){
            return false;
        }
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor
                    .getColumnIndex("data1"));
            phones.add(number);
        }
        cursor.close();
        if(phones.size() > 0){
            return deletePhones(context,phones,id);
        }
        return false;
    }
}
