/*
 * Static helpers that split a path into base name and extension, map an extension to a MIME type,
 * and find a media-store audio entry for a file path. Every string constant comes from
 * cachedString, which stores each value in a shared array on first request.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

public class FileUtil {

	public static final String[] stringCache = new String[26];

	public static String getFileExtension(String path) {
		String returnVal = null;
		try {
			// Takes the text after the last slot-0 separator. A null path throws here, and the
			// caught exception leaves the result null.
			int index = path.lastIndexOf(cachedString(0, "", new char[] {}));
			if (index != -1)
				returnVal = path.substring(index + 1, path.length());
		} catch (NullPointerException e) {

		}
		return returnVal;
	}

	public static String getFileName(String path) {
		String returnVal = null;
		if (path == null) {
			return returnVal;
		}
		String extension = getFileExtension(path);
		// The path is non-null here, so a null extension means the slot-0 separator is absent, and
		// the path is logged instead of parsed.
		if (extension == null) {
			Log.error(cachedString(5, "", new char[] {}) + path);
		} else {
			try {
				// If the slot-1 separator is absent, lastIndexOf gives -1 and the name starts at
				// 0. If it follows the slot-0 separator, begin exceeds end and substring throws.
				returnVal = path.substring(path.lastIndexOf(cachedString(1, "", new char[] {})) + 1, path.lastIndexOf(cachedString(0, "", new char[] {})));
			} catch (IndexOutOfBoundsException e) {
				Log.error(cachedString(2, "", new char[] {}) + path + cachedString(3, "", new char[] {}) + path.lastIndexOf(cachedString(1, "", new char[] {})) + cachedString(4, "", new char[] {}) + path.lastIndexOf(cachedString(0, "", new char[] {})), e);
			}
		}
		return returnVal;
	}

	public static String getMimeType(String fileName) {

		String mimeType = null;

		try {
			// The argument is treated as the extension itself. The fixed pairs are checked before
			// MimeTypeMap, and a null argument ends in the caught exception, returning null.
			String ext = fileName;
			if (ext.equalsIgnoreCase(cachedString(10, "", new char[] {})) || ext.equalsIgnoreCase(cachedString(11, "", new char[] {}))) {
				return cachedString(12, "", new char[] {});
			} else if (ext.equalsIgnoreCase(cachedString(13, "", new char[] {})) || ext.equalsIgnoreCase(cachedString(14, "", new char[] {}))) {
				return cachedString(15, "", new char[] {});
			} else if (ext.equalsIgnoreCase(cachedString(16, "", new char[] {}))) {
				return cachedString(17, "", new char[] {});
			} else if (ext.equalsIgnoreCase(cachedString(18, "", new char[] {}))) {
				return cachedString(19, "", new char[] {});
			} else if (ext.equalsIgnoreCase(cachedString(20, "", new char[] {}))) {
				return cachedString(21, "", new char[] {});
			} else if (ext.equalsIgnoreCase(cachedString(22, "", new char[] {}))) {
				return cachedString(23, "", new char[] {});
			} else if (ext.equalsIgnoreCase(cachedString(24, "", new char[] {}))) {
				return cachedString(25, "", new char[] {});
			} else {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				mimeType = mime.getMimeTypeFromExtension(ext);
			}
		} catch (NullPointerException e) {

		}

		return mimeType;
	}

	public static Uri getAudioUriFromFile(Context context, String filePath) {
		Uri audioUri = null;

		String[] projection = new String[] {
			cachedString(6, "", new char[] {})
		};
		// The file path is concatenated into the selection between two constants, and no selection
		// arguments are passed.
		String query = cachedString(7, "", new char[] {}) + filePath + cachedString(8, "", new char[] {});
		Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, query, null, null);

		if (c == null) {
			return audioUri;
		}
		if (c.getCount() > 0) {
			// Only the first matching row is read, and its id is appended to the URI built from
			// slot 9.
			c.moveToFirst();
			long id = c.getLong(c.getColumnIndexOrThrow(cachedString(6, "", new char[] {})));
			audioUri = ContentUris.withAppendedId(Uri.parse(cachedString(9, "", new char[] {})), id);
		}
		c.close();

		return audioUri;
	}

	// Decodes a string once and keeps it in the cache slot
	private static String cachedString(int index, String encoded, char[] key) {
		String value = stringCache[index];
		if (value == null) {
			// toCharArray gives a fresh array, so xorChars may overwrite it. The result is
			// interned before caching.
			value = new String(xorChars(encoded.toCharArray(), key)).intern();
			stringCache[index] = value;
		}
		return value;
	}

	/**
	 * XORs each char in place with the key, whose index wraps to 0 at its end. With a two-char
	 * key, three chars use key positions 0, 1, 0.
	 */
	static char[] xorChars(char[] chars, char[] key) {
		int keyIndex = 0;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (key[keyIndex] ^ chars[i]);
			keyIndex++;
			if (keyIndex >= key.length)
				keyIndex = 0;
		}
		return chars;
	}
}
