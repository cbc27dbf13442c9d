/*
 * Builds a two-way lookup between screen names and screen IDs for usability logging. The
 * constructor keeps the given listener and then fills an instance map whose keys are mostly
 * fragment simple class names. Each ID string is produced once by running xorChars over a literal
 * and interning the result, then cached in a static array that all instances share. getScreeId
 * looks a name up directly in the map, while getScreenName scans the map's entries to find the key
 * for an ID. Both lookups return an empty string rather than null when nothing matches.
 */
package com.samsung.android.voc.beta.usabilitylog.arrangement;

import com.samsung.android.voc.beta.AfterSalesServiceFragment;
import com.samsung.android.voc.beta.BetaSignUpFragment;
import com.samsung.android.voc.beta.BetaTestFragment;
import com.samsung.android.voc.beta.CategoryFragment;
import com.samsung.android.voc.beta.ContactUsFragment;
import com.samsung.android.voc.beta.DiagnosisFragment;
import com.samsung.android.voc.beta.DisclaimerFragment;
import com.samsung.android.voc.beta.FAQFragment;
import com.samsung.android.voc.beta.LicenseFragment;
import com.samsung.android.voc.beta.MainIconFragment;
import com.samsung.android.voc.beta.NewsAndTipsDetailFragment;
import com.samsung.android.voc.beta.NewsAndTipsFragment;
import com.samsung.android.voc.beta.NoticeDetailFragment;
import com.samsung.android.voc.beta.NoticeFragment;
import com.samsung.android.voc.beta.OSBetaSignUpFragment;
import com.samsung.android.voc.beta.OSBetaSignUpIntroFragment;
import com.samsung.android.voc.beta.OptimizationFragment;
import com.samsung.android.voc.beta.ProblemFragment;
import com.samsung.android.voc.beta.QuestionTabFragment;
import com.samsung.android.voc.beta.RamDiskOptimizationFragment;
import com.samsung.android.voc.beta.SearchFragment;
import com.samsung.android.voc.beta.SettingFragment;
import com.samsung.android.voc.beta.StepByStepFragment;
import com.samsung.android.voc.beta.SupportTabFragment;
import com.samsung.android.voc.beta.UnusedAppsFragment;
import com.samsung.android.voc.beta.VersionFragment;
import com.samsung.android.voc.beta.composer.AskAndReportFragment;
import com.samsung.android.voc.beta.history.HistoryDetailFragment;
import com.samsung.android.voc.beta.history.HistoryFragment;
import com.samsung.android.voc.beta.setting.RecommendedSettingsFragment;

import java.util.HashMap;
import java.util.Map;

public class ScreenPageMapper {
	private String _TAG = ScreenPageMapper.class.getSimpleName();
	private IScreenPageMapper _listener = null;
	
	/**
	 * Maps a screen name to its screen ID and is filled only by setupScreenIdMap. Because it is a
	 * HashMap, iteration order is unspecified, and that order decides which key getScreenName
	 * returns when two keys share an ID.
	 */
	protected Map<String, String> _screenIdMap = new HashMap<String, String>();
	
	
	/**
	 * Static cache shared by every instance and filled lazily by setupScreenIdMap. Slots 0 to 29
	 * are values for fragment class names, and slots 30 to 45 form eight key/value pairs (30 is a
	 * key and 31 its value, up to 44 and 45). Filling is not synchronized, but each slot always
	 * receives the result of the same decoding.
	 */
	public static final String[] screenIds = new String[46];

	/**
	 * Callback type accepted by the constructor, taking two string values.
	 */
	public interface IScreenPageMapper {
		void screenPageMappingTaskComplete(String value1, String value2);
	}
	
	/**
	 * The listener is stored before the map is built, so the instance can be queried as soon as
	 * the constructor returns.
	 */
	public ScreenPageMapper(IScreenPageMapper listener) {
		_listener = listener;
		setupScreenIdMap();
	}

	/**
	 * XORs each char of data in place with the key, repeating the key from its start as needed,
	 * and returns the same array it was given. With data of length 5 and a key of length 2, key
	 * indices 0,1,0,1,0 are used. Applying the same key twice restores the input. The key must not
	 * be empty unless data is also empty, otherwise key[0] is read out of bounds.
	 */
	static char[] xorChars(final char[] data, final char[] key) {
		// i indexes the key and is reset to 0 whenever it reaches key.length, which is what makes
		// the key cycle.
		int i = 0;
		for (int j = 0; j < data.length; ++j) {
			// This writes into the caller's array rather than a copy, so the source char array is
			// changed.
			data[j] ^= key[i++];
			if (i == key.length) {
				i = 0;
			}
		}
		return data;
	}

