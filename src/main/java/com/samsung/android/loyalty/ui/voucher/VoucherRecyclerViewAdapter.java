/*
 * Shows a signed-in user's vouchers as one scrolling list: a header row, the available vouchers,
 * then, only when there are any, a second divider row and the used or expired vouchers. refresh()
 * sends two getVouchersByUser requests, one per section, each with a network listener and a cache
 * listener; each callback stores its list and count in the adapter's fields, calls
 * notifyDataSetChanged, then checkToStartDetailVoucher. getItemCount, getItemViewType and
 * onBindViewHolder all map a row index onto those counts in the same way. Tapping a row or its use
 * button swaps in a detail or input fragment through the activity manager. The static STRING_CACHE
 * slots are filled on first use and shared by every adapter instance.
 */
package com.samsung.android.loyalty.ui.voucher;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.voucher.VoucherHttpClient;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherContainerVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The view type is a layout resource id, so onCreateViewHolder can inflate it directly. Only two
 * layouts occur: divider rows and voucher item rows.
 */
public class VoucherRecyclerViewAdapter extends RecyclerView.Adapter<VoucherViewHolder> {


    /**
     * Number of header rows before the first available voucher, at position 0.
     */
    public static final int A_NUMBER_OF_HEADER_COUNT = 1;
    /**
     * Number of divider rows between the two sections. It counts toward positions only when at
     * least one unavailable voucher exists.
     */
    private static final int A_NUMBER_OF_DIVIDER_COUNT = 1;
    /**
     * Both requests ask for page 1 of this size, so each section lists at most the first 200
     * vouchers the server returns.
     */
    private static final int VOUCHER_PAGE_SIZE = 200;
    private static final int VOUCHER_PAGE_NUM = 1;
    // Lazily filled cache of decoded string constants
    public static final String[] STRING_CACHE = new String[9];
    /**
     * Taken once from the fragment in the constructor. It is used for strings, colours, Picasso
     * and toasts.
     */
    private Context mContext;
    private BaseActivityManager mBaseActivityManager;
    /**
     * Non-null once an available-voucher response or cache hit arrives, or once adduserVoucherItem
     * runs. While it is null, getItemCount returns 1 and onBindViewHolder binds only the header,
     * so the unavailable rows stay hidden even if they arrived first.
     */
    private UserVoucherContainerVO mUserVoucherAvailableContainer;
    /**
     * Same object as the container's userVoucher list when it is set by refresh. Its size must
     * stay equal to mAvailableCount, which every position calculation uses.
     */
    private ArrayList<UserVoucherVO> mUserVoucherAvailableList;
    private int mAvailableCount;
    /**
     * Read only for positions past the second divider, which exist only when mUnavailableCount is
     * above zero.
     */
    private ArrayList<UserVoucherVO> mUserVoucherUnavailableList;
    private int mUnavailableCount;
    /**
     * Same object as the constructor argument, cast so usabilityLog and getActivity can be
     * reached. Passing a BaseFragment that is not a LoyaltyBaseFragment fails with
     * ClassCastException.
     */
    private LoyaltyBaseFragment mBaseFragment;

    /**
     * Caches the activity manager and context at construction, so the fragment must already be
     * attached when the adapter is built.
     */
    public VoucherRecyclerViewAdapter(BaseFragment fragment) {
        super();
        mBaseActivityManager = fragment.getBaseActivityManager();
        mContext = fragment.getContext();
        mBaseFragment = (LoyaltyBaseFragment) fragment;
    }

    // XORs the chars in place with a repeating key
    static char[] xorDecode(char[] chars, char[] key) {
        // keyIndex cycles through the key while index walks chars. For example, a 3-char array
        // with a 2-char key uses key positions 0, 1, 0. The key must be non-empty whenever chars
        // is non-empty, or key[0] throws. The array is changed in place and also returned.
        int keyIndex = 0;
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key[keyIndex] ^ chars[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }


    /**
     * viewType is whatever getItemViewType returned, which is either the divider or the item
     * layout id. The row is inflated against parent without attaching it, as RecyclerView
     * requires.
     */
    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new VoucherViewHolder(view);
    }

