/*
 * Builds the community "my page" screen. It shows the member's counts of posts, comments,
 * favorites and local drafts, and hosts either a nickname sub-screen or the regular my-page
 * sub-screen in a child container. Cached counts from CommunityMemberData are shown first. Drafts
 * are counted from the local members database, and a server request then overwrites the post,
 * comment and favorite counts and syncs the nickname back into CommunityMemberData. Taps on each
 * count replace the activity's community container with a list screen, and a back press pops the
 * child stack before leaving the screen.
 */
package com.samsung.android.community.ui.mypage;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.community.R;
import com.samsung.android.community.constant.LaunchType;
import com.samsung.android.community.member.CommunityMemberData;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.MyPageInfoGetResponseVO;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.ui.Category;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.pager.CommunityPagerFragment;
import com.samsung.android.voc.beta.common.database.MembersDatabase;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;

public class MyPageFragment extends CommunityBaseFragment {
    public static final String MY_PAGE_ARG = "";
    /**
     * Filled only when the launch intent's launch type is COMMUNITY_APP_FREEBOARD. While it stays
     * empty, onCreateView uses the default category and counts every draft.
     */
    private String packageName = "";
    /**
     * Number of locally saved drafts. It is recomputed in each onCreateView and copied into
     * CommunityMemberData so other screens see the same figure.
     */
    private int mDraftCount =0;

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.COMM_MY_PAGE_FRAGMENT;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.debug("");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug("");
    }

    /**
     * The first child sub-fragment is itself put on the back stack, so a count of one means only
     * that root sub-screen is showing. Popping it would empty the filler, so the back press goes
     * to the parent instead. The usability event is logged on every branch.
     */
    @Override
    public void onBackPressed() {
        Log.debug("");
        if (getChildFragmentManager() != null) {
            if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                getChildFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        } else {
            Log.error("");
            super.onBackPressed();
        }
        usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_PAGE_FRAGMENT_BACK);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.debug("");
        if (getBaseActivityManager() != null) {
            getBaseActivityManager().setTitle(getText(R.string.community_menu_mypage).toString());
        }
        // Runs before the layout is inflated. It makes the toolbar the action bar and drops this
        // fragment's options menu.
        updateActionBarTitle();

        View view = inflater.inflate(R.layout.my_page_fragment, container, false);

        TextView newIconTextView = (TextView) view.findViewById(R.id.community_item_new_icon);
        TextView myPageFavoritesTV = (TextView) view.findViewById(R.id.myPageFavoritesTV);
        TextView myPageWrittenPostsTV = (TextView) view.findViewById(R.id.myPagePostsTV);
        LinearLayout myPageWrittenPostsTVLayout = (LinearLayout) view.findViewById(R.id.myPagePostsTVLayout);
        TextView myPageWrittenCommentsTV = (TextView) view.findViewById(R.id.myPageCommentsTV);
        TextView myPageDraftsTV = (TextView) view.findViewById(R.id.myPageDraftsTV);

        // Wires the optional nickname-deletion button, if the layout has one.
        forTest(view);
        if (getChildFragmentManager() != null) {
            // Adds a sub-fragment only when the child stack is empty. When the view is re-created,
            // for example on returning from another screen, the child stack already holds the
            // sub-screen and no second copy is stacked.
            if(getChildFragmentManager().getBackStackEntryCount() == 0) {
                if (getArguments() != null && getArguments().getBoolean(MY_PAGE_ARG)) {
                    // The flag is cleared before the transaction, so the nickname sub-screen
                    // appears only once. A later view creation with an empty child stack shows
                    // MyPageSubFragment instead.
                    getArguments().putBoolean(MY_PAGE_ARG, false);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.myPageFiller, new NickNameSubFragment(), NickNameSubFragment.class.getName())
                            .addToBackStack((NickNameSubFragment.class.getName()))
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.myPageFiller, new MyPageSubFragment(), MyPageSubFragment.class.getName())
                            .addToBackStack((MyPageSubFragment.class.getName()))
                            .commitAllowingStateLoss();
                }
            }
        } else {
            Log.error("");
        }
        // Shows the last known counts right away; the server callback below replaces them when it
        // succeeds.
        myPageWrittenPostsTV.setText(getString(R.string.communityMyPageListPosts, CommunityMemberData.getInstance().getPostCount()));
        myPageWrittenCommentsTV.setText(getString(R.string.communityMyPageListComments, CommunityMemberData.getInstance().getCommentCount()));
        myPageFavoritesTV.setText(getString(R.string.communityMyPageListFavorites, CommunityMemberData.getInstance().getFavoriteCount()));

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            int launchType = bundle.getInt("", -1);

            if (launchType == LaunchType.COMMUNITY_APP_FREEBOARD) {
                this.packageName = bundle.getString("", "");
                Log.debug("" + this.packageName);
            }
        }

        // Stays -1 when neither the package's category nor the default category exists. It is then
        // sent to the server as the string "-1".
        int testCategoryId = -1;
        // A known package category gives its own id, and drafts are counted only across all ids
        // returned for that package. An unknown package, or no package, falls back to the default
        // category's id and counts every draft row.
        if (packageName != null && packageName.length() != 0) {
            Category category = CategoryManager.getInstance().getCategory(packageName);
            if (category != null) {
                testCategoryId = category.getVO().id;
                mDraftCount = getDraftCount(CategoryManager.getInstance().getCategoryAllIds(packageName));
            } else {
                Log.info("" + packageName + "");
                Category defaultCategory = CategoryManager.getInstance().getCategory("");
                if (defaultCategory != null) {
                    testCategoryId = CategoryManager.getInstance().getCategory("").getVO().id;
                }
                mDraftCount = getDraftCount(null);
            }
        }else {
            Category defaultCategory = CategoryManager.getInstance().getCategory("");
            if (defaultCategory != null) {
                testCategoryId = CategoryManager.getInstance().getCategory("").getVO().id;
            }
            mDraftCount = getDraftCount(null);
        }

        myPageDraftsTV.setText(getString(R.string.communityMyPageListDrafts, mDraftCount));
        // The draft count is set locally only; the server response below does not touch it.
        CommunityMemberData.getInstance().setDraftsCount(mDraftCount);

        // Runs asynchronously, and the callbacks write into views captured from this inflation. If
        // the view is re-created meanwhile, the old views are the ones updated.
        CommunityClient.getInstance().getMypageInfo(String.valueOf(testCategoryId), new BaseListener<MyPageInfoGetResponseVO>() {
            @Override
            public void onFail(ErrorCode errorCode, String errorMessage) {
                Log.error("" + errorCode + "" + errorMessage);
                nickNameToast(R.string.community_server_error_occurred);
            }

            @Override
            public void onSuccess(BaseResponseVO.Result result, MyPageInfoGetResponseVO responseVO) {
                // A success without a body is handled like a server error, so the user sees the
                // same error toast.
                if (responseVO == null) {
                    onFail(ErrorCode.SERVER_ERROR, "");
                    return;
                }
                // The response can arrive after the fragment is detached. getString on a detached
                // fragment throws IllegalStateException, so nothing is updated then.
                if (isAdded()) {
                    myPageWrittenPostsTV.setText(getString(R.string.communityMyPageListPosts, responseVO.getPostCount()));
                    myPageWrittenCommentsTV.setText(getString(R.string.communityMyPageListComments, responseVO.getCommentCount()));
                    myPageFavoritesTV.setText(getString(R.string.communityMyPageListFavorites, responseVO.getFavoriteCount()));

                    CommunityMemberData.getInstance().setPostCount(responseVO.getPostCount());
                    CommunityMemberData.getInstance().setCommentCount(responseVO.getCommentCount());
                    CommunityMemberData.getInstance().setFavoriteCount(responseVO.getFavoriteCount());

                    Log.debug("" + responseVO.getNewCommentCount());
                    // The new-comment icon uses INVISIBLE rather than GONE, so it keeps its space
                    // in the layout whether or not it is shown.
                    if (responseVO.getNewCommentCount() > 0) {
                        newIconTextView.setVisibility(View.VISIBLE);
                    } else {
                        newIconTextView.setVisibility(View.INVISIBLE);
                    }
                    // Any non-empty server nickname ends up stored locally; a mismatch with the
                    // cached value only adds a warning log. An empty or missing server nickname
                    // clears a locally stored one, and does nothing if none is stored.
                    if (responseVO.getNickName() != null && responseVO.getNickName().length() != 0) {
                        if (CommunityMemberData.getInstance().getNickname() != null
                                && CommunityMemberData.getInstance().getNickname().equals(responseVO.getNickName())) {
                            CommunityMemberData.getInstance().setNickname(responseVO.getNickName());
                        } else {
                            Log.warning("");
                            CommunityMemberData.getInstance().setNickname(responseVO.getNickName());
                        }
                    } else if (CommunityMemberData.getInstance().getNickname() != null) {
                        // the server sent no nickname while one is still stored locally
                        Log.error("");
                        CommunityMemberData.getInstance().clearNickname();
                    }
                } else {
                    Log.warning("");
                }
            }
        });

        // Each count opens CommunityPagerFragment on a different tab constant passed in its
        // arguments. For posts the whole row layout takes the tap; for comments and favorites only
        // the text view does.
        myPageWrittenPostsTVLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommunityPagerFragment fragment = new CommunityPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("", CommunityPagerFragment.MYPOST_FRAGMENT);
            fragment.setArguments(bundle);
            getBaseActivityManager().replaceFragment(R.id.community_container, fragment);
            usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_PAGE_FRAGMENT_MY_POST);
            }
        });

        myPageWrittenCommentsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityPagerFragment fragment = new CommunityPagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("", CommunityPagerFragment.MY_COMMENT_FRAGMENT);
                fragment.setArguments(bundle);
                getBaseActivityManager().replaceFragment(R.id.community_container, fragment);
                usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_PAGE_FRAGMENT_MY_COMMENT);
            }
        });

        myPageFavoritesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityPagerFragment fragment = new CommunityPagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("", CommunityPagerFragment.FAVORITES_FRAGMENT);
                fragment.setArguments(bundle);
                getBaseActivityManager().replaceFragment(R.id.community_container, fragment);
                usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_PAGE_FRAGMENT_MY_FAVORITE);
            }
        });

        // Drafts open DraftFragment directly, without pager arguments.
        myPageDraftsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivityManager().replaceFragment(R.id.community_container,new DraftFragment());
                usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_PAGE_FRAGMENT_DRAFT);
            }
        });

        return view;
    }

    /**
     * Opens the members database, counts rows from the temporary-save boards query, then closes
     * the database. A null list counts every row. A list adds one selection argument per id, so
     * ids [3, 7] give arguments {"3", "7"}, and the last four characters are cut from the built
     * clause.
     */
    private int getDraftCount(ArrayList<Integer> categoryIdList) {
        int result = 0;
        MembersDatabase membersDatabase = MembersDatabase.getInstance(getContext());
        membersDatabase.open();

        Cursor cursor;
        if (categoryIdList != null) {
            String where = "";
            ArrayList<String> selectionArgs = new ArrayList<String>();
            for( int categoryId : categoryIdList ) {
                where += "";
                selectionArgs.add( "" + categoryId );
            }
            where = where.substring( 0, where.length() - 4 );
            Log.debug( where );
            cursor = membersDatabase.queryTemporarySaveBoards(null,where,selectionArgs.toArray(new String[selectionArgs.size()]),null);
            // A null cursor leaves the count at 0.
            if (cursor != null) {
                result = cursor.getCount();
            }
        } else {
            cursor = membersDatabase.queryTemporarySaveBoards(null,null,null,null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        }
        membersDatabase.close();
        return result;
    }

    /**
     * Calls getBaseActivityManager() and getActivity() without null checks, so it needs the
     * fragment attached to its activity. invalidateOptionsMenu makes the activity rebuild its menu
     * now that this fragment reports no options menu.
     */
    private void updateActionBarTitle() {
        getBaseActivityManager().setToolbarAsActionBar();
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Shows a long toast with a custom layout. It is skipped when the fragment is not added,
     * because it needs the fragment's context and activity.
     */
    private void nickNameToast(int errorResourceId) {
        if (isAdded()) {
            View layout = LayoutInflater.from(MyPageFragment.this.getContext()).inflate(R.layout.hero_toast_view, null, false);
            final TextView toastText = (TextView) layout.findViewById(R.id.toastText);
            Toast toast = new Toast( MyPageFragment.this.getActivity() );
            toastText.setText( MyPageFragment.this.getActivity().getResources().getString(errorResourceId));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * The button may not be in the layout, so a missing view is ignored. It is enabled only for a
     * signed-in member. A successful server delete clears the cached nickname and disables the
     * button so it cannot be pressed again, while a failure only shows the error toast.
     */
    private void forTest(View view) {
        final Button deleteNick = (Button) view.findViewById(R.id.testDeleteNick);
        if(deleteNick != null) {
            deleteNick.setEnabled(CommunitySignIn.getInstance().isSignedIn());
            deleteNick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityClient.getInstance().deleteNickname(new BaseListener<Boolean>() {
                        @Override
                        public void onFail(ErrorCode errorCode, String errorMessage) {
                            nickNameToast(R.string.community_server_error_occurred);
                        }

                        @Override
                        public void onSuccess(BaseResponseVO.Result result, Boolean aBoolean) {
                            Log.debug("");
                            CommunityMemberData.getInstance().clearNickname();
                            deleteNick.setEnabled(false);
                        }
                    });
                }
            });
        }
    }
}
