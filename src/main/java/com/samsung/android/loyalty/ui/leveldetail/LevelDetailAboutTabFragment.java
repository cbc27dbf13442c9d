/*
 * Shows the "about" page for membership levels. The fragment creates its adapter once per
 * instance, binds it to a ListView, and asks MembershipHttpClient for the level data with a
 * network listener and a cache listener. Both listeners fill the same adapter the same way: first
 * the level list, then one LevelDescVO holding the response's level description. A null network
 * response is turned into a SERVER_ERROR failure, while a null cached response is only logged.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.membership.MembershipHttpClient;
import com.samsung.android.loyalty.network.model.membership.LevelDescVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetLevelResponseVO;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;

public class LevelDetailAboutTabFragment extends BaseFragment {

    /**
     * Held in a field so a fragment whose view is rebuilt reuses this adapter instead of starting
     * with an empty one.
     */
    private LevelDetailAboutArrayAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Null check by exception: the adapter is created only while the field is still null, so
        // later onCreateView calls keep the existing one.
        try {
            mAdapter.getClass();
        } catch (NullPointerException e) {
            mAdapter = new LevelDetailAboutArrayAdapter(getActivity(), R.layout.level_detail_about_tab_page_lv);
        }

        View rootView = inflater.inflate(R.layout.level_detail_about_tab_page_lv, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.levelAboutListView);
        // The list is attached before the request starts, so rows appear as soon as either
        // listener adds data.
        listView.setAdapter(mAdapter);

        // A new request is issued on every onCreateView, so each view rebuild loads the data into
        // the same adapter again.
        MembershipHttpClient.getInstance().getLevel(
                new BaseListener<MembershipGetLevelResponseVO>() {
                    @Override
                    public void onSuccess(BaseResponseVO.Result result, MembershipGetLevelResponseVO membershipGetLevelResponseVO) {

                        // A null body is reported through onFail as SERVER_ERROR, so the adapter
                        // calls below are never reached with null.
                        try {
                            membershipGetLevelResponseVO.getClass();
                        } catch (NullPointerException npe) {
                            onFail(ErrorCode.SERVER_ERROR, "");
                            return;
                        }

                        Log.debug("");

                        mAdapter.add(membershipGetLevelResponseVO.getLevelList());

                        // The description is wrapped as one extra item added after the level list,
                        // so it follows the levels in the adapter.
                        LevelDescVO levelDescVo = new LevelDescVO();
                        levelDescVo.setDescription(membershipGetLevelResponseVO.getLevelDescription());
                        levelDescVo.setDescriptionType("");

                        mAdapter.add(levelDescVo);

                    }

                    @Override
                    public void onFail(ErrorCode errorCode, String result) {

                        Log.error("" + errorCode + "" + result);
                    }
                },
                new NetworkCacheListener<MembershipGetLevelResponseVO>() {
                    @Override
                    public void onCache(MembershipGetLevelResponseVO membershipGetLevelResponseVO) {
                        // Unlike onSuccess, a missing cached response is only logged and onFail is
                        // not called; the network callback can still fill the list.
                        try {
                            membershipGetLevelResponseVO.getClass();
                        } catch (NullPointerException npe) {
                            Log.error("");
                            return;
                        }

                        Log.debug("");

                        mAdapter.add(membershipGetLevelResponseVO.getLevelList());

                        LevelDescVO levelDescVo = new LevelDescVO();
                        levelDescVo.setDescription(membershipGetLevelResponseVO.getLevelDescription());
                        levelDescVo.setDescriptionType("");

                        mAdapter.add(levelDescVo);
                    }
                }
        );

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the toolbar is cleared again each time this tab comes back to
        // the foreground.
        getBaseActivityManager().setToolbarAsEmpty();
    }
}
