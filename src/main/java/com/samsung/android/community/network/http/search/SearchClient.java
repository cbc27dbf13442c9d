/*
 * Sends community search requests through a Retrofit API and reports results to a SearchListener.
 * A single shared client is created lazily, and its default headers carry the device's country and
 * language codes. Each Search call cleans the query by trimming it, escaping reserved tokens and
 * wrapping it in fixed templates. It then builds a filter that ends in the current lowercased
 * country code, cancels the call still held in mCall, and enqueues a new call through a
 * SearchCallback. The overload that takes a list folds non-negative category ids into the filter
 * and falls back to the plain search when none are usable.
 */
package com.samsung.android.community.network.http.search;

import com.samsung.android.community.network.http.BaseUrl;
import com.samsung.android.community.network.model.search.SearchResponseVO;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;

public class SearchClient extends HttpClient<SearchAPI> {
    /**
     * Shared instance built by getInstance and dropped by clearInstance.
     */
    private static SearchClient mSearchClient;
    // Decoded string literals, filled in lazily by index.
    public static final String[] decodedStrings = new String[21];
    /**
     * Most recent request from this client; a new search cancels it before replacing it, so only
     * the latest query stays in flight here.
     */
    Call<SearchResponseVO> mCall;

    public SearchClient(String baseUrl, HashMap<String, String> headers) {
        super(baseUrl, headers);
        this.mCall = null;
    }

    @Deprecated
    public static void clearInstance() {
        // The next getInstance builds a new client, which re-reads the country and language codes
        // into fresh headers.
        mSearchClient = null;
    }