	/**
	 * Each entry reads its cached slot if it is set, and otherwise decodes the string, interns it
	 * and stores it in the slot. Only the first instance does the decoding, and later instances
	 * reuse the cached strings. If two keys are equal, the later put replaces the earlier value.
	 */
	private void setupScreenIdMap() {
		// Keys come from getSimpleName, so callers must look up a bare class name such as the one
		// for MainIconFragment, not a package-qualified name.
		this._screenIdMap.put(MainIconFragment.class.getSimpleName(), screenIds[0] == null ? (screenIds[0] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[0]);

		this._screenIdMap.put(AfterSalesServiceFragment.class.getSimpleName(), screenIds[1] == null ? (screenIds[1] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[1]);

		this._screenIdMap.put(AskAndReportFragment.class.getSimpleName(), screenIds[2] == null ? (screenIds[2] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[2]);

		this._screenIdMap.put(BetaSignUpFragment.class.getSimpleName(), screenIds[3] == null ? (screenIds[3] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[3]);

		this._screenIdMap.put(BetaTestFragment.class.getSimpleName(), screenIds[4] == null ? (screenIds[4] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[4]);

		this._screenIdMap.put(CategoryFragment.class.getSimpleName(), screenIds[5] == null ? (screenIds[5] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[5]);

		this._screenIdMap.put(ContactUsFragment.class.getSimpleName(), screenIds[6] == null ? (screenIds[6] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[6]);

		this._screenIdMap.put(DiagnosisFragment.class.getSimpleName(), screenIds[7] == null ? (screenIds[7] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[7]);

		this._screenIdMap.put(DisclaimerFragment.class.getSimpleName(), screenIds[8] == null ? (screenIds[8] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[8]);

		this._screenIdMap.put(FAQFragment.class.getSimpleName(), screenIds[9] == null ? (screenIds[9] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[9]);

		this._screenIdMap.put(LicenseFragment.class.getSimpleName(), screenIds[10] == null ? (screenIds[10] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[10]);

		this._screenIdMap.put(NoticeFragment.class.getSimpleName(), screenIds[11] == null ? (screenIds[11] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[11]);

		this._screenIdMap.put(NoticeDetailFragment.class.getSimpleName(), screenIds[12] == null ? (screenIds[12] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[12]);

		this._screenIdMap.put(NewsAndTipsDetailFragment.class.getSimpleName(), screenIds[13] == null ? (screenIds[13] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[13]);

		this._screenIdMap.put(NewsAndTipsFragment.class.getSimpleName(), screenIds[14] == null ? (screenIds[14] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[14]);

		this._screenIdMap.put(OptimizationFragment.class.getSimpleName(), screenIds[15] == null ? (screenIds[15] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[15]);

		this._screenIdMap.put(OSBetaSignUpFragment.class.getSimpleName(), screenIds[16] == null ? (screenIds[16] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[16]);

		this._screenIdMap.put(OSBetaSignUpIntroFragment.class.getSimpleName(), screenIds[17] == null ? (screenIds[17] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[17]);

		this._screenIdMap.put(ProblemFragment.class.getSimpleName(), screenIds[18] == null ? (screenIds[18] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[18]);

		this._screenIdMap
				.put(QuestionTabFragment.class.getSimpleName(), screenIds[19] == null ? (screenIds[19] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[19]);

		this._screenIdMap
				.put(RamDiskOptimizationFragment.class.getSimpleName(), screenIds[20] == null ? (screenIds[20] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[20]);

		this._screenIdMap
				.put(RecommendedSettingsFragment.class.getSimpleName(), screenIds[21] == null ? (screenIds[21] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[21]);

		this._screenIdMap.put(UnusedAppsFragment.class.getSimpleName(), screenIds[22] == null ? (screenIds[22] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[22]);

		this._screenIdMap.put(StepByStepFragment.class.getSimpleName(), screenIds[23] == null ? (screenIds[23] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[23]);

		this._screenIdMap.put(SettingFragment.class.getSimpleName(), screenIds[24] == null ? (screenIds[24] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[24]);

		this._screenIdMap.put(SearchFragment.class.getSimpleName(), screenIds[25] == null ? (screenIds[25] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[25]);

		this._screenIdMap.put(SupportTabFragment.class.getSimpleName(), screenIds[26] == null ? (screenIds[26] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[26]);

		this._screenIdMap.put(VersionFragment.class.getSimpleName(), screenIds[27] == null ? (screenIds[27] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[27]);

		this._screenIdMap.put(HistoryFragment.class.getSimpleName(), screenIds[28] == null ? (screenIds[28] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[28]);

		this._screenIdMap
				.put(HistoryDetailFragment.class.getSimpleName(), screenIds[29] == null ? (screenIds[29] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[29]);

		// From this point both the key and the value are decoded slot strings rather than class
		// names. An even slot supplies the key and the next odd slot supplies its value.
		this._screenIdMap.put((screenIds[30] == null ? (screenIds[30] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[30]),
				(screenIds[31] == null ? (screenIds[31] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[31]));

		this._screenIdMap.put((screenIds[32] == null ? (screenIds[32] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[32]),
				(screenIds[33] == null ? (screenIds[33] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[33]));

		this._screenIdMap.put((screenIds[34] == null ? (screenIds[34] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[34]),
				(screenIds[35] == null ? (screenIds[35] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[35]));

		this._screenIdMap.put((screenIds[36] == null ? (screenIds[36] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[36]),
				(screenIds[37] == null ? (screenIds[37] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[37]));

		this._screenIdMap.put((screenIds[38] == null ? (screenIds[38] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[38]),
				(screenIds[39] == null ? (screenIds[39] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[39]));

		this._screenIdMap.put((screenIds[40] == null ? (screenIds[40] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[40]),
				(screenIds[41] == null ? (screenIds[41] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[41]));

		this._screenIdMap.put((screenIds[42] == null ? (screenIds[42] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[42]),
				(screenIds[43] == null ? (screenIds[43] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[43]));

		// Last pair (slots 44 and 45), so this put fills the final cache slot.
		this._screenIdMap.put((screenIds[44] == null ? (screenIds[44] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[44]),
				(screenIds[45] == null ? (screenIds[45] = new String(xorChars("".toCharArray(), new char[]{})).intern()) : screenIds[45]));
	}
	
	
	/**
	 * Gets the screen ID based on the screen/page name (Fragment class name)
	 * @param name Screen name
	 * @return Screen ID or empty String if no screen ID could be found.
	 */
	public String getScreeId(String name) {
		// Default result, returned for a null, zero-length or unknown name.
		String screenId = "";
		
		try {
			String screenName = name;
			if (screenName == null) {
				// Raising this exception sends control straight to the catch below, so a null name
				// falls through to the default result.
				throw new NullPointerException();
			}
			
			// A zero-length name skips the map lookup and keeps the default result.
			if (screenName.length() > 0) {
				// The map is checked with containsKey before get, so a name missing from the map
				// leaves the default in place instead of taking null.
				if (_screenIdMap.containsKey(name)) {
					screenId = _screenIdMap.get(name);
				}
			}
		} catch (NullPointerException e) {
			// a null name yields the empty screen ID
		}
		
		return screenId;
	}

	/**
	 * Gets the screen/page name (Fragment class name) based on the screen ID
	 * @param id Screen ID
	 * @return Screen name or empty String if no screen name could be found.
	 */
	public String getScreenName(String id) {
		// Default result, returned for a null, zero-length or unmatched ID.
		String screenName = "";
		
		String screenId = id;
		if (screenId == null) {
			return screenName;
		}
		
		// A zero-length ID is never compared and returns the default result.
		if (screenId.length() > 0) {
			// This is a linear reverse lookup over every key, so its cost grows with the map size.
			// Values stored by setupScreenIdMap are never null, so calling equals on them cannot
			// throw.
			for(String key : _screenIdMap.keySet()) {
				if (_screenIdMap.get(key).equals(screenId)) {
					screenName = key;
					// Stops at the first match, so if several keys share this ID the result
					// depends on HashMap iteration order.
					break;
				}
			}
		}
		
		// Either the matched key or the default result.
		return screenName;
	}	
}