    /**
     * Position layout, for example with 3 available and 2 unavailable vouchers: 0 is the header, 1
     * to 3 are available, 4 is the divider, and 5 to 6 are unavailable. Every visual property is
     * set again on each bind because RecyclerView reuses holders, so a dimmed, expired-style row
     * could otherwise carry its state into an available row.
     */
    @Override
    public void onBindViewHolder(final VoucherViewHolder holder, int i) {
        // The header is bound before the null check so it shows even before any data arrives. With
        // data present, position 0 matches none of the later branches, since mAvailableCount + 1
        // is at least 1.
        if (i == 0) {
            final String VOUCHER_TEXT = mContext.getString(R.string.voucher_n_vouchers_available);
            holder.getDividerTextView().setText(VOUCHER_TEXT);
            holder.itemView.setOnClickListener(null);
        }
        // Without the available container, no voucher rows are counted, so nothing beyond the
        // header can be bound.
        if (mUserVoucherAvailableContainer == null) {
            return;
        }
        if (i > 0 && i < mAvailableCount + 1) {
            // Hidden by default. The two checks below make it visible only for qualifying
            // vouchers, so a reused holder does not keep a visible button.
            holder.getUseButton().setVisibility(View.GONE);
            // Row 1 maps to list index 0, because of the single header row.
            final UserVoucherVO userVoucher = mUserVoucherAvailableList.get(i - 1);
            // Slots 2 to 4 hold the first use type, the excluded confirm code type and the usable
            // status. They are filled once and reused on every later bind.
            String useType = STRING_CACHE[2];
            if (useType == null) {
                useType = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[2] = useType;
            }
            String excludedCodeType = STRING_CACHE[3];
            if (excludedCodeType == null) {
                excludedCodeType = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[3] = excludedCodeType;
            }
            String usableStatus = STRING_CACHE[4];
            if (usableStatus == null) {
                usableStatus = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[4] = usableStatus;
            }
            // The button needs all four conditions: matching type, a non-null confirm code type
            // that differs (ignoring case) from the excluded one, and matching status. type and
            // status are compared with equals, so they must be non-null here.
            if (userVoucher.type.equals(useType) && userVoucher.confirmCodeType != null && !userVoucher.confirmCodeType.equalsIgnoreCase(excludedCodeType) && userVoucher.status.equals(usableStatus)) {
                holder.getUseButton().setVisibility(View.VISIBLE);
                holder.getUseButton().setOnClickListener(new View.OnClickListener() {
                    // Each click listener has its own one-slot cache and its own decode copy, so
                    // the argument is built at most once per listener object.
                    private final String[] localStrings = new String[1];

                    char[] xorDecode(char[] chars, char[] key) {
                        int keyIndex = 0;
                        for (int index = 0; index < chars.length; index++) {
                            chars[index] = (char) (key[keyIndex] ^ chars[index]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return chars;
                    }

                    @Override
                    public void onClick(View v) {
                        String inputArgument = localStrings[0];
                        if (inputArgument == null) {
                            inputArgument = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[0] = inputArgument;
                        }
                        // Opens the input fragment with mode 6, the argument and this voucher,
                        // replaces the current fragment, and records the use-button interaction.
                        final VoucherInputFragment voucherInputFragment = VoucherInputFragment.newInstance(6, inputArgument, userVoucher);
                        startFragment(voucherInputFragment);
                        mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_VOUCHER_MAIN_FRAGMENT_USE);
                    }
                });
            }
            // Same rule as above with a second type, reusing the excluded code type and usable
            // status. If both checks pass, this listener replaces the earlier one.
            String secondUseType = STRING_CACHE[5];
            if (secondUseType == null) {
                secondUseType = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[5] = secondUseType;
            }
            if (userVoucher.type.equals(secondUseType) && userVoucher.confirmCodeType != null && !userVoucher.confirmCodeType.equalsIgnoreCase(excludedCodeType) && userVoucher.status.equals(usableStatus)) {
                holder.getUseButton().setVisibility(View.VISIBLE);
                holder.getUseButton().setOnClickListener(new View.OnClickListener() {
                    private final String[] localStrings = new String[1];

                    char[] xorDecode(char[] chars, char[] key) {
                        int keyIndex = 0;
                        for (int index = 0; index < chars.length; index++) {
                            chars[index] = (char) (key[keyIndex] ^ chars[index]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return chars;
                    }

                    @Override
                    public void onClick(View v) {
                        String inputArgument = localStrings[0];
                        if (inputArgument == null) {
                            inputArgument = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[0] = inputArgument;
                        }
                        // This path passes mode 4, and unlike the first branch it logs no
                        // usability event.
                        final VoucherInputFragment voucherInputFragment = VoucherInputFragment.newInstance(4, inputArgument, userVoucher);
                        startFragment(voucherInputFragment);
                    }
                });
            }
            holder.getTitleTextView().setText(userVoucher.title);
            holder.getModelTextView2().setText(userVoucher.applicableDeviceDescription);
            // Keeps only the first ten characters of the end date. A shorter value throws
            // StringIndexOutOfBoundsException.
            holder.getExpiredDateTextView2().setText(userVoucher.userValidityTermEnd.substring(0, 10));
            // NO_CACHE skips Picasso's memory cache on load and NO_STORE keeps the result out of
            // it. fit() scales to the ImageView's size, which the unavailable branch below does
            // not do.
            Picasso.with(mContext).load(userVoucher.imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).fit().into(holder.getMainImageView());
            // Available rows clear every expired or used marker a reused holder may still show.
            holder.getVoucherExpiredOverlay().setVisibility(View.INVISIBLE);
            holder.getExpiredImageView().setVisibility(View.INVISIBLE);
            holder.getExpiredTextView().setVisibility(View.INVISIBLE);
            holder.getUsedTextView().setVisibility(View.INVISIBLE);
            // Available rows use the first background and the normal title and subtitle colours.
            // Unavailable rows use the dim variants.
            holder.getVoucherItemContainer().setBackgroundResource(R.drawable.coupon_list_01_bg);
            holder.getTitleTextView().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherTitleText));
            holder.getModelTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
            holder.getModelTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
            holder.getExpiredDateTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
            holder.getExpiredDateTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
            // The whole row opens the detail fragment for this voucher and logs the item-select
            // interaction.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final VoucherDetailFragment voucherDetailFragment = VoucherDetailFragment.newInstance(userVoucher);
                    startFragment(voucherDetailFragment);
                    mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_VOUCHER_MAIN_FRAGMENT_ITEM_SELECT);
                }
            });
        } else if (i == mAvailableCount + 1) {
            final String VOUCHER_USED_AND_EXPIRED_TEXT = mContext.getString(R.string.voucher_used_and_expired_vouchers);
            holder.getDividerTextView().setText(VOUCHER_USED_AND_EXPIRED_TEXT);
            holder.itemView.setOnClickListener(null);
        } else if (i >= mAvailableCount + A_NUMBER_OF_DIVIDER_COUNT + A_NUMBER_OF_HEADER_COUNT) {
            // Subtracts the available rows, the divider and the header. For example, with 3
            // available, position 5 gives 5 - 3 - 1 - 1 = 0.
            final UserVoucherVO userVoucher = mUserVoucherUnavailableList.get(i - mAvailableCount - A_NUMBER_OF_DIVIDER_COUNT - A_NUMBER_OF_HEADER_COUNT);
            holder.getUseButton().setVisibility(View.GONE);
            holder.getTitleTextView().setText(userVoucher.title);
            holder.getModelTextView2().setText(userVoucher.applicableDeviceDescription);
            holder.getExpiredDateTextView2().setText(userVoucher.userValidityTermEnd.substring(0, 10));
            // Loaded without fit(), so the image keeps its natural size within the view's scale
            // settings.
            Picasso.with(mContext).load(userVoucher.imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.getMainImageView());
            // Every unavailable row gets the overlay and expired image. At most one of the expired
            // or used labels is then turned on by status.
            holder.getVoucherExpiredOverlay().setVisibility(View.VISIBLE);
            holder.getExpiredImageView().setVisibility(View.VISIBLE);
            holder.getExpiredTextView().setVisibility(View.INVISIBLE);
            holder.getUsedTextView().setVisibility(View.INVISIBLE);
            String expiredStatus = STRING_CACHE[6];
            if (expiredStatus == null) {
                expiredStatus = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[6] = expiredStatus;
            }
            // An expired status shows the expired label. Otherwise a used status shows the used
            // label. Any other status leaves both labels hidden.
            if (userVoucher.status.equals(expiredStatus)) {
                holder.getExpiredTextView().setVisibility(View.VISIBLE);
            } else {
                String usedStatus = STRING_CACHE[7];
                if (usedStatus == null) {
                    usedStatus = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[7] = usedStatus;
                }
                if (userVoucher.status.equals(usedStatus)) {
                    holder.getUsedTextView().setVisibility(View.VISIBLE);
                }
            }

            holder.getVoucherItemContainer().setBackgroundResource(R.drawable.coupon_list_02_bg);
            holder.getTitleTextView().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherTitleDimText));
            holder.getModelTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
            holder.getModelTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
            holder.getExpiredDateTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
            holder.getExpiredDateTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final VoucherDetailFragment voucherDetailFragment = VoucherDetailFragment.newInstance(userVoucher);
                    startFragment(voucherDetailFragment);
                    mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_VOUCHER_MAIN_FRAGMENT_ITEM_SELECT);
                }
            });
        }
    }

    /**
     * Follows the same boundaries as onBindViewHolder: position 0 and mAvailableCount + 1 are
     * dividers, and everything else is an item. The final else also covers positions past
     * getItemCount, which RecyclerView does not request.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.voucher_main_divider;
        } else if (position > 0 && position < mAvailableCount + 1) {
            return R.layout.voucher_main_item;
        } else if (position == mAvailableCount + 1) {
            return R.layout.voucher_main_divider;
        } else {
            return R.layout.voucher_main_item;
        }
    }

    /**
     * Header plus both sections, plus the divider only when the unavailable section has rows. With
     * 3 available and 0 unavailable the count is 4, and with 3 and 2 it is 7.
     */
    @Override
    public int getItemCount() {
        // Before available data, only the header row is shown, whatever unavailable data has
        // arrived.
        if (mUserVoucherAvailableContainer == null) {
            return 1;
        } else if (mUnavailableCount > 0) {
            return mAvailableCount + mUnavailableCount + A_NUMBER_OF_HEADER_COUNT + A_NUMBER_OF_DIVIDER_COUNT;
        } else {
            return mAvailableCount + mUnavailableCount + A_NUMBER_OF_HEADER_COUNT;
        }
    }

    /**
     * Fires two independent requests, one per section, using query strings from slots 0 and 1.
     * Callbacks can come in any order, and each one repaints on its own, so a cache hit may be
     * followed by a network result for the same section.
     */
    public void refresh() {
        String availableQuery = STRING_CACHE[0];
        if (availableQuery == null) {
            availableQuery = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = availableQuery;
        }
        // The network listener comes first and the cache listener second. Both write the same
        // three fields, so whichever arrives last wins.
        VoucherHttpClient.getInstance().getVouchersByUser(availableQuery, VOUCHER_PAGE_SIZE, VOUCHER_PAGE_NUM, new BaseListener<UserVoucherContainerVO>() {
                    // Two slots, for the log prefix and separator, filled on first failure.
                    private final String[] localStrings = new String[2];

                    char[] xorDecode(char[] chars, char[] key) {
                        int keyIndex = 0;
                        for (int index = 0; index < chars.length; index++) {
                            chars[index] = (char) (key[keyIndex] ^ chars[index]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return chars;
                    }

                    @Override
                    public void onFail(ErrorCode errorCode, String errorMessage) {
                        String prefix = localStrings[0];
                        if (prefix == null) {
                            prefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[0] = prefix;
                        }
                        String separator = localStrings[1];
                        if (separator == null) {
                            separator = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[1] = separator;
                        }
                        // Logs the error code and message, then calls ToastUtil.debug with the
                        // generic server-error string. The adapter's lists are left unchanged, so
                        // rows already shown stay.
                        Log.debug(prefix + errorCode + separator + errorMessage);
                        ToastUtil.debug(mContext, R.string.loyalty_server_error_occurred, 0);
                    }

                    @Override
                    public void onSuccess(BaseResponseVO.Result result, UserVoucherContainerVO data) {
                        // A null body is ignored and earlier data stays. data.userVoucher must be
                        // non-null, since its size is read.
                        if (data == null) {
                            return;
                        }
                        // Setting the container is what lets getItemCount and onBindViewHolder go
                        // past the header.
                        mUserVoucherAvailableContainer = data;
                        mUserVoucherAvailableList = data.userVoucher;
                        mAvailableCount = data.userVoucher.size();
                        notifyDataSetChanged();
                        // Runs after every data update so a voucher id passed to the activity can
                        // be opened as soon as a list containing it has loaded.
                        checkToStartDetailVoucher();
                    }
                },
                new NetworkCacheListener<UserVoucherContainerVO>() {
                    private final String[] localStrings = new String[2];

                    char[] xorDecode(char[] chars, char[] key) {
                        int keyIndex = 0;
                        for (int index = 0; index < chars.length; index++) {
                            chars[index] = (char) (key[keyIndex] ^ chars[index]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return chars;
                    }

                    @Override
                    public void onCache(UserVoucherContainerVO vouchers) {
                        // A missing cache entry leaves the fields untouched, so the network
                        // callback alone fills them.
                        if (vouchers == null) {
                            return;
                        }
                        mUserVoucherAvailableContainer = vouchers;
                        mUserVoucherAvailableList = vouchers.userVoucher;
                        mAvailableCount = vouchers.userVoucher.size();
                        String countLabel = localStrings[0];
                        if (countLabel == null) {
                            countLabel = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[0] = countLabel;
                        }
                        Log.debug(countLabel + mAvailableCount);
                        String listLabel = localStrings[1];
                        if (listLabel == null) {
                            listLabel = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[1] = listLabel;
                        }
                        Log.debug(listLabel + mUserVoucherAvailableList.toString());
                        notifyDataSetChanged();
                        checkToStartDetailVoucher();
                    }
                }
        );

        // The second request fills the used and expired section. It never sets the container, so
        // these rows appear only once the available request has also delivered.
        String unavailableQuery = STRING_CACHE[1];
        if (unavailableQuery == null) {
            unavailableQuery = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[1] = unavailableQuery;
        }
        // Success replaces the unavailable list and count. Failure logs and toasts the same way as
        // the first request.
        VoucherHttpClient.getInstance().getVouchersByUser(unavailableQuery, VOUCHER_PAGE_SIZE, VOUCHER_PAGE_NUM, new BaseListener<UserVoucherContainerVO>() {
                    private final String[] localStrings = new String[2];

                    char[] xorDecode(char[] chars, char[] key) {
                        int keyIndex = 0;
                        for (int index = 0; index < chars.length; index++) {
                            chars[index] = (char) (key[keyIndex] ^ chars[index]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return chars;
                    }

                    @Override
                    public void onFail(ErrorCode errorCode, String errorMessage) {
                        String prefix = localStrings[0];
                        if (prefix == null) {
                            prefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[0] = prefix;
                        }
                        String separator = localStrings[1];
                        if (separator == null) {
                            separator = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[1] = separator;
                        }
                        Log.debug(prefix + errorCode + separator + errorMessage);
                        ToastUtil.debug(mContext, R.string.loyalty_server_error_occurred, 0);
                    }

                    @Override
                    public void onSuccess(BaseResponseVO.Result result, UserVoucherContainerVO data) {
                        if (data == null) {
                            return;
                        }
                        // mUnavailableCount going from 0 to above 0 adds both these rows and the
                        // second divider to getItemCount.
                        mUserVoucherUnavailableList = data.userVoucher;
                        mUnavailableCount = data.userVoucher.size();
                        notifyDataSetChanged();
                        checkToStartDetailVoucher();
                    }
                },
                new NetworkCacheListener<UserVoucherContainerVO>() {
                    private final String[] localStrings = new String[1];

                    char[] xorDecode(char[] chars, char[] key) {
                        int keyIndex = 0;
                        for (int index = 0; index < chars.length; index++) {
                            chars[index] = (char) (key[keyIndex] ^ chars[index]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return chars;
                    }

                    @Override
                    public void onCache(UserVoucherContainerVO vouchers) {
                        if (vouchers == null) {
                            return;
                        }
                        mUserVoucherUnavailableList = vouchers.userVoucher;
                        mUnavailableCount = vouchers.userVoucher.size();
                        String countLabel = localStrings[0];
                        if (countLabel == null) {
                            countLabel = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            localStrings[0] = countLabel;
                        }
                        Log.debug(countLabel + mUnavailableCount);
                        notifyDataSetChanged();
                        checkToStartDetailVoucher();
                    }
                }
        );
    }

    /**
     * Appends one voucher to the available section. An empty container is created first if needed,
     * so getItemCount stops reporting only the header.
     */
    public void adduserVoucherItem(UserVoucherVO userVoucherVO) {
        if (mUserVoucherAvailableContainer == null) {
            mUserVoucherAvailableContainer = new UserVoucherContainerVO();
        }
        // A container from refresh always brings its own list. This branch only matters when no
        // list was ever set.
        if (mUserVoucherAvailableList == null) {
            mUserVoucherAvailableList = new ArrayList<>();
        }
        // When the list came from a response, this also appends to that response container's
        // userVoucher list, because it is the same object.
        mUserVoucherAvailableList.add(userVoucherVO);
        // Keeps the count equal to the list size, which every position calculation relies on.
        mAvailableCount++;
        notifyDataSetChanged();
    }

    /**
     * Linear search of the available list first, then the unavailable list. It returns the first
     * voucher whose voucherId equals the argument, or null when neither list has one or neither
     * list is loaded yet.
     */
    public UserVoucherVO getUserVoucherVO(String voucherId) {
        UserVoucherVO userVoucherVO;
        if (mUserVoucherAvailableList != null) {
            Iterator<UserVoucherVO> iterator = mUserVoucherAvailableList.iterator();
            while (iterator.hasNext()) {
                userVoucherVO = iterator.next();
                // Called on the stored id, so a null argument just fails to match and the method
                // returns null. Each stored voucherId must be non-null.
                if (userVoucherVO.voucherId.equals(voucherId)) {
                    return userVoucherVO;
                }
            }
        }
        if (mUserVoucherUnavailableList != null) {
            Iterator<UserVoucherVO> iterator = mUserVoucherUnavailableList.iterator();
            while (iterator.hasNext()) {
                userVoucherVO = iterator.next();
                if (userVoucherVO.voucherId.equals(voucherId)) {
                    return userVoucherVO;
                }
            }
        }
        return null;
    }

    /**
     * Opens the detail screen for a voucher id carried in the activity's intent, once that voucher
     * appears in either list. It is called after every data update.
     */
    private void checkToStartDetailVoucher() {
        Activity activity = mBaseFragment.getActivity();
        // Skips the lookup when the fragment is detached or its activity is closing, since the
        // intent and fragment swap need a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String voucherIdExtraKey = STRING_CACHE[8];
        if (voucherIdExtraKey == null) {
            voucherIdExtraKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[8] = voucherIdExtraKey;
        }
        // The key comes from slot 8. A missing extra gives null, which getUserVoucherVO never
        // matches.
        String voucherId = mBaseFragment.getActivity().getIntent().getStringExtra(voucherIdExtraKey);
        final UserVoucherVO userVoucherVO = getUserVoucherVO(voucherId);
        // The id may belong to a list that has not arrived yet. A later callback will try again.
        if (userVoucherVO == null) {
            return;
        }
        // Clears the extra before navigating, so later callbacks from the same refresh, or a
        // second refresh, do not open the detail screen again.
        mBaseFragment.getActivity().getIntent().putExtra(voucherIdExtraKey, (String) null);
        final VoucherDetailFragment voucherDetailFragment = VoucherDetailFragment.newInstance(userVoucherVO);
        startFragment(voucherDetailFragment);
    }

    /**
     * Swaps the given fragment into the activity's container view through the manager captured in
     * the constructor. Every navigation in this adapter goes through here.
     */
    private void startFragment(BaseFragment fragment) {
        mBaseActivityManager.replaceFragment(R.id.container, fragment);
    }

}