    /**
     * Called only when the shared client is built, so a later change of device locale is not seen
     * until clearInstance forces a rebuild.
     */
    private static HashMap<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (decodedStrings[0] == null) {
            decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(decodedStrings[0], DeviceUtil.getDefaultCountryCode());
        if (decodedStrings[1] == null) {
            decodedStrings[1] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(decodedStrings[1], DeviceUtil.getDefaultLanguageCode());
        return hashMap;
    }

    public static SearchClient getInstance() {
        try {
            // A null instance is detected by the NullPointerException that getClass() throws.
            mSearchClient.getClass();
        } catch (NullPointerException e) {
            synchronized (SearchClient.class) {
                try {
                    // Checked again inside the lock so that a thread that waited does not build a
                    // second client after another thread has already built one.
                    mSearchClient.getClass();
                } catch (NullPointerException e2) {
                    mSearchClient = new SearchClient(BaseUrl.COMMUNITY_SERACH.getSearchUrl(), getHeaders());
                }
            }
        }
        return mSearchClient;
    }

    /**
     * Throws NullPointerException on a null query. The escaped query e is placed twice into the
     * first template (s2 + e + s3 + e + s4), and that whole result r is placed twice into the
     * second (s2 + r + s5 + r + s6), so e appears four times in the returned text. Each stage is
     * logged.
     */
    private String preProcess(String query) {
        String trimmed = query.trim();
        Log.debug(trimmed);
        String escapeMetaCharacters = escapeMetaCharacters(trimmed);
        Log.debug(escapeMetaCharacters);
        StringBuilder stringBuilder = new StringBuilder();
        if (decodedStrings[2] == null) {
            decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        StringBuilder append = stringBuilder.append(decodedStrings[2]).append(escapeMetaCharacters);
        if (decodedStrings[3] == null) {
            decodedStrings[3] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        append = append.append(decodedStrings[3]).append(escapeMetaCharacters);
        if (decodedStrings[4] == null) {
            decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        escapeMetaCharacters = append.append(decodedStrings[4]).toString();
        // The second template reuses the opening string at index 2 but has its own middle and
        // closing strings, at indexes 5 and 6.
        stringBuilder = new StringBuilder();
        if (decodedStrings[2] == null) {
            decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        append = stringBuilder.append(decodedStrings[2]).append(escapeMetaCharacters);
        if (decodedStrings[5] == null) {
            decodedStrings[5] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        append = append.append(decodedStrings[5]).append(escapeMetaCharacters);
        if (decodedStrings[6] == null) {
            decodedStrings[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        escapeMetaCharacters = append.append(decodedStrings[6]).toString();
        Log.debug(escapeMetaCharacters);
        return escapeMetaCharacters;
    }

    // Repeating-key XOR, applied in place to the data array.
    static char[] xorDecode(char[] data, char[] key) {
        int i = 0;
        for (int j = 0; j < data.length; j++) {
            data[j] = (char) (key[i] ^ data[j]);
            i++;
            if (i >= key.length) {
                i = 0;
            }
        }
        return data;
    }

    /**
     * Throws NullPointerException if the query or the stored country code is null.
     */
    public void Search(String query, int page, int contentsSize, String sort, SearchListener searchListener) {
        // Page in the low 32 bits, contents size in the high 32 bits.
        long packedPaging = (long) page;
        // Shifting left and then unsigned right by 32 clears the sign extension, so a negative
        // page cannot spill into the high half. For page 2 and contentsSize 20 the packed value is
        // 20·2^32 + 2.
        packedPaging <<= 32;
        packedPaging >>>= 32;
        packedPaging = ((long) contentsSize << 32) ^ packedPaging;
        SearchCallback<SearchResponseVO> searchCallback = new SearchCallback<>(searchListener);
        String processedQuery = preProcess(query);
        StringBuilder stringBuilder = new StringBuilder();
        if (decodedStrings[17] == null) {
            decodedStrings[17] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        // The filter is the string at index 17 followed by the country code from CommonData, which
        // may differ from the default country sent in the headers.
        String filter = stringBuilder.append(decodedStrings[17]).append(CommonData.getInstance().getCountryCode().toLowerCase()).toString();
        if (this.mCall != null) {
            this.mCall.cancel();
        }
        SearchAPI searchAPI = getAPI();
        if (decodedStrings[18] == null) {
            decodedStrings[18] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        // Shifting left then arithmetically right by 32 restores the page with its sign (page -1
        // unpacks to -1), and a plain right shift by 32 restores contentsSize.
        this.mCall = searchAPI.search(processedQuery, decodedStrings[18], true, (int) (packedPaging << 32 >> 32), (int) (packedPaging >> 32), sort, filter);
        // Asynchronous: the result reaches searchListener through searchCallback, not through this
        // method.
        this.mCall.enqueue(searchCallback);
    }

    public void Search(String query, ArrayList<Integer> list, int page, int contentsSize, String sort, SearchListener searchListener) {
        // Page in the low 32 bits, contents size in the high 32 bits.
        long packedPaging = (long) page;
        packedPaging <<= 32;
        packedPaging >>>= 32;
        long contentsSizeBits = (long) contentsSize;
        packedPaging ^= (contentsSizeBits << 32);
        // A null or empty list gives the same request as the plain overload.
        if (list == null || list.size() == 0) {
            Search(query, (int) (packedPaging << 32 >> 32), (int) (packedPaging >> 32), sort, searchListener);
            return;
        }
        String append;
        SearchCallback<SearchResponseVO> searchCallback = new SearchCallback<>(searchListener);
        String processedQuery = preProcess(query);
        if (decodedStrings[2] == null) {
            decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        String categoryFilter = decodedStrings[2];
        StringBuilder stringBuilder;
        Iterator<Integer> it = list.iterator();
        while (it.hasNext()) {
            Integer categoryId = it.next();
            // Negative ids are skipped. Each kept id adds the string at index 19, the id and the
            // string at index 3 to the end of the filter, so the ids 3 and 7 give two such
            // segments in list order.
            if (categoryId.intValue() >= 0) {
                StringBuilder append1 = new StringBuilder().append(categoryFilter);
                if (decodedStrings[19] == null) {
                    decodedStrings[19] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                }
                stringBuilder = append1.append(decodedStrings[19]).append(categoryId);
                if (decodedStrings[3] == null) {
                    decodedStrings[3] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                }
                append = stringBuilder.append(decodedStrings[3]).toString();
                categoryFilter = append;
            }
        }
        // Still equal to the starting string, so every id was negative; the plain overload is used
        // instead. The comparison relies on slot 2 having been filled above.
        if (categoryFilter.equals(decodedStrings[2])) { // no category id to filter by
            Search(query, (int) (packedPaging << 32 >> 32), (int) (packedPaging >> 32), sort, searchListener);
            return;
        }
        // Drops the last four characters of the accumulated text before the string at index 20 and
        // the lowercased country code are appended.
        append = categoryFilter.substring(0, categoryFilter.length() - 4);
        StringBuilder append1 = new StringBuilder().append(append);
        if (decodedStrings[20] == null) {
            decodedStrings[20] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        String filter = append1.append(decodedStrings[20]).append(CommonData.getInstance().getCountryCode().toLowerCase()).toString();
        if (this.mCall != null) {
            this.mCall.cancel();
        }
        SearchAPI searchAPI = getAPI();
        if (decodedStrings[18] == null) {
            decodedStrings[18] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        this.mCall = searchAPI.search(processedQuery, decodedStrings[18], true, (int) (packedPaging << 32 >> 32), (int) (packedPaging >> 32), sort, filter);
        this.mCall.enqueue(searchCallback);
    }

    /**
     * Returns the input unchanged when it contains none of the twelve tokens. Every occurrence of
     * a token found is replaced by the escape prefix (the string at index 7) followed by that
     * token.
     */
    public String escapeMetaCharacters(String str) {
        long index;
        String[] reservedChars = new String[12];
        if (decodedStrings[7] == null) {
            decodedStrings[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        // The escape prefix is itself the first reserved token, so existing prefixes are escaped
        // before any are inserted; prefixes added for later tokens are not escaped a second time.
        reservedChars[0] = decodedStrings[7];
        if (decodedStrings[2] == null) {
            decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[1] = decodedStrings[2];
        if (decodedStrings[6] == null) {
            decodedStrings[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[2] = decodedStrings[6];
        if (decodedStrings[8] == null) {
            decodedStrings[8] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[3] = decodedStrings[8];
        if (decodedStrings[9] == null) {
            decodedStrings[9] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[4] = decodedStrings[9];
        if (decodedStrings[10] == null) {
            decodedStrings[10] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[5] = decodedStrings[10];
        if (decodedStrings[11] == null) {
            decodedStrings[11] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[6] = decodedStrings[11];
        if (decodedStrings[12] == null) {
            decodedStrings[12] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[7] = decodedStrings[12];
        if (decodedStrings[13] == null) {
            decodedStrings[13] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[8] = decodedStrings[13];
        if (decodedStrings[14] == null) {
            decodedStrings[14] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[9] = decodedStrings[14];
        if (decodedStrings[15] == null) {
            decodedStrings[15] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[10] = decodedStrings[15];
        if (decodedStrings[16] == null) {
            decodedStrings[16] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        reservedChars[11] = decodedStrings[16];
        index = 0;
        String escaped = "";
        String token = str;
        // The index only counts from 0 to 11; the shifts by 32 leave such small values unchanged.
        while ((index << 32 >> 32) < reservedChars.length) {
            if (token.contains(reservedChars[(int) (index << 32 >> 32)])) {
                StringBuilder stringBuilder = new StringBuilder();
                if (decodedStrings[7] == null) {
                    decodedStrings[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                }
                escaped = token.replace(reservedChars[(int) (index << 32 >> 32)], stringBuilder.append(decodedStrings[7]).append(reservedChars[(int) (index << 32 >> 32)]).toString());
                Log.debug(escaped);
                // Each replacement works on the output of the one before, so escapes build up
                // across all tokens.
                token = escaped;
            }
            index++;
        }
        // Still empty only when no token matched, and then the unchanged input is returned.
        if (escaped.length() == 0) {
            escaped = token;
        }
        return escaped;
    }
}
