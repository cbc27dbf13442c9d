/*
 * Loads the community category list through one network request that can answer both from a cache
 * and from the server, and turns the flat list into a tree of Category nodes. The constructor
 * starts the request, and each non-null answer replaces the stored response and rebuilds the id
 * map and the lists through buildTree. It then marks the tree as built and calls the registered
 * listener. A listener set after the answer arrives is called at once from the stored flags.
 * Lookups by id or meta read the map and lists, and return null until a build has run or when
 * nothing matches.
 */
package com.samsung.android.community.ui;

import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.community.R;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.CategoryResVO;
import com.samsung.android.community.network.model.community.CategoryVO;
import com.samsung.android.voc.beta.common.network.http.BaseListener2;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryManager {
    /**
     * Decoded strings by slot; cachedString fills a slot on first use. Methods use slots 0 to 5
     * and the static block uses slot 6, so the array needs seven entries.
     */
    public static final String[] stringCache = new String[7];

    /**
     * Shared instance, created lazily by getInstance and replaced by newInstance.
     */
    private static CategoryManager mInstance = null;
    CategoryResVO mVO = null;
    /**
     * Maps category id to node and is rebuilt by buildTree. If two categories share an id, the one
     * later in the response wins.
     */
    HashMap<Integer, Category> mCategoryMap;
    /**
     * Holds only categories whose parentId is 0; mCategoryList keeps every node in response order.
     */
    ArrayList<Category> mRootCategoryList;
    ArrayList<Category> mCategoryList;

    CategoryLoadedListener mListener = null;
    /**
     * Read by setOnLoadedListener to replay a result to a listener that is set late. A success
     * never clears mLoadFailed, so a cache answer followed by a server failure leaves both flags
     * true.
     */
    boolean mBuildTreeFinished = false;
    boolean mLoadFailed = false;

    Gson mGson = new Gson();

    public static final String FREE_BOARD_META;

    public interface CategoryLoadedListener {
        public void onLoaded();

        public void onLoadFailed();

        public void onServerMaintenance(String reason);
    }

    public CategoryManager() {
        mBuildTreeFinished = false;

            // The request starts inside the constructor, so every new instance triggers a load.
            // Until a callback runs buildTree, the collections stay null and lookups return null.
            CommunityClient.getInstance().getCategoryList(new BaseListener2<CategoryResVO>() {

                @Override
                public void onSuccess(final BaseResponseVO.Result response, CategoryResVO categoryResVO) {
                    // A server answer replaces any earlier cached answer before the tree is
                    // rebuilt.
                    mVO = categoryResVO;

                    buildTree();

                    mBuildTreeFinished = true;
                    if (mBuildTreeFinished) {
                        if (mListener != null) {
                            // The listener is notified here only if it was already set; one set
                            // later is notified from setOnLoadedListener instead.
                            mListener.onLoaded();
                        }
                    }
                }

                @Override
                public void onFail(final int errorNo, final String errorMessage, BaseResponseVO.Result result) {
                    Log.error(new String(xorDecode("".toCharArray(), new char[]{})).intern() + errorNo
                            + new String(xorDecode("".toCharArray(), new char[]{})).intern() + errorMessage);
                    // If the result's response code matches the decoded code (ignoring case), the
                    // listener's onServerMaintenance gets the error message. Otherwise a toast is
                    // shown: errorNo -1 gives the network-error text, and any other number gives
                    // the server-error text through ToastUtil.debug.
                    if (result != null && result.getResponseCode().equalsIgnoreCase(
                            new String(xorDecode("".toCharArray(), new char[]{})).intern())) {
                        if (mListener != null) {
                            mListener.onServerMaintenance(errorMessage);
                        }
                    } else {
                        if (errorNo == -1) {
                            ToastUtil.show(CommonData.getInstance().getAppContext(), R.string.community_network_error_detail, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.debug(CommonData.getInstance().getAppContext(), R.string.community_server_error_occurred, Toast.LENGTH_SHORT);
                        }
                    }
                    // This is also set on the maintenance path, so the listener then receives
                    // onServerMaintenance followed by onLoadFailed.
                    mLoadFailed = true;
                    if (mListener != null) {
                        mListener.onLoadFailed();
                    }
                }
            }, new NetworkCacheListener<CategoryResVO>() {
                @Override
                public void onCache(CategoryResVO categoryResVO) {
                    // A null cached answer is logged and ignored, which leaves any earlier tree
                    // and the flags unchanged.
                    try {
                        categoryResVO.getClass();
                    } catch (NullPointerException e) {
                        Log.warning(new String(xorDecode("".toCharArray(), new char[]{})).intern());
                        return;
                    }

                    mVO = categoryResVO;

                    buildTree();

                    mBuildTreeFinished = true;
                    if (mBuildTreeFinished) {
                        if (mListener != null) {
                            mListener.onLoaded();
                        }
                    }
                }
            });
    }


    /**
     * Works in two passes so that a child listed before its parent still finds it in the map. For
     * example, with [id 5 parent 2, id 2 parent 0], the first pass maps 5 and 2. The second pass
     * links 5 under 2 and puts 2 in the roots.
     */
    private void buildTree() {
        Log.debug(cachedString(0, "".toCharArray(), new char[]{}));

        // Fresh collections are made before the null check, so a response without categories
        // leaves empty collections rather than null ones, and the caller still marks the tree as
        // built.
        mCategoryMap = new HashMap<Integer, Category>();
        mRootCategoryList = new ArrayList<Category>();
        mCategoryList = new ArrayList<Category>();

        try {
            mVO.categories.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // First of all, build category list
        for (CategoryVO categoryVO : mVO.categories) {
            Category categoryNode = new Category(categoryVO);

            mCategoryList.add(categoryNode);
            mCategoryMap.put(categoryNode.mVO.id, categoryNode);
        }

        // Then, link categories
        for (Category categoryNode : mCategoryList) {
            if (categoryNode.mVO.parentId == 0) {
                mRootCategoryList.add(categoryNode);
                continue;
            }

            // A parent id that is missing from the response is logged with both ids. The node
            // stays in the map and the list but hangs under no root.
            Category parentNode = mCategoryMap.get(categoryNode.mVO.parentId);

            try {
                parentNode.getClass();
            } catch (NullPointerException e) {
                Log.debug(cachedString(1, "".toCharArray(), new char[]{}) + categoryNode.mVO.id
                        + cachedString(1, "".toCharArray(), new char[]{}) + categoryNode.mVO.parentId);
                continue;
            }

            parentNode.putChild(categoryNode);
            categoryNode.setParent(parentNode);
        }
    }

    public static CategoryManager getInstance() {
        try {
            mInstance.getClass();
        } catch (NullPointerException e) {
            // Created on the first call; later calls return the same object and its already
            // started load.
            mInstance = new CategoryManager();
        }
        return mInstance;
    }

    @Deprecated
    public static CategoryManager newInstance() {
        // Replaces the shared instance and starts a new load. Callbacks of the old instance update
        // only that old object.
        mInstance = new CategoryManager();
        return mInstance;
    }

    public CategoryVO getVO(int categoryId) {
        Category category = getCategory(categoryId);

        CategoryVO ret = null;
        if (category == null) {
            // Logs the id when it is unknown or the tree is not built yet, and returns null.
            Log.info("" + categoryId);
        } else {
            ret = category.getVO();
        }

        return ret;
    }

    public Category getCategory(int categoryId) {
        // A map that is not built yet is treated the same as a missing id.
        Category category = mCategoryMap == null ? null : mCategoryMap.get(categoryId);
        if(category == null){
            Log.error(cachedString(2, "".toCharArray(), new char[]{}) + categoryId
                    + cachedString(3, "".toCharArray(), new char[]{}));
        }

        return category;
    }

    public Category getCategory(String meta) {
        if(mCategoryList == null){
            Log.error(cachedString(4, "".toCharArray(), new char[]{}));
            return null;
        }

        if (meta == null || meta.length() == 0) {
            Log.error(cachedString(5, "".toCharArray(), new char[]{}));
            return null;
        }

        // Returns the first case-insensitive meta match in response order.
        for (Category category : mCategoryList) {
            if (category.getVO().meta.compareToIgnoreCase(meta) == 0) {
                return category;
            }
        }

        return null;
    }

    /**
     * Replays the stored state to the new listener. If both flags are true, it receives onLoaded
     * and then onLoadFailed. A null listener is only stored.
     */
    public void setOnLoadedListener(CategoryLoadedListener listener) {
        mListener = listener;

        if (mBuildTreeFinished) {
            try {
                mListener.getClass();
            } catch (NullPointerException e) {
                return;
            }
            mListener.onLoaded();
        }

        if (mLoadFailed) {
            try {
                mListener.getClass();
            } catch (NullPointerException e) {
                return;
            }
            mListener.onLoadFailed();
        }

    }

    /**
     * Depth-first pre-order, appending the ids of every descendant but not the target's own id.
     * For A with children B (which has child D) and C, it appends B, D, C.
     */
    private void traverseTree(ArrayList<Integer> allIds, Category targetCategory) {
        ArrayList<Category> childCategories = targetCategory.getChildList();

        try {
            childCategories.getClass();
        } catch (NullPointerException e) {
            return;
        }

        for (Category childCategory : targetCategory.getChildList()) {
            allIds.add(childCategory.getVO().id);
            traverseTree(allIds, childCategory);
        }
    }

    /**
     * Matches meta case-sensitively, unlike getCategory(String), and still descends into children
     * that do not match.
     */
    private void traverseTree(ArrayList<Integer> matchedIds, Category targetCategory, String meta) {
        ArrayList<Category> childCategories = targetCategory.getChildList();
        try {
            childCategories.getClass();
        } catch (NullPointerException e) {

            return;
        }

        for (Category childCategory : targetCategory.getChildList()) {
            if (childCategory.getVO().meta.compareTo(meta) == 0) {
                matchedIds.add(childCategory.getVO().id);
            }
            traverseTree(matchedIds, childCategory, meta);
        }
    }

    /**
     * Returns the category's own id followed by all its descendants. A null category gives an
     * empty list, not null.
     */
    public ArrayList<Integer> getCategoryAllIds(Category category) {
        ArrayList<Integer> categoryIds = new ArrayList<Integer>();

        try {
            category.getClass();
        } catch (NullPointerException e) {
            return categoryIds;
        }

        categoryIds.add(category.getVO().id);

        traverseTree(categoryIds, category);

        if (categoryIds.size() == 0) {
            return null;
        }

        return categoryIds;
    }

    public ArrayList<Integer> getCategoryAllIds(String meta) {
        // The start node is found by case-insensitive meta; then the whole subtree is collected.
        Category category = getCategory(meta);
        if (category == null) {
            return null;
        }
        return getCategoryAllIds(category);
    }

    /**
     * Includes the category itself when its meta matches exactly. For example, with node 1 meta
     * "a" and children 2 and 3 both meta "b", meta "b" gives [2, 3], and meta "c" gives null.
     */
    public ArrayList<Integer> getCategoryIds(Category category, String meta) {
        try {
            category.getClass();
        } catch (NullPointerException e) {
            return null;
        }

        ArrayList<Integer> matchedIds = new ArrayList<Integer>();

        if (category.getVO().meta.compareTo(meta) == 0) {
            matchedIds.add(category.getVO().id);
        }

        traverseTree(matchedIds, category, meta);

        if (matchedIds.size() == 0) {
            matchedIds = null;
        }

        return matchedIds;
    }

    public ArrayList<Integer> getCategoryIds(int categoryId, String meta) {
        Category category = getCategory(categoryId);
        if (category == null) {
            return null;
        }
        return getCategoryIds(category, meta);
    }

    public ArrayList<Integer> getCategoryIds(String meta, String subMeta) {
        // The first meta is matched ignoring case to find the start node; subMeta is matched
        // exactly inside its subtree.
        Category category = getCategory(meta);
        if (category == null) {
            return null;
        }
        return getCategoryIds(category, subMeta);
    }

    /**
     * Unlike getCategory(String), collects every category in the whole list whose meta matches
     * ignoring case, in response order, and returns null when there are none.
     */
    public ArrayList<Integer> getCategoryIds(String meta){
        if(mCategoryList == null){
            Log.error(cachedString(4, "".toCharArray(), new char[]{}));
            return null;
        }

        if (meta == null || meta.length() == 0) {
            Log.error(cachedString(5, "".toCharArray(), new char[]{}));
            return null;
        }

        ArrayList<Integer> categoryIds = new ArrayList<Integer>();
        for (Category category : mCategoryList) {
            if (meta.equalsIgnoreCase(category.getVO().meta)) {
                categoryIds.add(category.getVO().id);
            }
        }

        if (categoryIds.size() == 0) {
            return null;
        }
        return categoryIds;
    }

    // XORs the data in place with the key, repeating the key as needed.
    static char[] xorDecode(char[] data, char[] key) {
        // Overwrites the passed array and returns that same array. For data of length 5 and a key
        // of length 2, the key indices used are 0, 1, 0, 1, 0.
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    // Decodes a string on first use and keeps it in the given cache slot.
    private static String cachedString(int index, char[] encoded, char[] key) {
        // After the first call, the encoded and key arguments are ignored and the stored, interned
        // string is returned.
        String value = stringCache[index];
        if (value == null) {
            value = new String(xorDecode(encoded, key)).intern();
            stringCache[index] = value;
        }
        return value;
    }

    static {
        // Runs when the class loads, so FREE_BOARD_META is available before any instance exists or
        // any load finishes.
        FREE_BOARD_META = cachedString(6, "".toCharArray(), new char[]{});
    }

}
