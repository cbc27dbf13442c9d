/*
 * Shows one community post and its comments, keyed by a post id that is read from the fragment
 * arguments in onCreate before onCreateView starts loading. callBoardCommentAPI fetches the first
 * page through CommunityClient, and both the cache callback and the network success callback hand
 * the response to setupUI, which builds or refreshes the CommentRecyclerViewAdapter and wires the
 * comment input. A reply target is held in replyItem and, as the parent comment id, in the
 * EditText tag; makeNormalCommentUI clears both. Edit and delete menu items are shown only for
 * posts the server marks deletable and not deleted, and deleting a post also removes its locally
 * saved row from MembersDatabase.
 */
package com.samsung.android.community.ui.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.samsung.android.community.R;
import com.samsung.android.community.constant.ServerResponseConstant;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.community.network.model.community.DeviceInfoVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.network.model.community.GetPostResponseVO;
import com.samsung.android.community.network.model.community.SetCommentResponseVO;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.signin.ICommunitySignInListener;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.pager.CommunityPagerAdapter;
import com.samsung.android.community.ui.pager.IPagerFragment;
import com.samsung.android.community.ui.posting.PostingFragment;
import com.samsung.android.voc.beta.common.database.MembersDatabase;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.Pref;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class DetailFragment extends CommunityBaseFragment implements IPagerFragment {

	/**
	 * Page size sent with every comment-list request; setupUI also uses it as the threshold below
	 * which a newly added comment triggers a scroll to the end of the list.
	 */
	public static final int COUNT_PER_PAGE = 15;

	// caches of decoded strings
	public static final String[] STRINGS = new String[19];
	/**
	 * Each cache below belongs to one group of call sites, and each slot is filled by cachedString
	 * the first time that index is asked for.
	 */
	private static final String[] LOAD_STRINGS = new String[3];
	private static final String[] CACHE_STRINGS = new String[1];
	private static final String[] SEND_STRINGS = new String[2];
	private static final String[] COMMENT_STRINGS = new String[2];
	private static final String[] SIGN_IN_STRINGS = new String[2];
	private static final String[] DELETE_DIALOG_STRINGS = new String[1];
	private static final String[] DELETE_STRINGS = new String[2];
	private static final String[] LAYOUT_STRINGS = new String[1];

	RecyclerView mCommentRecyclerView;
	ProgressBar mDetailLayoutProgressbar;

	/**
	 * Comment chosen as the reply target, or null for a top-level comment; its selected flag is
	 * true only while it is held here.
	 */
	CommentVO replyItem = null;
	private CommentRecyclerViewAdapter mAdapter= null;
	
	// for post
	private GetPostResponseVO mGetPostResponseVO;
	
	// for menu
	private boolean mEnableMenu = false;
	private MenuItem mEditMenuItem;
    private MenuItem mDeleteMenuItem;
	
	/**
	 * A value of -1 means no post is loaded; deleteBoard, initData and onCreateView check for it
	 * before calling the server.
	 */
	private int mPostId = -1;

	/**
	 * Arguments are always set, so newInstance and hasData can call getArguments() without a null
	 * check.
	 */
	public DetailFragment() {
		Bundle bundle = new Bundle();
		setArguments(bundle);
	}

	// Decodes an obfuscated string on first use and keeps it in the given cache.
	private static String cachedString(String[] cache, int index, char[] data, char[] key) {
		// The first call for an index decodes and interns the string, and later calls return the
		// stored instance; decode overwrites the passed data array in place.
		String s = cache[index];
		if (s == null) {
			s = new String(decode(data, key)).intern();
			cache[index] = s;
		}
		return s;
	}

	/**
	 * XORs each char of data with the key char at the same position, wrapping the key index back
	 * to 0; for data of length 5 and key of length 2 the key indices used are 0,1,0,1,0. A
	 * non-empty data array with an empty key would throw on key[0].
	 */
	static char[] decode(char[] data, char[] key) {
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

	/**
	 * Registers a layout listener that runs on every layout pass until the root view is more than
	 * 200 dp taller than this view. It then scrolls the comment list to position, which keeps the
	 * chosen comment visible once the soft keyboard has shrunk the layout. For example, with a
	 * 2000 px root, a 1200 px view and 200 dp equal to 600 px, the difference of 800 triggers the
	 * scroll.
	 */
	private void addViewTreeObserver(final View view, final int position) {
		if (view != null) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int heightDiff = view.getRootView().getHeight() - view.getHeight();
					if (heightDiff > DeviceUtil.pxFromDp(200.0F)) { // if more than 200 dp, it's probably a keyboard...
						Log.debug(cachedString(LAYOUT_STRINGS, 0, "".toCharArray(), new char[]{}) + heightDiff);
						mCommentRecyclerView.scrollToPosition(position);
						// Removing the listener makes the scroll happen once; otherwise every
						// later layout with the keyboard open would jump the list back to this
						// position.
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
	}
	
	/**
	 * Reads the saved sort order from Pref and requests the first page of comments for mPostId.
	 * The cache listener and the success listener both call setupUI, so one request can update the
	 * UI twice, first from the cache and then from the network. isAddedComment is passed through
	 * so setupUI knows whether a comment was just posted.
	 */
	private void callBoardCommentAPI(final View view, final boolean isAddedComment) {
		FragmentActivity activity = getActivity();
		if(activity == null) return;
		
		Pref pref = Pref.getInstance(getActivity());
		String howSort = pref.getString(
			cachedString(STRINGS, 4, "".toCharArray(), new char[]{})
			, cachedString(STRINGS, 5, "".toCharArray(), new char[]{})
		);

		CommunityClient.getInstance().getBoardWithCommentList(
			mPostId
			, COUNT_PER_PAGE
			, howSort
			, new BaseListener<GetBoardWithCommentListResponseVO> () {
			@Override
			public void onSuccess(BaseResponseVO.Result result, GetBoardWithCommentListResponseVO result_data) {
				Log.debug(cachedString(LOAD_STRINGS, 0, "".toCharArray(), new char[]{}));
				
				// A null payload gets only a debug toast and returns without updating the list.
				if(result_data == null){
					ToastUtil.debug(getActivity(), R.string.community_server_error_occurred, Toast.LENGTH_LONG);
					return;
				}
				setupUI(view, result_data, isAddedComment);
			}

			@Override
			public void onFail(ErrorCode code, String error) {
				Log.debug(cachedString(LOAD_STRINGS, 1, "".toCharArray(), new char[]{}) + code
						+ cachedString(LOAD_STRINGS, 2, "".toCharArray(), new char[]{}) + error);
				
				FragmentActivity activity = getActivity();
				if(activity == null) return;

				// Unknown errors are shown as network errors, a missing post gets its own message,
				// and any other code shows only a debug toast.
				if(code == ErrorCode.UNKNOWN_ERROR) {
					ToastUtil.show((Context) activity, R.string.community_network_error_detail, Toast.LENGTH_LONG);
				} else if(code == ErrorCode.CLIENT_ERROR_POST_NOT_EXISTED){
					ToastUtil.show((Context) activity, R.string.community_post_not_found_msg, Toast.LENGTH_LONG);
				} else {
					ToastUtil.debug((Context) activity, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
				}

				// Hides the loading indicator so the screen does not stay in the loading state
				// after a failure.
				mDetailLayoutProgressbar.setVisibility(View.GONE);
			}}, new NetworkCacheListener<GetBoardWithCommentListResponseVO>() {

				@Override
				public void onCache(GetBoardWithCommentListResponseVO cache) {
					// A missing cache entry is ignored, and the network callback will still
					// deliver data.
					if(cache == null){
						return;
					}
					Log.debug(cachedString(CACHE_STRINGS, 0, "".toCharArray(), new char[]{}));
					
					setupUI(view, cache, isAddedComment);
				}
		});
	}
	
	/**
	 * Does nothing for the -1 id. The visible progress bar also acts as a busy flag, so a second
	 * delete request is dropped while one is running. On success the locally saved copy of the
	 * post is removed and control returns either to the previous screen or to the pager.
	 */
	private void deleteBoard(final int postId) {
		if(postId == -1) return;
		if(mDetailLayoutProgressbar.getVisibility() == View.VISIBLE) return;
		
		mDetailLayoutProgressbar.setVisibility(View.VISIBLE);
		
		final MembersDatabase membersDatabaseHelper = MembersDatabase.getInstance(getActivity());
		
		CommunityClient.getInstance().deleteBoard(postId, new BaseListener<Boolean> () {
			@Override
			public void onSuccess(BaseResponseVO.Result result, Boolean result_data) {
				ToastUtil.show(getActivity(), R.string.community_post_deleted, Toast.LENGTH_LONG);
				
				// The database row is removed before the activity check, so the local copy goes
				// even if the fragment has already been detached.
				membersDatabaseHelper.open();
				membersDatabaseHelper.deleteTemporarySaveBoardRaw(postId);
				membersDatabaseHelper.close();
				
				FragmentActivity activity = getActivity();
				if(activity == null) return;
				
				mDetailLayoutProgressbar.setVisibility(View.GONE);

				// Without a pager host the fragment pops itself; inside the pager the pager
				// fragment is told instead.
				if(CommunityPagerAdapter.pagerFragment == null){
					getBaseActivityManager().pressBack();
				}else{
					CommunityPagerAdapter.pagerFragment.notifyBoardDeleted();
				}
			}

			@Override
			public void onFail(ErrorCode code, String error) {
				Log.debug(cachedString(DELETE_STRINGS, 0, "".toCharArray(), new char[]{}) + code
						+ cachedString(DELETE_STRINGS, 1, "".toCharArray(), new char[]{}) + error);
				
				FragmentActivity activity = getActivity();
				if(activity == null) return;
				
				if(code == ErrorCode.UNKNOWN_ERROR) {
					ToastUtil.show((Context) activity, R.string.community_network_error_detail, Toast.LENGTH_LONG);
				} else {
					ToastUtil.debug((Context) activity, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
				}
				
				mDetailLayoutProgressbar.setVisibility(View.GONE);
			}});
	}
	
	/**
	 * Hides the soft keyboard attached to the view's window, and returns quietly if either
	 * argument is null.
	 */
	private void hideKeyboard(Context context, View view) {
		if(context == null || view == null) return;
		
		((InputMethodManager)context.getSystemService(cachedString(STRINGS, 16, "".toCharArray(), new char[]{}))).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Returns the input to top-level comment mode by clearing the text, restoring the normal hint
	 * and nulling the tag that holds the parent comment id. If a reply target exists, its
	 * highlight is cleared and the adapter is refreshed so the list redraws without it.
	 */
	private void makeNormalCommentUI(View view) {
		if(view == null) return;
		
		EditText editText = (EditText)view.findViewById(R.id.comment_edittext);
		editText.setText("");
		editText.setHint(R.string.community_comments_send_edittext_hint);
		editText.setTag(null);

		if(replyItem != null){
			this.replyItem.selected = false;
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			this.replyItem = null;
		}
	}
	
	/**
	 * Stores postId in the Bundle that the constructor already created, so onCreate can read it
	 * later.
	 */
	public static DetailFragment newInstance(int postId) {
		DetailFragment detailFragment = new DetailFragment();
		
		// set post ID
		Bundle bundle = detailFragment.getArguments();
		bundle.putInt(cachedString(STRINGS, 0, "".toCharArray(), new char[]{}), postId);
		
		return detailFragment;
	}

	/**
	 * Applies a loaded response to the screen and returns early if the view, the data or the
	 * activity is gone. It saves the post for the edit action, updates the menu state, then
	 * creates the adapter on first load or refreshes the existing one, and finally wires the
	 * comment input.
	 */
	private void setupUI(View view, GetBoardWithCommentListResponseVO result_data, boolean isAddedComment) {
		if(view == null || result_data == null) return;
		
		FragmentActivity activity = getActivity();
		if(activity == null) return;
		
		mGetPostResponseVO = result_data.postVO;
		
		mDetailLayoutProgressbar.setVisibility(View.GONE);
		
		// action for menu
        mEnableMenu = (
        	(mGetPostResponseVO.ownerFlag == ServerResponseConstant.OwnerFlag.DELETABLE) &&
        	(mGetPostResponseVO.deleteCode == ServerResponseConstant.DeleteCode.NOT_DELETED)
        );
        // setHasOptionsMenu plus invalidateOptionsMenu makes the framework rebuild the menu, and
        // onPrepareOptionsMenu then reads mEnableMenu to set item visibility.
        setHasOptionsMenu(mEnableMenu);
        getActivity().invalidateOptionsMenu(); // call onCreateOptionsMenu
        Log.debug(cachedString(STRINGS, 6, "".toCharArray(), new char[]{}) + mEnableMenu
        		+ cachedString(STRINGS, 7, "".toCharArray(), new char[]{}) + isAddedComment);

        // A null adapter means a first load or a reset by initData, so a new adapter is built from
        // the full response.
        if(mAdapter == null) {
        	Log.debug(cachedString(STRINGS, 8, "".toCharArray(), new char[]{}));
        	mAdapter= new CommentRecyclerViewAdapter(
				getActivity()
				, mPostId
				, this
				, mDetailLayoutProgressbar
				, result_data);

        	mCommentRecyclerView.setAdapter(mAdapter);
        } else {
        	if(isAddedComment){
                // After a comment is posted, only the comment data is replaced, and the post part
                // of the adapter is kept.
                mAdapter.initCommentData(result_data.commentListVO);

    			Pref pref = Pref.getInstance(getActivity());
    			String howSort = pref.getString(
    				cachedString(STRINGS, 4, "".toCharArray(), new char[]{})
    				, cachedString(STRINGS, 5, "".toCharArray(), new char[]{})
    			);
    			Log.debug(cachedString(STRINGS, 9, "".toCharArray(), new char[]{}) + howSort);

    			// Scrolls to the newest item only when the list is shorter than one page and the
    			// saved sort order equals STRINGS[10]. For example, 10 items is below 15, so the
    			// list scrolls to index 9 after a 100 ms delay that lets the new items be laid out
    			// first.
    			if(mAdapter.getItemCount() < COUNT_PER_PAGE) {
        			if(cachedString(STRINGS, 10, "".toCharArray(), new char[]{}).equals(howSort)) {
        				Log.debug(cachedString(STRINGS, 11, "".toCharArray(), new char[]{}));

                		mCommentRecyclerView.postDelayed(new Runnable() {
        					@Override
        					public void run() {
        						mCommentRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        					}
        				}, 100);
        			}
        		}
        	} else {
        		// For a plain reload the adapter gets the whole new response and is set again so
        		// the RecyclerView binds it from the start.
        		mAdapter.setBoardCommentResponseVO(result_data);
                mCommentRecyclerView.setAdapter(mAdapter);
        	}
        }
        
        final ProgressBar commentProgress = (ProgressBar)view.findViewById(R.id.comment_progressbar);
        final Button btnSend = (Button)view.findViewById(R.id.comment_send_button);
        final EditText etSend = (EditText)view.findViewById(R.id.comment_edittext);
        // The send button is enabled only while the input holds at least one character.
        etSend.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				btnSend.setEnabled(!TextUtils.isEmpty(s));
			}

			@Override
			public void afterTextChanged(Editable s) {}
        });
        // setOnClickListener replaces any earlier handler, so only the newest setupUI call decides
        // what a click does. Empty text shows a toast, and a visible comment progress bar means a
        // send is already running, so the click is ignored.
        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(etSend.getText())) {
                    ToastUtil.show(getActivity(), R.string.community_board_detail_comment_no_text_toast, Toast.LENGTH_SHORT);
                } else if(commentProgress.getVisibility() != View.VISIBLE) {
                
            	commentProgress.setVisibility(View.VISIBLE);
                hideKeyboard(getActivity(), getView());
                
				DeviceInfoVO deviceInfo = new DeviceInfoVO(getActivity());
				Log.debug(deviceInfo.toString());
				
				// Parent id 0 posts a top-level comment; a non-null tag set by makeReplyCommentUI
				// turns the post into a reply.
				int commentParentId = 0;
				if((CommunitySignIn.getInstance()).isSignedIn()) {
	    			if(etSend.getTag() != null){
						commentParentId = (Integer)etSend.getTag();
	    			}
	    			
					String commentContent =
						etSend.getText().toString();
					
					String packageName =
							CommonData.getInstance().getAppContext().getPackageName();
					// Uses a package name from the launching intent's extras when present. Any
					// exception, such as missing extras, keeps the app's own package name.
					try {
						packageName =
							getActivity().getIntent().getExtras().getString(
								cachedString(SEND_STRINGS, 0, "".toCharArray(), new char[]{})
								, packageName
						);
					} catch (Exception e) {
						// keep the app's own package name
					}
					CommunityClient.getInstance().setComment(
						mPostId
						, commentParentId
						, commentContent
						, deviceInfo
						, packageName
						, new BaseListener<SetCommentResponseVO>() {
							@Override
							public void onSuccess(BaseResponseVO.Result result, SetCommentResponseVO result_data) {
								FragmentActivity activity = getActivity();
								if(activity == null) return;

								// Reloads the comment list in added-comment mode, then leaves
								// reply mode and clears the input.
								callBoardCommentAPI(getView(), true);
								commentProgress.setVisibility(View.INVISIBLE);
								makeNormalCommentUI(getView());
							}

							@Override
							public void onFail(ErrorCode code, String error) {
								Log.debug(cachedString(COMMENT_STRINGS, 0, "".toCharArray(), new char[]{}) + code
										+ cachedString(COMMENT_STRINGS, 1, "".toCharArray(), new char[]{}) + error);
								
								// A user who may not post gets a dialog. If the activity is gone,
								// only the progress bar is reset.
								if(code == ErrorCode.CLIENT_ERROR_USER_FORBIDDEN) {
									FragmentActivity activity = getActivity();
									if(activity == null) {
										commentProgress.setVisibility(View.INVISIBLE);
										return;
									}
									
									new AlertDialog.Builder(activity)
									.setMessage(R.string.community_posting_forbidden)
									.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.show();
								} else if(code == ErrorCode.UNKNOWN_ERROR){
									ToastUtil.show(getActivity(), R.string.community_network_error_detail, Toast.LENGTH_SHORT);
								} else if (code == ErrorCode.CLIENT_ERROR_PARENT_COMMENT_NOT_EXISTED){
									makeNormalCommentUI(getView());
								} else {
									ToastUtil.debug(getActivity(), R.string.community_server_error_occurred, Toast.LENGTH_SHORT);
								}
								
								commentProgress.setVisibility(View.INVISIBLE);
							}});
				}else{
					// When the user is not signed in, sign-in starts and the comment is not sent;
					// failure or abort hides the comment progress bar again.
					CommunitySignIn.getInstance().startSignIn(
						new ICommunitySignInListener() {
							@Override
							public void onFail() {
								Log.debug(cachedString(SIGN_IN_STRINGS, 0, "".toCharArray(), new char[]{}));
								commentProgress.setVisibility(View.GONE);
							}

							@Override
							public void onAbort() {
								Log.debug(cachedString(SIGN_IN_STRINGS, 1, "".toCharArray(), new char[]{}));
								commentProgress.setVisibility(View.GONE);
							}
					});
				}
                }

				// Logged on every click of the send button, including clicks with empty text or
				// while a send is running.
				usabilityLog(
					UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_SEND
					, new String[]{cachedString(SEND_STRINGS, 1, "".toCharArray(), new char[]{})}
					, new String[]{Integer.toString(mPostId)}
				);
			}
        });

	}

	/**
	 * Makes the toolbar the action bar and picks the beta title when the OS beta mode flag is set.
	 */
	private void updateActionBarTitle() {
		getBaseActivityManager().setToolbarAsActionBar();
    	getBaseActivityManager().setTitle(
    		getString(CommonData.getInstance().isOsBetaMode() ?
    			R.string.community_title_beta : R.string.community_title));
	}
    
	@Override
	protected UserEventLog.ScreenID getUserEventLogScreenID() {
		return UserEventLog.ScreenID.COMM_DETAIL_FRAGMENT;
	}
	
	/**
	 * True when the arguments hold a post id other than -1.
	 */
	public boolean hasData() {
		return (getArguments().getInt(cachedString(STRINGS, 0, "".toCharArray(), new char[]{}), -1) != -1);
	}

	/**
	 * Switches this fragment to the post in bundle. The adapter is cleared first so setupUI builds
	 * a fresh one for the new post. The id is written back into the arguments so that hasData and
	 * onCreate read the same value. A null bundle leaves mPostId at -1 and skips loading, and the
	 * input is always reset to top-level mode.
	 */
	public void initData(Bundle bundle) {
		View view = getView();
		if(view == null) return;

		FragmentActivity activity = getActivity();
		if(activity == null) return;
		
		mAdapter = null;
		mCommentRecyclerView.setAdapter(mAdapter);
		
		if(bundle == null){
            Log.error(this, cachedString(STRINGS, 3, "".toCharArray(), new char[]{}));
            mPostId = -1;
		}else{
			mPostId = bundle.getInt(cachedString(STRINGS, 0, "".toCharArray(), new char[]{}), -1);
			
            getArguments().putInt(cachedString(STRINGS, 0, "".toCharArray(), new char[]{}), mPostId);
    		Log.debug(this, cachedString(STRINGS, 2, "".toCharArray(), new char[]{}) + mPostId);
		}
        
        if(mPostId != -1){
    		callBoardCommentAPI(getView(), false);
        }
        makeNormalCommentUI(getView());	
	}
	
	/**
	 * Enters reply mode for commentVO: any earlier target is unselected, the new one is
	 * highlighted, and its id is stored in the input tag. Then the keyboard is forced open and a
	 * layout listener scrolls to position once the keyboard shows. Requires mAdapter to be set,
	 * because it is used without a null check.
	 */
	public void makeReplyCommentUI(int position, CommentVO commentVO) {
		View view = getView();
		if(view != null){
			if(replyItem != null) {
				replyItem.selected = false;
			}
			replyItem = commentVO;
			replyItem.selected = true;
			mAdapter.notifyDataSetChanged();
			
			Log.debug(cachedString(STRINGS, 17, "".toCharArray(), new char[]{}) + position
					+ cachedString(STRINGS, 18, "".toCharArray(), new char[]{}) + replyItem.id);
			
			EditText editText = (EditText)view.findViewById(R.id.comment_edittext);
			editText.setHint(R.string.community_comments_reply_hint);
			editText.setTag(new Integer(replyItem.id));
			
			((InputMethodManager)getActivity().getSystemService(cachedString(STRINGS, 16, "".toCharArray(), new char[]{}))).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			addViewTreeObserver(view, position);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Keeps the soft keyboard hidden when the screen first appears.
		getActivity().getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Back leaves reply mode first when a parent id is set, otherwise returns the pager to page 0,
	 * and falls back to the default behaviour only when there is no pager. Every press is logged.
	 */
	@Override
	public void onBackPressed() {
		Log.debug("" + CommunityPagerAdapter.pagerFragment);
		EditText editText = (EditText)getView().findViewById(R.id.comment_edittext);
		if(editText.getTag() != null){
			makeNormalCommentUI(getView());
		}else if(CommunityPagerAdapter.pagerFragment != null){
			CommunityPagerAdapter.pagerFragment.setPagerSelection(0);
		}else{
			super.onBackPressed();
		}
		
		usabilityLog(
			UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_BACK
		);
	}

	/**
	 * Runs before onCreateView, so mPostId is ready when the first load starts there.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// get post ID
		Bundle bundle = getArguments();
		if(bundle == null) return;
		mPostId = bundle.getInt(cachedString(STRINGS, 0, "".toCharArray(), new char[]{}), -1);
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.board_detail_menu, menu);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Publishes this instance through a static field on CommunityPagerAdapter.
		CommunityPagerAdapter.detailFragment = this;

		Log.debug(cachedString(STRINGS, 1, "".toCharArray(), new char[]{}));
		
		View view = inflater.inflate(R.layout.detail_fragment, container, false);
		setSingleLayerTouchListener(view);

        mCommentRecyclerView = (RecyclerView)view.findViewById(R.id.community_recycler_view);
        mCommentRecyclerView.setHasFixedSize(true);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turning off nested scrolling lets the parent layout handle scrolling of the comment
        // list.
        mCommentRecyclerView.setNestedScrollingEnabled(false);
		
        mDetailLayoutProgressbar = (ProgressBar)
        	view.findViewById(R.id.detail_layout_progress_bar);

		// get data
        if(mPostId != -1){
    		// Starts the first load with the freshly inflated view, because getView() is still
    		// null at this point.
    		callBoardCommentAPI(view, false);
        }

		updateActionBar();
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
    	// Runs before super.onDestroyView, while getView() still returns the view whose window
    	// token hideKeyboard needs.
    	hideKeyboard(getActivity(), getView());
		
		super.onDestroyView();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit opens PostingFragment with the post id and the loaded post, after hiding this menu.
        // Delete asks for confirmation in a dialog that cannot be dismissed by tapping outside and
        // logs both the opening and the confirmation. The result of super is always returned.
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit) {
				/* May be detail data is not ready then mGetPostResponseVO is null.
				 * So forced check mGetPostResponseVO.
				 */ 
	        	if(mGetPostResponseVO != null) {
		    		setHasOptionsMenu(false);
		            getActivity().invalidateOptionsMenu(); // call onCreateOptionsMenu
		        	
			        Bundle bundle = new Bundle();
					bundle.putInt(cachedString(STRINGS, 13, "".toCharArray(), new char[]{}), mPostId);
					bundle.putSerializable(cachedString(STRINGS, 14, "".toCharArray(), new char[]{}), mGetPostResponseVO);
			
					PostingFragment postingFragment = new PostingFragment();
					postingFragment.setArguments(bundle);
			        getBaseActivityManager().replaceFragment(R.id.community_container, postingFragment);
	
			        usabilityLog(
			        	UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_EDIT
			        	, new String[]{cachedString(STRINGS, 15, "".toCharArray(), new char[]{})}
			        	, new String[]{Integer.toString(mPostId)}
					);
	        	}
        } else if (itemId == R.id.action_delete) {
        		new AlertDialog.Builder(getActivity())
        			.setMessage(getString(R.string.community_delete_board_dialog_content))
        			.setPositiveButton(getString(R.string.community_board_detail_menu_delete), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteBoard(mPostId);
							
							usabilityLog(
								UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_DELETE_DONE
								, new String[]{cachedString(DELETE_DIALOG_STRINGS, 0, "".toCharArray(), new char[]{})}
								, new String[]{Integer.toString(mPostId)}
							);
						}
        			})
        			.setNegativeButton(getString(R.string.dialog_cancel), null)
        			.setCancelable(false)
        			.create().show();
        		
        		usabilityLog(
        			UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_DELETE
        			, new String[]{cachedString(STRINGS, 15, "".toCharArray(), new char[]{})}
        			, new String[]{Integer.toString(mPostId)}
				);
    	}
        
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onPageSelected() {
		updateActionBarTitle();
	}
	
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	
		Log.debug(cachedString(STRINGS, 12, "".toCharArray(), new char[]{}));
    	
		// Both items follow mEnableMenu, which setupUI sets from the server's owner and delete
		// flags.
		mEditMenuItem = menu.findItem(R.id.action_edit);
    	if (mEditMenuItem != null) {
    		mEditMenuItem.setVisible(mEnableMenu);
    	}
        mDeleteMenuItem = menu.findItem(R.id.action_delete);
        if (mDeleteMenuItem != null) {
        	mDeleteMenuItem.setVisible(mEnableMenu);
        }
    }

    /**
     * Inside the pager, the pager fragment owns the action bar, so it is asked to update;
     * otherwise this fragment sets its own title.
     */
    void updateActionBar() {
		if(CommunityPagerAdapter.pagerFragment == null){
			updateActionBarTitle();
		}else{
			CommunityPagerAdapter.pagerFragment.requestActionbarUpdate();
		}
    }
}
