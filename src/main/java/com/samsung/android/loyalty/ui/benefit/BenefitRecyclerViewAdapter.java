/*
 * Shows a list of benefits under a fixed header row and opens a detail screen for a chosen
 * benefit. The constructor starts one request for page 1 of up to 200 benefits, with a success
 * callback and a cache callback. Each callback replaces the list, refreshes the view and then
 * calls addBenefitDetailFragment. That method opens the detail fragment when the hosting
 * activity's intent names an offer id that matches a loaded item. Adapter position 0 is always the
 * header, so item rows map to list index position minus one. The click handler, the binder and the
 * item count all rely on that offset.
 */
package com.samsung.android.loyalty.ui.benefit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.benefit.BenefitHttpClient;
import com.samsung.android.loyalty.network.model.benefit.BenefitListVO;
import com.samsung.android.loyalty.network.model.benefit.BenefitVO;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BenefitRecyclerViewAdapter extends RecyclerView.Adapter<BenefitRecyclerViewHolder> {
    private final static int BENEFIT_PAGE_NUM = 1;
    private final static int BENEFIT_PAGE_SIZE = 200;

    // Lazily decoded keys used for the intent extra and the detail bundle
    public static final String[] KEY_CACHE = new String[3];
    // Lazily decoded bundle keys used when an item is clicked
    static final String[] ITEM_CLICK_KEY_CACHE = new String[2];

    private ArrayList<BenefitVO> mBenefitList = new ArrayList<>();
    private Context mContext;
    private LoyaltyBaseFragment mBaseFragment;

    /**
     * The cast requires the fragment passed in to be a LoyaltyBaseFragment.
     */
    BenefitRecyclerViewAdapter(Context context, BaseFragment baseFragment) {
        mContext = context;
        mBaseFragment = (LoyaltyBaseFragment) baseFragment;

        BenefitHttpClient.getInstance().getBenefitList(BENEFIT_PAGE_NUM, BENEFIT_PAGE_SIZE, new BaseListener<BenefitListVO>() {
            @Override
            public void onSuccess(BaseResponseVO.Result result, BenefitListVO benefitListVO) {
                try {
                    // Calling getClass serves as a null check: a null response throws here and
                    // takes the catch branch.
                    benefitListVO.getClass();
                } catch (NullPointerException e) {
                    // The empty-state view is shown only while the activity is alive and the
                    // fragment still has a view, since the callback may arrive after either is
                    // gone.
                    if (mBaseFragment.getActivity() != null && !mBaseFragment.getActivity().isFinishing()) {
                        if (mBaseFragment.getView() != null) {
                            mBaseFragment.getView().findViewById(R.id.benefit_no_available).setVisibility(View.VISIBLE);
                        }
                    }

                    return;
                }

                // The list is replaced by the response's list rather than merged, so a network
                // result overwrites any cached one shown before it.
                mBenefitList = benefitListVO.benefitList;
                notifyDataSetChanged();

                // A total count of zero shows the empty-state view but still keeps the list that
                // arrived and goes on to the detail check.
                if (benefitListVO.totalCount == 0) {
                    if (mBaseFragment.getActivity() != null && !mBaseFragment.getActivity().isFinishing()) {
                        if (mBaseFragment.getView() != null) {
                            mBaseFragment.getView().findViewById(R.id.benefit_no_available).setVisibility(View.VISIBLE);
                        }
                    }
                }
                addBenefitDetailFragment();
            }

            @Override
            public void onFail(ErrorCode errorCode, String errorMessage) {
                // On failure the current list stays as it is, whether empty or filled from the
                // cache.
                Log.warning(BenefitRecyclerViewAdapter.this, errorMessage);
            }
        }, new NetworkCacheListener<BenefitListVO>() {
            @Override
            public void onCache(BenefitListVO benefitListVO) {
                try {
                    benefitListVO.getClass();
                } catch (NullPointerException e) {
                    // A null cache entry is ignored without showing the empty-state view, leaving
                    // that decision to the network result.
                    return;
                }

                mBenefitList = benefitListVO.benefitList;
                notifyDataSetChanged();
                addBenefitDetailFragment();
            }
        });
    }

    private void addBenefitDetailFragment() {
        if (mBaseFragment.getActivity() == null || mBaseFragment.getActivity().isFinishing()) {
            return;
        }
        // The offer id is read from the launching intent, so a benefit can be opened directly when
        // the screen starts.
        Intent intent = mBaseFragment.getActivity().getIntent();
        String offerIdKey = KEY_CACHE[0];
        if (offerIdKey == null) {
            char[] chars = decodeKey("".toCharArray(),
                    new char[]{});
            offerIdKey = new String(chars).intern();
            KEY_CACHE[0] = offerIdKey;
        }
        String offerId = intent.getStringExtra(offerIdKey);
        try {
            offerId.getClass();
        } catch (NullPointerException e) {
            // Without an offer id extra nothing is opened; after a match the extra is cleared
            // below, so later callbacks end here.
            return;
        }

        // The loop has no break, so each matching item replaces the container and the last match
        // is the one left showing.
        for (BenefitVO item : mBenefitList) {
            if (item.offerId.equals(offerId)) {
                Bundle bundle = new Bundle();
                String benefitVoKey = KEY_CACHE[1];
                if (benefitVoKey == null) {
                    char[] chars = decodeKey("".toCharArray(),
                            new char[]{});
                    benefitVoKey = new String(chars).intern();
                    KEY_CACHE[1] = benefitVoKey;
                }
                bundle.putSerializable(benefitVoKey, item);
                String positionKey = KEY_CACHE[2];
                if (positionKey == null) {
                    char[] chars = decodeKey("".toCharArray(),
                            new char[]{});
                    positionKey = new String(chars).intern();
                    KEY_CACHE[2] = positionKey;
                }
                // The position stored is the index in mBenefitList, the same index the click
                // handler passes, not the adapter position.
                bundle.putInt(positionKey, mBenefitList.indexOf(item));

                BenefitDetailFragment detailFragment = new BenefitDetailFragment();
                detailFragment.setArguments(bundle);
                mBaseFragment.getBaseActivityManager().replaceFragment(R.id.container, detailFragment);

                // Slot 0 was already filled at the start of this method, so the same key is used
                // to clear the extra.
                String clearKey = KEY_CACHE[0];
                if (clearKey == null) {
                    char[] chars = decodeKey("".toCharArray(),
                            new char[]{});
                    clearKey = new String(chars).intern();
                    KEY_CACHE[0] = clearKey;
                }
                // Clearing the extra stops the detail screen from opening again when the cache and
                // network callbacks both arrive.
                mBaseFragment.getActivity().getIntent().putExtra(clearKey, (String) null);

            }
        }

    }

    // XORs the data in place with the repeating key
    static char[] decodeKey(char[] data, char[] key) {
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

    @Override
    public BenefitRecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = layoutInflater.inflate(viewType, parent, false);
        final BenefitRecyclerViewHolder benefitRecyclerViewHolder = new BenefitRecyclerViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = benefitRecyclerViewHolder.getAdapterPosition();
                // This skips the header at 0 and also NO_POSITION (-1), which getAdapterPosition
                // returns while the holder is detached or the data is changing.
                if (pos >= 1) {
                    // Converts to a list index: adapter position 3 maps to mBenefitList index 2.
                    pos -= 1;
                    Bundle bundle = new Bundle();
                    String benefitVoKey = ITEM_CLICK_KEY_CACHE[0];
                    if (benefitVoKey == null) {
                        char[] chars = decodeKey("".toCharArray(),
                                new char[]{});
                        benefitVoKey = new String(chars).intern();
                        ITEM_CLICK_KEY_CACHE[0] = benefitVoKey;
                    }
                    bundle.putSerializable(benefitVoKey, mBenefitList.get(pos));
                    String positionKey = ITEM_CLICK_KEY_CACHE[1];
                    if (positionKey == null) {
                        char[] chars = decodeKey("".toCharArray(),
                                new char[]{});
                        positionKey = new String(chars).intern();
                        ITEM_CLICK_KEY_CACHE[1] = positionKey;
                    }
                    bundle.putInt(positionKey, pos);

                    BenefitDetailFragment detailFragment = new BenefitDetailFragment();
                    detailFragment.setArguments(bundle);
                    mBaseFragment.getBaseActivityManager().replaceFragment(R.id.container, detailFragment);

                    // The usage event is logged only after the detail fragment has been requested.
                    mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_MAIN_FRAGMENT_ITEM_SELECT);
                }
            }
        });
        return benefitRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final BenefitRecyclerViewHolder holder, int position) {
        if (position == 0) {
            String title = mContext.getString(R.string.benefitHeaderDivider);
            holder.dividerTitleView.setText(title);
        } else {
            int pos = position - 1;

            try {
                mBenefitList.getClass();
            } catch (NullPointerException e) {
                return;
            }

            // The holder is the Picasso target and sizes the image view itself once the bitmap
            // arrives. Height 0 in resize keeps the aspect ratio at width 720, and both memory
            // policies stop Picasso from reading or storing this bitmap in its memory cache.
            Picasso.with(mContext).load(mBenefitList.get(pos).listImageUrl)
                    .resize(720, 0)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder);

            boolean isRecommended = (mBenefitList.get(pos).recommendationYn == 1);
            holder.recommendTag.setVisibility(isRecommended ? View.VISIBLE : View.GONE);
            // The space view shows only under the last row: with 4 items, adapter position 4 gives
            // pos 3, which equals size minus 1.
            holder.spaceView.setVisibility((pos == (mBenefitList.size() - 1)) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids are used as view types, so the header and item rows never share a recycled
        // holder.
        if (position == 0) {
            return R.layout.voucher_main_divider;
        } else {
            return R.layout.benefit_list_item;
        }
    }

    @Override
    public int getItemCount() {
        // The count starts at 1 for the header, so the header row is shown even when the list is
        // null or empty.
        int size = 1;
        try {
            mBenefitList.getClass();
        } catch (NullPointerException e) {
            return size;
        }

        size += mBenefitList.size();
        return size;
    }
}
