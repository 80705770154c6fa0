/*
 * Parses a server JSON reply that describes a business contact (name, phone list and avatar URL)
 * and mirrors it into the device address book as one raw contact. After a successful insert or
 * update, the raw contact id, the provider's version number for that contact and the JSON text
 * itself are kept in preferences. Later calls use them to find, compare, update or delete the same
 * entry. Updates reuse the stored id: the avatar is set again, phones are synced by set difference
 * and the name is rewritten. Avatar bitmaps are cached on disk under a file name encoded from the
 * URL, so the network is used only when that file is absent.
 */
package com.yx.common.bean;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.yx.common.prefs.PrefsHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.BitmapFileHelper;
import com.yx.contacts.CipherUtils;
import com.yx.contacts.ContactsHelper;
import com.yx.contacts.Logger;
import com.yx.contacts.ParamEncoder;
import com.yx.usdk.call.USDKCallManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandContacts {

	private static final String TAG = USDKCallManager.TAG_USDK;
	/**
	 * Preference file name under which the saved version and raw contact id are grouped.
	 */
	private static final String TAG_BIZ = "TAG_BIZ";
	private static final String VERSION_KEY = "SP_KEY_VERSION";
	private static final String RAW_CONTACTS_ID_KEY = "SP_KEY_RAWCONTACTSID";
	private static final String LOG_PREFIX = "CRM ";

	/**
	 * Payload of the reply's "data" object; parsed turns true only when every present field was
	 * read without an exception.
	 */
	class ContactsData {
		private String avatarUri;
		private String bizName;
		private List<String> phones;
		public boolean parsed;

		public ContactsData(JSONObject data) {
			parsed = false;
			if (data == null) {
				return;
			}
			try {
				if (data.has("avatarUri")) {
					avatarUri = data.getString("avatarUri");
				}

				if (data.has("bizname")) {
					bizName = data.getString("bizname");
				}
				// Created before the "phones" key is checked, so once parsing reaches this point
				// an absent key gives an empty list rather than null.
				phones = new ArrayList<String>();
				if (data.has("phones")) {
					JSONArray phoneArr = data.getJSONArray("phones");
					if (phoneArr == null) {
						return;
					}
					for (int index = 0; index < phoneArr.length(); index++) {
						String phone = phoneArr.getString(index);
						phones.add(phone);
					}
				}
				// Reached only if no getter threw; a value of the wrong type leaves parsed false,
				// and the outer isValid() then rejects the whole reply.
				parsed = true;
			} catch (Exception e) {
				Logger.e(TAG, "e=" + e.getLocalizedMessage());
			}

		}

		public void setAvatarUri(String avatarUri) {
			this.avatarUri = avatarUri;
		}

		public String getAvatarUri() {
			return avatarUri;
		}

		public void setBizName(String bizName) {
			this.bizName = bizName;
		}

		public String getBizName() {
			return bizName;
		}

		public void setPhones(List<String> phones) {
			this.phones = phones;
		}

		public List<String> getPhones() {
			return phones;
		}

		public boolean isParsed() {
			return parsed;
		}

		public void setParsed(boolean parsed) {
			this.parsed = parsed;
		}

		@Override
		public String toString() {
			return "Data [avatarUri=" + avatarUri + ", bizname=" + bizName + ", phones="
					+ phones + "]";
		}

		/**
		 * Compares avatar URL, then name, then phone list, stopping at the first difference;
		 * List.equals makes phone order count, so [A, B] and [B, A] are reported as different.
		 */
		public boolean isSameData(ContactsData other) {
			boolean result = false;
			if (other == null) {
				return result;
			}
			try {
				result = avatarUri.equals(other.avatarUri);
				if (!result) {
					return result;
				}

				result = bizName.equals(other.bizName);
				if (!result) {
					return result;
				}
				result = phones.equals(other.phones);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * 0:成功 -1 代表失败
	 */
	private int result = -1;
	private String msg;
	private ContactsData data;
	/**
	 * Holds a value only after insertContact succeeds with this bean; until then it keeps the
	 * default 0.
	 */
	private long rawContactsId;

	/**
	 * Never throws: empty text or malformed JSON leaves result at -1 and data null, which
	 * isValid() reports as invalid. Fields read before a parse error keep the values already read.
	 */
	public BrandContacts(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(jsonString);
			if (object.has("msg")) {
				msg = object.getString("msg");
			}

			if (object.has("result")) {
				result = object.getInt("result");
			}
			if (object.has("data")) {
				JSONObject data = object.getJSONObject("data");
				this.data = new ContactsData(data);
			}
		} catch (Exception e) {
			Logger.e(TAG, "e=" + e.getLocalizedMessage());
		}
	}

	public String getAvatarUri() {
		return data == null ? null : data.getAvatarUri();
	}

	public List<String> getPhones() {
		return data.getPhones();
	}

	/**
	 * Returns "" instead of null when there is no data object, so callers' TextUtils.isEmpty
	 * checks treat a missing payload like a missing name.
	 */
	public String getBizName() {
		return data == null ? "" : data.getBizName();
	}

	/**
	 * Needs all three: result 0, a data object, and a clean field parse. For example {"result":0}
	 * alone gives false because data stays null.
	 */
	public boolean isValid() {
		return result == 0 && data != null ? data.isParsed() : false;
	}

	public void setData(ContactsData data) {
		this.data = data;
	}

	public ContactsData getData() {
		return data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "USDKBrandContacts [data=" + data + ", msg=" + msg + ", result=" + result
				+ "]";
	}

	public long getRawContactsId() {
		return rawContactsId;
	}

	public void setRawContactsId(long rawContactsId) {
		this.rawContactsId = rawContactsId;
	}

	public static BrandContacts parse(String contacts) {
		return new BrandContacts(contacts);
	}

	public static boolean saveContacts(Context context, BrandContacts bean,
			String contacts) {
		// On a failed insert nothing is written to preferences, so any earlier saved id, version
		// and JSON stay as they were.
		boolean insertOK = insertContact(context, bean);
		Logger.i(TAG, "BrandC id 不存在 插入商家号到通讯录 isOk=" + insertOK);
		if (insertOK) {
			long rawContactsId = bean.getRawContactsId();
			// Read after the name and phones are written, so the stored version reflects the
			// finished contact.
			int version = ContactsHelper.getVersion(context, rawContactsId);
			Logger.i(TAG, "BrandC rawContactsId=" + rawContactsId
					+ "  version="
					+ version);
			setVersion(context, version);
			saveRawContactsId(context, rawContactsId);
			// The raw text is stored so that deleteLastContact can later re-parse it and find this
			// entry by name.
			UserPrefs.saveBrandContacts(context, contacts);
			return true;
		}
		return false;
	}

	/**
	 * Creates an empty raw contact first and then attaches the optional photo, the name and the
	 * phones. If the name or phones fail to insert, the raw contact is deleted so no half-built
	 * entry is left. A missing or failed avatar is not treated as an error. On success the new id
	 * is written into bean.
	 */
	public static boolean insertContact(Context context, BrandContacts bean) {
		if (context == null || bean == null) {
			return false;
		}
		if (!bean.isValid()) {
			return false;
		}
		String name = bean.getBizName();

		if (TextUtils.isEmpty(name)) {
			Logger.v(TAG, "name=" + name);
			return false;
		}

		List<String> phones = bean.getPhones();
		if (phones == null || phones.size() <= 0) {
			Logger.v(TAG, "phones=" + phones);
			return false;
		}
		long rawContactsId = ContactsHelper.insertRawContact(context);
		// A negative id means the provider insert failed; nothing has been written yet, so there
		// is nothing to roll back.
		if (rawContactsId < 0) {
			Logger.e(TAG, "getNewId false =" + rawContactsId);
			return false;
		}

		Bitmap bitmap = null;
		try {
			String url = bean.getAvatarUri();
			Logger.i(TAG, "通讯录头像地址=" + url);
			if (!TextUtils.isEmpty(url)) {
				String dirPath = bean.getContactsDir();
				// The cache file is named from the encoded URL, so a repeated URL is read from
				// disk and a changed URL gets a new file.
				File offlineFile = new File(dirPath, CipherUtils.encodeName(url));
				if (!offlineFile.exists()) {
					Logger.i(TAG, "通讯录头像来自网络");
					bitmap = ParamEncoder.downloadBitmap(url);
					BitmapFileHelper.saveBitmap(offlineFile, bitmap);
				} else {
					Logger.i(TAG, "通讯录头像来自本地");
					bitmap = BitmapFactory
							.decodeFile(offlineFile.getAbsolutePath());
				}
			}

		} catch (Exception e) {
			Logger.e(TAG, "bitmap 头像异常 e=" + e.getLocalizedMessage());
		}

		// The photo is optional; insertion continues with name and phones whether or not a bitmap
		// was obtained.
		if (bitmap != null) {
			boolean isOk = ContactsHelper
					.insertPhoto(context, bitmap, rawContactsId);
			Logger.i(TAG, "插入头像 isOk=" + isOk);
		}

		boolean isOk = ContactsHelper.insertName(context, name, rawContactsId);
		if (!isOk) {
			Logger.e(TAG, "insertName false =");
			ContactsHelper.deleteRawContact(context, rawContactsId);
			return false;
		}

		isOk = ContactsHelper.insertPhones(context, phones, rawContactsId);
		if (!isOk) {
			Logger.e(TAG, "insertPhoneNumer false =");
			ContactsHelper.deleteRawContact(context, rawContactsId);
			return false;
		}

		bean.setRawContactsId(rawContactsId);

		return true;
	}

	/**
	 * Matches by the business display name, not by the raw id saved in preferences.
	 */
	public static boolean deleteContact(Context context, BrandContacts bean) {
		if (context == null || bean == null) {
			return false;
		}
		boolean isOk = false;
		try {
			if (!bean.isValid()) {
				return false;
			}
			String name = bean.getBizName();

			if (TextUtils.isEmpty(name)) {
				Logger.v(TAG, "name=" + name);
				return false;
			}
			isOk = ContactsHelper.deleteByDisplayName(context, name);

		} catch (Exception e) {
			Logger.e(TAG, "删除通讯录失败");
		}
		return isOk;

	}

	/**
	 * Same checks and name-based deletion as deleteContact.
	 */
	public static boolean removeContact(Context context, int id, BrandContacts bean) {
		if (context == null || bean == null) {
			return false;
		}
		boolean isOk = false;
		try {
			if (!bean.isValid()) {
				return false;
			}
			String name = bean.getBizName();

			if (TextUtils.isEmpty(name)) {
				Logger.v(TAG, "name=" + name);
				return false;
			}
			isOk = ContactsHelper.deleteByDisplayName(context, name);
		} catch (Exception e) {
			Logger.e(TAG, "删除通讯录失败");
		}
		return isOk;
	}

	/**
	 * 删除上次插入到通讯录的商家号
	 */
	public static boolean deleteLastContact(Context context) {
		// Re-parses the JSON stored by saveContacts or updateContact and deletes by its business
		// name. Empty or invalid stored text returns false without touching the address book.
		boolean isOk;
		try {
			BrandContacts oldBean = parse(UserPrefs.getBrandContacts(context));
			Logger.i(TAG, "上次插入的 oldBean=" + oldBean);
			if (oldBean != null && oldBean.isValid()) {
				isOk = deleteContact(context, oldBean);
				Logger.i(TAG, "删除上次插入通讯录的数据 = " + isOk);
			} else {
				isOk = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Queries phone rows whose display name equals the business name and logs the _id of the first
	 * row; the cursor is closed in finally whether or not the query throws.
	 */
	public static boolean queryContactId(Context context, BrandContacts bean) {
		if (context == null || bean == null) {
			Logger.i(TAG, "上下文或者bean = null");
			return false;
		}
		Cursor cursor = null;
		try {

			String[] projection = new String[] { ContactsContract.RawContacts._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.RawContacts.VERSION,
					ContactsContract.CommonDataKinds.Phone.NUMBER };

			String name = bean.getBizName();
			Uri rawUri = Uri.parse("content://com.android.contacts/raw_contacts");
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection, ContactsContract.PhoneLookup.DISPLAY_NAME + "=?",
					new String[] { name }, null);
			if (cursor == null) {
				return false;
			}
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				Logger.i(TAG, "id=" + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 头像文件存储目录，不存在时先创建
	 */
	public String getContactsDir() {
		// Creates the folder on demand so callers can write a cached avatar file into it straight
		// away.
		File folder = new File(USDKCallManager.getContactsDir());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String contactPath = USDKCallManager.getContactsDir();
		return contactPath;
	}

	public static boolean deleteRawContact(Context context, long rawId) {
		return ContactsHelper.deleteRawContact(context, rawId);
	}

	/**
	 * Exceptions, such as a bean with no data object, are logged and reported as false.
	 */
	public static boolean insertPhones(Context context, BrandContacts bean, long rawId) {
		boolean isOK = false;
		try {
			List<String> phones = bean.getPhones();
			isOK = ContactsHelper.insertPhones(context, phones, rawId);
		} catch (Exception e) {
			Logger.i(TAG, "异常 = " + e.getLocalizedMessage());
		}
		return isOK;
	}

	/**
	 * Success here means only that no exception was thrown.
	 */
	public static boolean updateName(Context context, BrandContacts bean, long rawId) {
		try {
			String name = bean.getBizName();
			ContactsHelper.updateDisplayName(context, name, rawId);
			return true;
		} catch (Exception e) {
			Logger.i(TAG, "异常 = " + e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * Brings the phone rows of raw contact rawId in line with the bean's list by set difference.
	 * Each stored number found in the wanted list is crossed off, the stored numbers left over are
	 * deleted, and the wanted numbers left over are inserted. Example: stored [A, B], wanted [B,
	 * C] gives delete [A] and insert [C], with B left untouched.
	 */
	public static boolean syncPhones(Context context, BrandContacts bean, long rawId) {
		boolean isOK = false;
		Cursor phonecursor = null;
		try {

			List<String> insertPhone = new ArrayList<String>();
			// A copy, so crossing off matched numbers does not change the bean's own list.
			insertPhone.addAll(bean.getPhones());
			List<String> deletePhone = new ArrayList<String>();

			phonecursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"raw_contact_id=?",
					new String[] { rawId + "" }, null);

			while (phonecursor.moveToNext()) {
				// 得到手机号码
				String num = phonecursor.getString(phonecursor
						.getColumnIndex("data1"));
				if (insertPhone.contains(num)) {
					// remove(Object) drops one occurrence, so wanted [A, A] against stored [A]
					// still inserts one more A.
					insertPhone.remove(num);
				} else {
					deletePhone.add(num);
				}
				String numType = phonecursor.getString(phonecursor
						.getColumnIndex("data2"));
				Logger.i(TAG, LOG_PREFIX + " num= " + num + "   numType=" + numType);
			}

			Logger.i(TAG, LOG_PREFIX + "要删除的数量 deletePhones.size()= "
					+ +deletePhone.size());
			// With nothing to delete, isOK starts as true; when there are phones to insert, that
			// result replaces it, so the return value is the outcome of the last step performed.
			isOK = deletePhone.size() > 0 ? ContactsHelper.deletePhones(context, deletePhone, rawId)
					: true;
			Logger.i(TAG, LOG_PREFIX + "要插入的数量 phones.size()= " + insertPhone.size());
			if (insertPhone.size() > 0) {
				isOK = ContactsHelper.insertPhones(context, insertPhone, rawId);
			}
		} catch (Exception e) {
			Logger.i(TAG, "异常 = " + e.getLocalizedMessage());
			return false;
		} finally {
			if (phonecursor != null) {
				phonecursor.close();
			}
		}
		return isOK;
	}

	/**
	 * Returns false only when no bitmap could be obtained; the outcome of setPhoto is not read, so
	 * true means a bitmap was handed to it.
	 */
	public static boolean insertAvatar(Context context, BrandContacts bean, long rawId) {
		Bitmap bitmap = loadAvatar(context, bean);
		if (bitmap == null) {
			Logger.i(TAG, LOG_PREFIX + "插入头像 bitmap=" + bitmap);
		} else {
			ContactsHelper.setPhoto(context, bitmap, rawId);
			return true;
		}
		return false;
	}

	public static boolean updateAvatar(Context context, BrandContacts bean, long rawId) {

		// Updating is the same operation as inserting, because setPhoto is used for both.
		return insertAvatar(context, bean, rawId);
	}

	/**
	 * Disk-first avatar lookup: an existing cache file is decoded, otherwise the URL is downloaded
	 * and the result is written to the cache. Returns null for an empty URL or when any step
	 * throws.
	 */
	private static Bitmap loadAvatar(Context context, BrandContacts bean) {
		Bitmap bitmap = null;
		try {
			String url = bean.getAvatarUri();
			Logger.i(TAG, LOG_PREFIX + "通讯录头像地址=" + url);
			if (!TextUtils.isEmpty(url)) {
				String dirPath = bean.getContactsDir();
				File offlineFile = new File(dirPath, CipherUtils.encodeName(url));
				if (!offlineFile.exists()) {
					Logger.i(TAG, LOG_PREFIX + "通讯录头像来自网络");
					bitmap = ParamEncoder.downloadBitmap(url);
					BitmapFileHelper.saveBitmap(offlineFile, bitmap);
				} else {
					Logger.i(TAG, LOG_PREFIX + "通讯录头像来自本地");
					bitmap = BitmapFactory
							.decodeFile(offlineFile.getAbsolutePath());
				}
			}

		} catch (Exception e) {
			Logger.e(TAG, LOG_PREFIX + "bitmap 头像异常 e=" + e.getLocalizedMessage());
		}
		return bitmap;
	}

	public static int queryVersion(Context context, String tag) {
		return 0;
	}

	public static void setVersion(Context context, int version) {
		// Kept in the TAG_BIZ preferences next to the raw id; getVersion returns -1 when none has
		// been saved.
		PrefsHelper.put(context, TAG_BIZ, VERSION_KEY, version);
	}

	public static int getVersion(Context context) {
		return (Integer) PrefsHelper.get(context, TAG_BIZ, VERSION_KEY, -1);
	}

	public static void saveRawContactsId(Context context, long rawId) {
		// Saved as a long, matching the Long cast and the 0L default in loadRawContactsId, where 0
		// means nothing has been saved.
		PrefsHelper.put(context, TAG_BIZ, RAW_CONTACTS_ID_KEY, rawId);
	}

	public static long loadRawContactsId(Context context) {
		return (Long) PrefsHelper.get(context, TAG_BIZ, RAW_CONTACTS_ID_KEY, 0L);
	}

	public static boolean updateContact(Context context, long rawId, String contacts,
			BrandContacts Bean) {
		// Updates the existing raw contact in place: avatar, then phones, then name, then it reads
		// the new version. Only the phone sync result decides success. When it fails, preferences
		// are left untouched, so the old version, id and JSON remain.
		boolean result = false;
		try {
			updateAvatar(context, Bean, rawId);
			boolean isOK = syncPhones(context, Bean, rawId);
			updateName(context, Bean, rawId);
			int version = ContactsHelper.getVersion(context, rawId);
			Logger.i(TAG, "BrandC updataId=" + rawId + "  isOK=" + isOK + " version="
					+ version);
			if (isOK) {
				setVersion(context, version);
				saveRawContactsId(context, rawId);
				UserPrefs.saveBrandContacts(context, contacts);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isSameData(BrandContacts other) {
		// False when other or its data is missing; otherwise the result of ContactsData.isSameData
		// on this bean's data.
		boolean result = false;
		if (other == null || other.getData() == null) {
			return result;
		}

		try {
			result = data.isSameData(other.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/***************************************
	 * 是否持有数据
	 **************************************/
	public boolean hasData() {
		return data == null ? false : true;
	}

	/***************************************
	 * 删除联系人
	 **************************************/
	public static boolean deleteBrandContact(Context context) {
		// Deletes the raw contact whose id was saved in preferences; if that contact no longer
		// exists, nothing changes and false is returned.
		long rawContactsId = loadRawContactsId(context);
		if (!ContactsHelper.hasContact(context, rawContactsId)) {
			return false;
		}

		boolean isOK = ContactsHelper.deleteRawContact(context, rawContactsId);
		Logger.i(TAG, "BrandC 删除联系人BIZ isOK=" + isOK);
		if (isOK) {
			// Clearing the stored JSON makes a later deleteLastContact parse empty text and do
			// nothing.
			UserPrefs.saveBrandContacts(context, "");
		} else {
			/* 删除失败 手动把号码清除 */
			ContactsHelper.clearPhones(context, rawContactsId);
		}
		return isOK;
	}

}
