/*
 * Stores typed values in one SharedPreferences file and saves or loads serialized objects as
 * "<fileName>.dat" in the app's files directory. putValue and getValue pick the typed
 * SharedPreferences call from the simple class name of the value or default. saveObjectAsync
 * writes on a new thread while holding the class lock. readObject is static synchronized on that
 * same lock, so a read cannot overlap a write made here. A read issued before the writer thread
 * takes the lock still sees the earlier file, or none.
 */
package com.yx.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPrefsHelper {

	private final static String prefFileName = "UxinCallSdkSharedPreference";

	public static String typeString = "String";
	public static String typeInteger = "Integer";
	public static String typeBoolean = "Boolean";
	public static String typeFloat = "Float";
	public static String typeLong = "Long";

	/**
	 * putvalue put the value to shared preference
	 * @param object
	 *            type:String,Integer,Boolean,Float,Long
	 */
	public static void putValue(Context context,String itemKey, Object object)
	{
		String objCalzz = "";
		// Dispatch is by simple class name, so only String, Integer, Boolean, Float and Long are
		// stored. Any other type, such as Double, matches no branch, and commit then saves nothing
		// new. A null object throws NullPointerException here.
		objCalzz = object.getClass().getSimpleName();
		SharedPreferences.Editor editor = null;
		editor = context.getSharedPreferences(prefFileName, 0).edit();
		if (typeString.equals(objCalzz))
		{
			editor.putString(itemKey, (String) object);
		}
		else if (typeInteger.equals(objCalzz))
		{
			editor.putInt(itemKey, (Integer) object);
		}
		else if (typeBoolean.equals(objCalzz))
		{
			editor.putBoolean(itemKey, (Boolean) object);
		}
		else if (typeFloat.equals(objCalzz))
		{
			editor.putFloat(itemKey, (Float) object);
		}
		else if (typeLong.equals(objCalzz))
		{
			editor.putLong(itemKey, (Long) object);
		}
		// commit() writes synchronously, so the caller blocks until the preference file is saved.
		editor.commit();
	}

	/**
	 * get value from shared preference
	 * @param defaultObj
	 *            type:String,Integer,Boolean,Float,Long
	 */
	public static Object getValue(Context context,String itemKey,
			Object defaultObj)
	{

		Object retObj = null;
		String objCalzz = "";
		// The default's class chooses the getter, so the default must be non-null and of the type
		// the key was stored with. For example, getValue(ctx, key, 0) reads an int, and a key
		// stored as a String would make getInt throw ClassCastException.
		objCalzz = defaultObj.getClass().getSimpleName();
		SharedPreferences sharedPreferences = null;
		sharedPreferences = context.getSharedPreferences(prefFileName, 0);
		if (typeString.equals(objCalzz))
		{
			retObj = sharedPreferences.getString(itemKey,
					(String) defaultObj);
		}
		else if (typeInteger.equals(objCalzz))
		{
			retObj = Integer.valueOf(sharedPreferences.getInt(itemKey,
					(Integer) defaultObj));
		}
		else if (typeBoolean.equals(objCalzz))
		{
			retObj = Boolean.valueOf(sharedPreferences.getBoolean(itemKey,
					(Boolean) defaultObj));
		}
		else if (typeFloat.equals(objCalzz))
		{
			retObj = Float.valueOf(sharedPreferences.getFloat(itemKey,
					(Float) defaultObj));
		}
		else if (typeLong.equals(objCalzz))
		{
			retObj = Long.valueOf(sharedPreferences.getLong(itemKey,
					(Long) defaultObj));
		}
		else
		{
			// For an unsupported default type, the method returns null instead of the default.
			retObj = null;
		}
		return retObj;
	}

	/**
	 * 异步存储对象
	 */
	public static synchronized void saveObjectAsync(final Context context,
			final Object obj, final String fileName)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run() {
				// The outer synchronized only covers starting the thread. This inner lock on the
				// class is what keeps the write from interleaving with readObject.
				synchronized (SharedPrefsHelper.class) {
				File mFile = new File(context.getFilesDir() + File.separator
						+ fileName + ".dat");
				FileOutputStream fos = null;
				try {
					if (!mFile.exists()) {
						mFile.createNewFile();
					}
					// Opening the stream truncates any earlier content. A non-Serializable obj
					// makes writeObject throw NotSerializableException, an IOException, and that
					// catch deletes the partial file.
					fos = new FileOutputStream(mFile);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(obj);
					oos.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
					mFile.delete();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e3) {
							e3.printStackTrace();
						}
					}
				}
				}
			}

		}).start();
	}
	
	/**
	 * 读取对象实例. The file lies in the app's own files folder, where no other app can replace it.
	 */
	public static synchronized Object readObject(final Context context, final String fileName) {
		Object obj = null;
		File mFile = new File(context.getFilesDir()
				+ File.separator + fileName + ".dat");
		if (mFile.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(mFile);
				ObjectInputStream objIn = new ObjectInputStream(in);
				obj = objIn.readObject();
				objIn.close();
				in.close();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return obj;
	}
}
