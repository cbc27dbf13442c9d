/*
 * Central access point for the signed-in user's state. A lazily created singleton gathers the
 * account, device and loyalty stores and forwards most getters and setters to them. A few methods
 * compute their values directly from system properties, the telephony service or a hash of device
 * identifiers. Constant strings come from the shared decodedStrings array, where each slot is
 * filled on first use by running xorDecode and interning the result, so later calls reuse it.
 * setSsp fans a server user response out into the stores, and clearSaData reuses it with an empty
 * response.
 */
package com.samsung.android.loyalty.signin;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.user.user.SspUserGetResponseVO;
import com.samsung.android.loyalty.util.FirstCallUtil;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class UserData {
	/**
	 * Per-slot cache of text built by xorDecode, where a null slot means it has not been built
	 * yet. Each slot from 0 to 14 is filled by its own call site, and since the build is
	 * deterministic, concurrent first use can only store the same value.
	 */
	public static final String[] decodedStrings = new String[15];
	/**
	 * Volatile so that the unlocked read in getInstance sees a fully constructed object once
	 * another thread publishes it.
	 */
	private static volatile UserData instance = null;
	/**
	 * Process-wide cache of the mobile country code taken from the SIM; once getMCC sets it, this
	 * class does not refresh it.
	 */
	static String mcc = null;
	private SamsungAccountData mSamsungData;
	private DeviceData mDeviceData;
	private LoyaltyData mLoyaltyData;
	/**
	 * Formatted once in the constructor, so it records when the singleton was first created rather
	 * than when the getter is called.
	 */
	private String appStartTime;

	private UserData() {
		mSamsungData = SamsungAccountData.getInstance();
		mDeviceData = DeviceData.getInstance();
		mLoyaltyData = LoyaltyData.getInstance();

		String where;
		where = decodedStrings[0];
		// Builds the date pattern on first use and caches it in slot 0.
		if (where == null) {
			final char[] decoded = xorDecode(
					"".toCharArray(),
					new char[] {});
			where = new String(decoded).intern();
			decodedStrings[0] = where;
		}

		// The timestamp is taken here, so its value depends on when getInstance is first called.
		SimpleDateFormat date = new SimpleDateFormat(where);
		appStartTime = date.format(new Date());
		// Asks FirstCallUtil for the first-call value; the callback only logs it behind its own
		// cached prefix and does not change this object's state.
		new FirstCallUtil().requestFirstCall(new FirstCallUtil.FirstCallRunnable() {
			@Override
			public void run(String firstCall) {

				String where0;
				where0 = decodedStrings[0];
				if (where0 == null) {
					final char[] decoded0 = xorDecode(
							"".toCharArray(),
							new char[] {});
					where0 = new String(decoded0).intern();
					decodedStrings[0] = where0;
				}

				Log.debug(where0 + firstCall);
			}

			// Separate from the outer decodedStrings: inside this anonymous class the name
			// resolves here, so run fills this one-slot array and not slot 0 of UserData.
			public static final String[] decodedStrings = new String[1];

			// Same cyclic XOR as the outer xorDecode, which it shadows within this class.
			static char[] xorDecode(char[] encoded, char[] key) {
				for (int bYover = 0, inc = 0; bYover < encoded.length; bYover++) {
					encoded[bYover] = (char) (encoded[bYover] ^ key[inc++]);
					inc = (inc < key.length) ? inc : 0;
				}
				return encoded;
			}
		});
	}

	/**
	 * The first read avoids taking the lock once the instance exists, and the second read inside
	 * the lock stops two threads that both saw null from each building an object.
	 */
	public static UserData getInstance() {
		// double checked locking pattern
		UserData current = instance;
		try {
			// getClass() serves as a null test: it throws NullPointerException only when current
			// is null, which sends control into the locked path.
			current.getClass();

		} catch (NullPointerException e) {
			synchronized (UserData.class) {

				current = instance;
				try {
					current.getClass();
				} catch (NullPointerException e2) {
					instance = new UserData();
				}
			}
		}
		// Reads the volatile field again, so callers get the instance published by whichever
		// thread created it.
		return instance;
	}

	/**
	 * XORs each char in place with the key, advancing through the key and wrapping to its start
	 * after the last entry, then returns the same array. For example, encoded {a,b,c} with key
	 * {k1,k2} pairs a with k1, b with k2 and c with k1 again.
	 */
	static char[] xorDecode(char[] encoded, char[] key) {
		for (int bYover = 0, inc = 0; bYover < encoded.length; bYover++) {
			encoded[bYover] = (char) (encoded[bYover] ^ key[inc++]);
			inc = (inc < key.length) ? inc : 0;
		}
		return encoded;
	}

	/**
	 * Applies setSsp to a freshly constructed response, so the stored user fields take whatever
	 * values an empty response carries.
	 */
	void clearSaData() {
		setSsp(new SspUserGetResponseVO());
	}

	public String getAppStartTime() {
		return appStartTime;
	}

	public String getAuthorisationToken() {
		return CommonData.getInstance().getAuthorizationToken();
	}

	/**
	 * Demo data configured in CommonData takes priority; the CSC is read from a system property
	 * only when that lookup returns null.
	 */
	public String getCSC() {
		String where;
		where = decodedStrings[1];
		if (where == null) {
			final char[] decoded = xorDecode("".toCharArray(), new char[] {});
			where = new String(decoded).intern();
			decodedStrings[1] = where;
		}

		String demoData = CommonData.getInstance().getDemoData(where);

		try {
			demoData.getClass();
		} catch (NullPointerException e) {
			String where0;
			where0 = decodedStrings[2];
			if (where0 == null) {
				final char[] decoded0 = xorDecode("".toCharArray(), new char[] {});
				where0 = new String(decoded0).intern();
				decodedStrings[2] = where0;
			}

			demoData = SystemProperties.get(where0);
		}
		return demoData;
	}

	public String getDeviceIMEI() {
		return mDeviceData.getImei();
	}

	public String getDeviceSecondIMEI() {
		return mDeviceData.getSecondImei();
	}

	public String getDeviceSerialNo() {
		String where;
		where = decodedStrings[3];
		if (where == null) {
			final char[] decoded = xorDecode("".toCharArray(), new char[] {});
			where = new String(decoded).intern();
			decodedStrings[3] = where;
		}

		// The empty default means a missing property yields an empty string, which is logged as an
		// error and still returned.
		String s = SystemProperties.get(where, "");
		if (s.equals("")) {

			String where0;
			where0 = decodedStrings[4];
			if (where0 == null) {
				final char[] decoded0 = xorDecode(
						"".toCharArray(),
						new char[] {});
				where0 = new String(decoded0).intern();
				decodedStrings[4] = where0;
			}

			Log.error(where0);
		}
		return s;
	}

	public boolean getLoyaltyLevelTab() {
		return mLoyaltyData.getLevelTab();
	}

	public String getLoyaltyMainMsg() {
		return mLoyaltyData.getMaintenanceMessage();
	}

	public long getLoyaltyMaintEnd() {
		return mLoyaltyData.getMaintenanceEndTime();
	}

	public long getLoyaltyMaintStart() {
		return mLoyaltyData.getMaintenanceStartTime();
	}

	public String getLoyaltyUrl() {
		return mLoyaltyData.getUrl();
	}

	public String getLoyaltyUserFirstName() {
		return mLoyaltyData.getUserFirstName();
	}

	/**
	 * Null first or last names become empty strings before both fill the member_full_name
	 * resource's format arguments, so a missing name is not rendered as null.
	 */
	public String getLoyaltyUserFullName() {
		String first = "";
		try {
			getLoyaltyUserFirstName().getClass();
			first = getLoyaltyUserFirstName();
		} catch (NullPointerException e) {
			// no first name stored, keep it empty
		}

		String last = "";
		try {
			getLoyaltyUserLastName().getClass();
			last = getLoyaltyUserLastName();
		} catch (NullPointerException e) {
			// no last name stored, keep it empty
		}

		return CommonData.getInstance().getAppContext().getString(
				R.string.member_full_name, first, last);
	}

	public String getLoyaltyUserLastName() {
		return mLoyaltyData.getUserLastName();
	}

	@Deprecated
	public String getLoyaltyUserName() {
		return mLoyaltyData.getUserName();
	}

	/**
	 * Resolves the value in this order: CommonData demo data, then the cached static mcc, then the
	 * first three characters of the SIM operator reported by TelephonyManager, which are stored in
	 * mcc for later calls. For example, a SIM operator of 45005 gives 450. A null operator, or one
	 * shorter than three characters, leaves mcc unset, and that unset value is returned as null.
	 */
	public String getMCC(Context context) {
		String where;
		where = decodedStrings[13];
		if (where == null) {
			final char[] decoded = xorDecode("".toCharArray(), new char[] {});
			where = new String(decoded).intern();
			decodedStrings[13] = where;
		}

		String demoData = CommonData.getInstance().getDemoData(where);

		try {
			demoData.getClass();
		} catch (NullPointerException e) {

			String result;
			try {
				mcc.getClass();
				demoData = UserData.mcc;
			} catch (NullPointerException e2) {

				String where0;
				where0 = decodedStrings[14];
				if (where0 == null) {
					final char[] decoded0 = xorDecode("".toCharArray(),
							new char[] {});
					where0 = new String(decoded0).intern();
					decodedStrings[14] = where0;
				}

				// Casts the service looked up under the slot 14 name, so the given context must
				// supply a TelephonyManager here.
				String sim_operator = ((TelephonyManager) context
						.getSystemService(where0)).getSimOperator();
				try {
					sim_operator.getClass();
					if (sim_operator.length() >= 3) {
						mcc = sim_operator.substring(0, 3);
						result = mcc;
					} else {
						result = UserData.mcc;
					}
					demoData = result;
				} catch (NullPointerException e3) {
					demoData = UserData.mcc;
				}
			}
		}
		return demoData;
	}

	/**
	 * Upper-cases the concatenated IMEI and Build.SERIAL and hashes it with the algorithm named in
	 * slot 6, over bytes in the charset from slot 7. The hash is Base64-encoded on one line,
	 * prefixed with the slot 5 text, and passed through two string replacements. Any exception
	 * along the way, such as an unknown algorithm or charset, is printed and yields an empty
	 * string.
	 */
	public String getSPaySerialNo(Context context) {
		String value;
		value = decodedStrings[5];
		if (value == null) {
			final char[] value_decoded = xorDecode("".toCharArray(), new char[] {});
			value = new String(value_decoded).intern();
			decodedStrings[5] = value;
		}
		String serial = "";

		String device_imei = getDeviceIMEI();
		try {
			String algorithm_string;
			algorithm_string = decodedStrings[6];
			if (algorithm_string == null) {
				final char[] algorithm_string_decoded = xorDecode("".toCharArray(), new char[] {});
				algorithm_string = new String(algorithm_string_decoded).intern();
				decodedStrings[6] = algorithm_string;
			}
			MessageDigest digest = MessageDigest.getInstance(algorithm_string);
			digest.reset();
			String combined = device_imei + Build.SERIAL;
			// Upper-casing before hashing makes the result independent of letter case in the
			// inputs.
			combined = combined.toUpperCase();
			String string_decoded;
			string_decoded = decodedStrings[7];
			if (string_decoded == null) {
				final char[] string_decoded_decoded = xorDecode("".toCharArray(), new char[] {});
				string_decoded = new String(string_decoded_decoded).intern();
				decodedStrings[7] = string_decoded;
			}
			byte[] byte_data = digest.digest(combined.getBytes(string_decoded));

			// NO_WRAP keeps the encoding free of line breaks, so the replacements below act on the
			// hash as one unbroken string.
			serial = value + Base64.encodeToString(byte_data, Base64.NO_WRAP);
			String where;
			where = decodedStrings[8];
			if (where == null) {
				final char[] decoded = xorDecode("".toCharArray(), new char[] {});
				where = new String(decoded).intern();
				decodedStrings[8] = where;
			}

			String where0;
			where0 = decodedStrings[9];
			if (where0 == null) {
				final char[] decoded0 = xorDecode("".toCharArray(), new char[] {});
				where0 = new String(decoded0).intern();
				decodedStrings[9] = where0;
			}

			// The replacement pairs come from slots 8 and 9, then from slots 10 and 11, so the
			// second replacement sees the output of the first.
			serial = serial.replace(where, where0);
			String where1;
			where1 = decodedStrings[10];
			if (where1 == null) {
				final char[] decoded1 = xorDecode("".toCharArray(), new char[] {});
				where1 = new String(decoded1).intern();
				decodedStrings[10] = where1;
			}

			String where2;
			where2 = decodedStrings[11];
			if (where2 == null) {
				final char[] decoded2 = xorDecode("".toCharArray(), new char[] {});
				where2 = new String(decoded2).intern();
				decodedStrings[11] = where2;
			}

			serial = serial.replace(where1, where2);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		String where3;
		where3 = decodedStrings[12];
		if (where3 == null) {
			final char[] decoded3 = xorDecode("".toCharArray(), new char[] {});
			where3 = new String(decoded3).intern();
			decodedStrings[12] = where3;
		}

		// Logged only on success, because the catch above returns before reaching this point.
		Log.debug(where3 + serial);
		return serial;
	}

	/**
	 * The token comes from CommonData, not from the account store held in this object.
	 */
	public String getSaAccessToken() {
		return CommonData.getInstance().getSaToken();
	}

	public String getSaCountryCode() {
		return CommonData.getInstance().getSaCountryCode();
	}

	public String getSaLoginId() {
		return CommonData.getInstance().getSaLoginId();
	}

	public String getSaUserId() {
		return CommonData.getInstance().getSaUserId();
	}

	/**
	 * Unlike the other Sa getters, the user name comes from the account store that setSaUserName
	 * writes.
	 */
	public String getSaUserName() {
		return mSamsungData.getUserName();
	}

	public String getUserDeviceId() {
		return mLoyaltyData.getDeviceId();
	}

	public String getUserLevelName() {
		return mLoyaltyData.getLevelName();
	}

	public boolean hasUserCancelledMembership() {
		return mLoyaltyData.hasUserCancelledMembeship();
	}

	public boolean isLoyaltyMaintenance() {
		return mLoyaltyData.isMaintenance();
	}

	public boolean isUserDeviceRegistered() {
		return mLoyaltyData.isDeviceRegistered();
	}

	public boolean isUserRegistered() {
		return mLoyaltyData.isUserRegistered();
	}

	/**
	 * Only the loyalty store is reset; the account user name is left untouched.
	 */
	void resetLoyaltyData() {
		mLoyaltyData.reset();
	}

	/**
	 * The stored flag is read back through isUserDeviceRegistered.
	 */
	void setDeviceRegistration(boolean success) {
		mLoyaltyData.setDeviceRegistration(success);
	}

	void setLoyaltyLevelTab(boolean levelTab) {
		mLoyaltyData.setLevelTab(levelTab);
	}

	/**
	 * Stored as given and read back by getLoyaltyMaintEnd.
	 */
	void setLoyaltyMaintEnd(long endTimeMillis) {
		mLoyaltyData.setMaintenanceEndTime(endTimeMillis);
	}

	void setLoyaltyMaintMsg(String message) {
		mLoyaltyData.setMaintenanceMessage(message);
	}

	void setLoyaltyMaintStart(long startTimeMillis) {
		mLoyaltyData.setMaintenanceStartTime(startTimeMillis);
	}

	void setLoyaltyMaintanence(boolean maintenance) {
		mLoyaltyData.setMaintenance(maintenance);
	}

	void setLoyaltyUrl(String url) {
		mLoyaltyData.setUrl(url);
	}

	public void setLoyaltyUserFirstName(String loyaltyUserFirstName) {
		mLoyaltyData.setUserFirstName(loyaltyUserFirstName);
	}

	public void setLoyaltyUserLastName(String loyaltyUserLastName) {
		mLoyaltyData.setUserLastName(loyaltyUserLastName);
	}

	public void setLoyaltyUserName(String loyaltyUserName) {
		mLoyaltyData.setUserName(loyaltyUserName);
	}

	void setSaUserName(String saUserName) {
		mSamsungData.setUserName(saUserName);
	}

	/**
	 * Copies the level tab, level name and loyalty name from the home-info part, the first and
	 * last names from the optional part, and the account user name. Both parts must be non-null,
	 * or this throws before the later fields are set.
	 */
	public void setSsp(SspUserGetResponseVO sspUserGetResponseVO) {
		setLoyaltyLevelTab(sspUserGetResponseVO.getSspUserHomeInfoVO().isLevelTabDisplayYn());
		setUserLevelName(sspUserGetResponseVO.getSspUserHomeInfoVO().getLevelName());
		setLoyaltyUserName(sspUserGetResponseVO.getSspUserHomeInfoVO().getLoyaltyUserName());
		setLoyaltyUserFirstName(sspUserGetResponseVO.getUserOptionalVO().getFirstName());
		setLoyaltyUserLastName(sspUserGetResponseVO.getUserOptionalVO().getLastName());
		setSaUserName(sspUserGetResponseVO.getSaUserName());

	}

	public void setUserCancelledMembership(boolean cancelled) {
		mLoyaltyData.setUserCancelledMembership(cancelled);
	}

	public void setUserDeviceId(String deviceId) {
		mLoyaltyData.setDeviceId(deviceId);
	}

	void setUserLevelName(String levelName) {
		mLoyaltyData.setLevelName(levelName);
	}

	/**
	 * The stored flag is read back through isUserRegistered.
	 */
	void setUserRegistration(boolean success) {
		mLoyaltyData.setUserRegistration(success);
	}
}
