/*
 * Shows keyword search results for community posts in a RecyclerView, with a forum spinner, a sort
 * and question-category dialog, and a search field placed in the toolbar. Typing in the field
 * schedules a delayed search through mHandler, while the keyboard's search action runs one at
 * once. Both paths end in SearchResultAdapter.newSearch, which resets paging and calls
 * SearchClient with the keyword, category ids built from mForumCategory and mQuestionCategoryMeta,
 * and a sort string picked from mSortRadioButtonId. Replies come back to onSuccess or onFail,
 * which append rows and call updateList to refresh the count, the empty view, the load-more footer
 * and the refresh spinner. onCreateView must run checkParameter before initCategorySpinner,
 * because the launch type decides which forum list the spinner shows.
 */
package com.samsung.android.community.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.community.R;
import com.samsung.android.community.constant.LaunchType;
import com.samsung.android.community.network.http.search.SearchClient;
import com.samsung.android.community.network.http.search.SearchListener;
import com.samsung.android.community.network.model.community.CategoryVO;
import com.samsung.android.community.network.model.search.SearchResponseVO;
import com.samsung.android.community.network.model.search.SearchedDoc;
import com.samsung.android.community.ui.board.BoardViewHolder;
import com.samsung.android.community.ui.detail.DetailFragment;
import com.samsung.android.community.ui.pager.CommunityPagerAdapter;
import com.samsung.android.community.ui.pager.CommunityPagerFragment;
import com.samsung.android.community.ui.pager.IPagerFragment;
import com.samsung.android.community.util.CountDisplayUtil;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.DelayedClickListener;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends CommunityBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IPagerFragment
{
    /**
     * A forum id of 0 means no forum filter. requestSearch then sends either no category ids or
     * ids looked up by question meta alone.
     */
    public static final int SELECTED_FORUM_CATEGORY_ID_ALL = 0;
    // Lazily decoded strings of this fragment
    public static final String[] STRING_CACHE = new String[11];
    // Lazily decoded strings of the search result adapter
    public static final String[] SEARCH_STRING_CACHE = new String[22];
    /**
     * Starting value of mQuestionCategoryMeta, and the value it returns to whenever a different
     * forum is picked in the spinner.
     */
    public static final String SELECTED_QUESTION_CATEGORY_META_ALL = cachedString(STRING_CACHE, 0, "".toCharArray(), new char[]{});
    public static final String SEARCH_AUTHOR = cachedString(STRING_CACHE, 9, "".toCharArray(), new char[]{});
    public static final String SEARCH_KEYWORD = cachedString(STRING_CACHE, 10, "".toCharArray(), new char[]{});
    private TextView mCountTextView;
    private RecyclerView mRecyclerView;
    private SearchResultAdapter mAdapter = null;
    private Spinner mForumSpinner;
    /**
     * Spinner position drawn as selected by ForumSpinnerAdapter. It is -1 until
     * initCategorySpinner sets 0, and then follows each user selection.
     */
    private int mForumSpinnerSelected = -1;
    /**
     * Categories behind the spinner entries. In community mode entry 0 is the "all" label and
     * entry i maps to element i-1. In app-community mode entry i maps to element i.
     */
    private ArrayList<Category> mCategoryList;
    private ImageView mGoToTopIcon;
    /**
     * Last result of isFirstItemDisplaying. onCreateView reads it to restore the go-to-top icon on
     * a recreated view before any scroll happens.
     */
    private boolean mFirstItemDisplaying = true;
    private View mNoResultTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Id of the checked question radio button. displayQuestionCategory assigns 0 to "all" and 1..n
     * to the children of the selected forum, so id k stands for child k-1.
     */
    private int mQuestionRadioButtonId = 0;
    /**
     * Resource id of the checked sort button, or -1 when none was chosen. requestSearch maps the
     * comment and view ids to their sort strings and every other value to the default sort.
     */
    private int mSortRadioButtonId = -1;
    private View mSearchActionBarView;
    private EditText mSearchEditText;
    /**
     * Question-category meta sent as a filter. It is changed by the order dialog's Done button and
     * reset when the forum changes.
     */
    private String mQuestionCategoryMeta = SELECTED_QUESTION_CATEGORY_META_ALL;
    /**
     * Forum category id used as the search filter. It is set by the spinner listener, or fixed to
     * the single category in app-community mode.
     */
    private int mForumCategory = SELECTED_FORUM_CATEGORY_ID_ALL;
    /**
     * Receives the delayed searches posted by requestSearch(keyword, true). Each call first
     * removes pending what==0 messages, so quick typing ends in one search for the last text, 200
     * ms after the last change.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Starts a fresh search, resetting paging, with the keyword carried in the message
            // bundle.
            mAdapter.newSearch(msg.getData().getString(decodeString("".toCharArray(), new char[]{})));
        }
    };

    // 0: community search, 2: search inside the community of the app given by mPackageName
    private int mLaunchType = 0;
    /**
     * Package name of the target app in app-community mode; stays empty otherwise.
     */
    private String mPackageName = "";

    /**
     * XORs each char of data with a key char taken in cycle and writes the result back into data,
     * so the same array is returned. Example: with 5 chars and a 2-char key, the key indices used
     * are 0, 1, 0, 1, 0.
     */
    static char[] xorDecode(char[] data, char[] key)
    {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            // Wraps the key index so a key shorter than the data repeats from its start.
            if (keyIndex >= key.length)
            {
                keyIndex = 0;
            }
        }
        return data;
    }

    private static String decodeString(char[] data, char[] key)
    {
        // The array passed in is overwritten by the decode. Interning makes equal decoded strings
        // share one instance.
        return new String(xorDecode(data, key)).intern();
    }

    /**
     * Memoizes a decoded string in cache[index]. The first call decodes and stores it; later calls
     * return the stored string and leave data untouched. A null slot counts as not yet decoded.
     */
    private static String cachedString(String[] cache, int index, char[] data, char[] key)
    {
        String s = cache[index];
        if (s == null)
        {
            s = decodeString(data, key);
            cache[index] = s;
        }
        return s;
    }

    /**
     * Reads the launch mode and package name from the host activity's intent extras. Without
     * extras the defaults stay (mode 0, empty name). App-community mode is kept only when the name
     * is non-empty and a category is registered for it; otherwise the mode falls back to 0.
     */
    void checkParameter()
    {
        Bundle args = getActivity().getIntent().getExtras();
        try
        {
            // Calling getClass on a null reference throws NullPointerException. This pattern
            // serves as the null check across the file; here it leaves the defaults in place when
            // there are no extras.
            args.getClass();
        }
        catch (NullPointerException e)
        {
            return;
        }

        // The key comes from slot 7; when it is absent the mode defaults to 0.
        mLaunchType = args.getInt(cachedString(STRING_CACHE, 7, "".toCharArray(), new char[]{}), 0);
        if (mLaunchType == LaunchType.COMMUNITY_APP_FREEBOARD)
        {
            mPackageName = args.getString(cachedString(STRING_CACHE, 8, "".toCharArray(), new char[]{}), "");
            if (mPackageName == null || mPackageName.length() <= 0)
            {
                Log.error(cachedString(STRING_CACHE, 3, "".toCharArray(), new char[]{}));
                mLaunchType = 0;
            }

            // The lookup also runs after the empty-name branch above. A missing category for the
            // name sets community mode as well.
            Category category = CategoryManager.getInstance().getCategory(mPackageName);
            try
            {
                category.getClass();
            }
            catch (NullPointerException e)
            {
                Log.error(cachedString(STRING_CACHE, 4, "".toCharArray(), new char[]{}) + mPackageName);
                mLaunchType = 0;
            }
        }
    }

    /**
     * Hides the soft keyboard for the window holding the given view. It does nothing when either
     * argument is null, as when onPause runs with no view.
     */
    private void hideKeyboard(Context context, View editTextView)
    {
        try
        {
            context.getClass();
            editTextView.getClass();
        }
        catch (NullPointerException e)
        {
            return;
        }

        // The service name comes from slot 1; the result is cast to InputMethodManager.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(cachedString(STRING_CACHE, 1, "".toCharArray(), new char[]{}));
        imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
    }

    /**
     * Builds the spinner labels for community mode: an "all" label first, then the grandchildren
     * of the category found under the slot 5 key. Each grandchild is also appended to
     * mCategoryList in the same order, so label i (i ≥ 1) matches mCategoryList.get(i-1). Example:
     * two children with three children each give 7 labels and 6 categories.
     */
    private ArrayList<String> loadFreeBoardCategorySpinner()
    {
        Category app = CategoryManager.getInstance().getCategory(cachedString(STRING_CACHE, 5, "".toCharArray(), new char[]{}));
        try
        {
            app.getClass();
        }
        catch (NullPointerException e)
        {
            Log.debug(cachedString(STRING_CACHE, 6, "".toCharArray(), new char[]{}));
            // Closes the screen when the root category is missing. The null return makes
            // initCategorySpinner skip the adapter setup.
            getActivity().finish();
            return null;
        }

        ArrayList<String> items = new ArrayList<>();
        items.add(getText(R.string.communityForumCategoryAll).toString());
        for (Category depth0 : app.getChildList())
        {
            for (Category depth2 : depth0.getChildList())
            {
                mCategoryList.add(depth2);
                items.add(depth2.getVO().name);
            }
        }

        return items;
    }

    /**
     * Builds a one-entry spinner for app-community mode. The category found for metaName is the
     * only label and the only element of mCategoryList, so position 0 maps to
     * mCategoryList.get(0). Returns null for a null or empty name or an unknown category.
     */
    private ArrayList<String> loadAppCommunityCategorySpinner(String metaName)
    {
        try
        {
            metaName.getClass();
        }
        catch (NullPointerException e)
        {
            Log.error(cachedString(STRING_CACHE, 3, "".toCharArray(), new char[]{}));
            return null;
        }

        if (metaName.length() == 0)
        {
            Log.error(cachedString(STRING_CACHE, 3, "".toCharArray(), new char[]{}));
            return null;
        }

        Category category = CategoryManager.getInstance().getCategory(metaName);
        try
        {
            category.getClass();
        }
        catch (NullPointerException e)
        {
            Log.error(cachedString(STRING_CACHE, 4, "".toCharArray(), new char[]{}) + metaName);
            return null;
        }

        ArrayList<String> items = new ArrayList<>();
        mCategoryList.add(category);
        items.add(category.getVO().name);
        return items;
    }

    /**
     * Recreates mCategoryList and fills the spinner for the current launch mode. In community mode
     * mForumCategory keeps its current value, which is 0 on first creation.
     */
    private void initCategorySpinner()
    {
        mCategoryList = new ArrayList<>();
        ArrayList<String> items;
        if (mLaunchType == LaunchType.COMMUNITY_APP_FREEBOARD)
        {
            items = loadAppCommunityCategorySpinner(mPackageName);
            // checkParameter keeps this mode only when the name is non-empty and its category
            // exists, so mCategoryList already holds that one category here. The forum filter is
            // pinned to its id.
            mForumCategory = mCategoryList.get(0).getVO().id;
        }
        else
        {
            items = loadFreeBoardCategorySpinner();
        }

        if (items != null)
        {
            ForumSpinnerAdapter adapter = new ForumSpinnerAdapter(getContext(), R.layout.board_forum_spinner_item, items);
            mForumSpinner.setAdapter(adapter);
            // Matches the adapter's initial selection at position 0, so the drop-down marks the
            // first entry.
            mForumSpinnerSelected = 0;

            // The listener is removed and then attached 100 ms later. Selection events delivered
            // before that reach no listener, so only selections made after the delay refresh the
            // list.
            mForumSpinner.setOnItemSelectedListener(null);
            mForumSpinner.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mForumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            Log.debug(decodeString("".toCharArray(), new char[]{}) + position);
                            mForumSpinnerSelected = position;
                            // A new forum resets the question filter and radio id, because
                            // question ids index the previous forum's child list.
                            mForumCategory= SELECTED_FORUM_CATEGORY_ID_ALL;
                            mQuestionCategoryMeta = SELECTED_QUESTION_CATEGORY_META_ALL; // another forum's questions
                            mQuestionRadioButtonId = 0;
                            // App mode maps position directly. In community mode position 0 keeps
                            // the forum at "all", and position p uses mCategoryList.get(p-1); for
                            // example, p=3 reads element 2.
                            if (mLaunchType == LaunchType.COMMUNITY_APP_FREEBOARD)
                            {
                                mForumCategory = mCategoryList.get(position).getVO().id;
                            }
                            else if (position > 0)
                            {
                                mForumCategory = mCategoryList.get(position - 1).getVO().id;
                            }

                            // Shows the refresh spinner and reruns the current keyword from the
                            // first page with the new forum.
                            forceRefresh();
                            usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_FORUM_SELECT);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {

                        }
                    });
                }
            }, 100);
        }
    }

    /**
     * Places the search bar as the custom toolbar view and wires back, the keyboard search action,
     * the text watcher and the clear icon. It then focuses the field and forces the keyboard open.
     * It is called from onPageSelected, and from updateActionBar when no pager fragment is
     * registered.
     */
    private void initSearchBar()
    {
        final View hintView = mSearchActionBarView.findViewById(R.id.searchHint);
        final View clearImage = mSearchActionBarView.findViewById(R.id.clearImageView);
        mSearchEditText = (EditText) mSearchActionBarView.findViewById(R.id.searchEditText);

        getBaseActivityManager().setToolbarAsCustom(mSearchActionBarView, true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back arrow hides the keyboard first, then leaves through onBackPressed.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(decodeString("".toCharArray(), new char[]{}));
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                onBackPressed();
                usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_BACK);
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action runs an immediate search; other actions are logged too.
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(decodeString("".toCharArray(), new char[]{}));
                    imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    requestSearch(v.getText().toString(), false);
                }

                usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_SEARCH);
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String query = s.toString();

                // Empty text shows the hint and hides the clear icon without starting a search, so
                // the list keeps the previous results.
                if (query.length() == 0)
                {
                    hintView.setVisibility(View.VISIBLE);
                    clearImage.setVisibility(View.GONE);
                }
                else
                {
                    hintView.setVisibility(View.GONE);
                    clearImage.setVisibility(View.VISIBLE);
                    // Each non-empty change schedules a delayed search. The previous pending one
                    // is dropped, so only the text that stays 200 ms is sent.
                    requestSearch(query, true);
                }

                // When a pager fragment is registered, each text change also moves the pager to
                // page 0.
                CommunityPagerFragment fragment = CommunityPagerAdapter.pagerFragment;
                try
                {
                    fragment.getClass();
                }
                catch (NullPointerException e)
                {
                    return;
                }

                CommunityPagerAdapter.pagerFragment.setPagerSelection(0);
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting empty text fires afterTextChanged, which brings back the hint and hides
                // this icon.
                mSearchEditText.setText("");
                usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_CLEAR);
            }
        });

        // The field takes focus before showSoftInput, because the keyboard attaches to the focused
        // view.
        mSearchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(cachedString(STRING_CACHE, 1, "".toCharArray(), new char[]{}));
        imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onBackPressed()
    {
        // Inside the pager, back asks the pager to remove this page instead of running the default
        // back handling.
        if (CommunityPagerAdapter.pagerFragment != null)
        {
            CommunityPagerAdapter.pagerFragment.requestRemoveFragment();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID()
    {
        return UserEventLog.ScreenID.COMM_SEARCH_RESULT_FRAGMENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the board layout and registers this fragment as
        // CommunityPagerAdapter.listFragment. It binds the views and reuses mAdapter if it already
        // exists, so results survive a view recreation. It then reads the launch parameters and
        // sets up the action bar and spinner.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.board_fragment, container, false);

        CommunityPagerAdapter.listFragment = this;

        mNoResultTextView = (TextView) view.findViewById(R.id.community_no_content);
        mCountTextView = (TextView) view.findViewById(R.id.community_search_count_textview);
        mCountTextView.setVisibility(View.VISIBLE);
        mForumSpinner = (Spinner) view.findViewById(R.id.community_forum_spinner);
        mGoToTopIcon = (ImageView) view.findViewById(R.id.community_go_to_top);
        mGoToTopIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mRecyclerView.smoothScrollToPosition(0);
                usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_TOP_LIST);
            }
        });

        view.findViewById(R.id.community_posting).setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.community_recycler_view_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.communityRefreshProgress1, R.color.communityRefreshProgress2);
        ViewGroup orderButton = (ViewGroup) view.findViewById(R.id.community_order_button);
        orderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showOrderDialog();
                usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_SORT_LIST_BY);
            }
        });

        try
        {
            // The adapter is created only on the first view creation. The no-result text is hidden
            // only in that case, before any search runs.
            mAdapter.getClass();
        }
        catch (NullPointerException e)
        {
            mAdapter = new SearchResultAdapter();
            mNoResultTextView.setVisibility(View.GONE);
        }

        // Shows the adapter's numFound, which is 0 for a new adapter and the last total for a
        // reused one.
        mCountTextView.setText(getString(R.string.community_search_result, mAdapter.numFound));
        mGoToTopIcon.setVisibility(mFirstItemDisplaying ? View.INVISIBLE : View.VISIBLE);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.community_recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Rechecks the go-to-top icon at each scroll state change: drag start, settling
                // and idle.
                showGoToTopButton();
                usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_SCROLL);
            }
        });

        // Must run before initCategorySpinner, which reads mLaunchType and mPackageName.
        checkParameter();

        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
        setTitle(getClass().getSimpleName().toString());
        // Inflated with no parent; initSearchBar later hands this view to the toolbar.
        mSearchActionBarView = inflater.inflate(R.layout.search_actionbar, null, false);

        // Needs mSearchActionBarView from the line above, since it may call initSearchBar
        // directly.
        updateActionBar();
        initCategorySpinner();

        return view;
    }

    @Override
    public void onRefresh()
    {
        forceRefresh();
    }

    @Override
    public void onPageSelected()
    {
        // Runs when the pager shows this page, rebuilding the toolbar search bar for it.
        initSearchBar();
    }

    @Override
    public void onPause()
    {
        // Hides the keyboard before pausing. getView() may be null, which hideKeyboard treats as
        // nothing to do.
        hideKeyboard(getActivity(), getView());
        super.onPause();
    }

    /**
     * Spinner adapter. The closed spinner shows the title layout with the currently selected
     * label. Each drop-down row shows its own label and is marked selected when its position
     * equals mForumSpinnerSelected.
     */
    private class ForumSpinnerAdapter extends ArrayAdapter<String>
    {
        ArrayList<String> items;

        public ForumSpinnerAdapter(Context context, int resource, ArrayList<String> objects)
        {
            super(context, resource, objects);
            items = objects;
        }

        @Override
        public View getDropDownView(final int position, View convertView, final ViewGroup parent)
        {
            final LayoutInflater li = getActivity().getLayoutInflater();
            // Inflates a new row on each call; the convertView argument is not reused.
            convertView = li.inflate(R.layout.board_forum_spinner_item, parent, false);
            final TextView item = (TextView) convertView.findViewById(R.id.board_forum_spinner_item);
            final String text = items.get(position);
            item.setText(text);

            if (mForumSpinnerSelected == position)
            {
                item.setSelected(true);
            }
            else
            {
                item.setSelected(false);
            }

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final LayoutInflater li = getActivity().getLayoutInflater();
            try
            {
                convertView.getClass();
            }
            catch (NullPointerException e)
            {
                convertView = li.inflate(R.layout.board_forum_spinner_title, parent, false);
            }

            // The title text comes from the spinner's selected position, not from the position
            // argument.
            final int forumSpinnerSelected = ((AdapterView<?>) parent).getSelectedItemPosition();
            final TextView item = (TextView) convertView.findViewById(R.id.board_forum_spinner_title);
            final String text = items.get(forumSpinnerSelected);
            item.setText(text);

            // Selected state compares the given position with mForumSpinnerSelected.
            if (mForumSpinnerSelected == position)
            {
                item.setSelected(true);
            }
            else
            {
                item.setSelected(false);
            }

            return convertView;
        }
    }

    /**
     * Shows the refresh spinner, then reruns the adapter's stored keyword from page 0. updateList
     * hides the spinner when the reply arrives, or at once for an empty keyword.
     */
    private void forceRefresh()
    {
        setRefreshLayout(true);
        mAdapter.newSearch();
    }

    void updateActionBar()
    {
        // With a pager registered, the pager handles the action bar update; otherwise this
        // fragment installs the search bar itself.
        CommunityPagerFragment fragment = CommunityPagerAdapter.pagerFragment;
        try
        {
            fragment.getClass();
        }
        catch (NullPointerException e)
        {
            initSearchBar();
            return;
        }

        CommunityPagerAdapter.pagerFragment.requestActionbarUpdate();
    }

    /**
     * Fills the dialog's question group. An "all" button gets id 0, then one button per child of
     * the selected forum gets ids 1..n, and the button whose id equals mQuestionRadioButtonId is
     * checked. The saved sort button is also restored. Example: a forum with 3 children yields ids
     * 0 to 3, and id 2 is its second child.
     */
    private void displayQuestionCategory(View view)
    {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.community_sort_radio_group);
        RadioGroup questionGroup = (RadioGroup) view.findViewById(R.id.community_question_radio_group);
        questionGroup.removeAllViews();
        // Spinner positions 0 and 1 both read mCategoryList.get(0); position p ≥ 1 reads p-1. The
        // Done handler uses the same mapping, so button ids and the child list line up.
        Category forumCategory = mCategoryList.get(mForumSpinner.getSelectedItemPosition() == 0 ? 0 : mForumSpinner.getSelectedItemPosition() - 1);

        int radioIndex = 0;
        // Row height of 49 dp, converted to pixels by DeviceUtil.pxFromDp.
        int viewHeight = (int) DeviceUtil.pxFromDp(49);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        AppCompatRadioButton questionView = new AppCompatRadioButton(getContext());

        // Below API 23 the row background drawable is set explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            questionView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.board_item_radio_button));
        }

        questionView.setText(getText(R.string.communityQuestionAll));
        questionView.setTextColor(ContextCompat.getColor(getContext(), R.color.communityItemTitle));
        questionView.setPaddingRelative((int) DeviceUtil.pxFromDp(16f), 0, 0, (int) DeviceUtil.pxFromDp(2.0f));
        questionView.setMinHeight((int) DeviceUtil.pxFromDp(44));
        // Using the index as view id lets the Done handler turn getCheckedRadioButtonId straight
        // into a child index.
        questionView.setId(radioIndex);
        if (radioIndex == mQuestionRadioButtonId)
        {
            questionView.setChecked(true);
        }
        else
        {
            questionView.setChecked(false);
        }
        radioIndex++;
        questionGroup.addView(questionView, params);

        for (Category depth1 : forumCategory.getChildList())
        {
            AppCompatRadioButton questionRadioButton = new AppCompatRadioButton(getActivity());
            questionRadioButton.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tw_btn_radio_material_anim));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                questionRadioButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.board_item_radio_button));
            }
            questionRadioButton.setPaddingRelative((int) DeviceUtil.pxFromDp(16f), 0, 0, (int) DeviceUtil.pxFromDp(2f));
            questionRadioButton.setId(radioIndex);
            questionRadioButton.setText(depth1.getVO().name);
            if (radioIndex == mQuestionRadioButtonId)
            {
                questionRadioButton.setChecked(true);
            }
            else
            {
                questionRadioButton.setChecked(false);
            }

            radioIndex++;
            questionGroup.addView(questionRadioButton, params);
        }

        // mSortRadioButtonId is a resource id from the sort group, so findViewById finds the same
        // button in this newly inflated dialog.
        if (mSortRadioButtonId != -1)
        {
            group.clearCheck();
            AppCompatRadioButton sortRadioButton = (AppCompatRadioButton) view.findViewById(mSortRadioButtonId);
            sortRadioButton.setChecked(true);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            view.findViewById(R.id.community_sort_radio_latest).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.board_item_radio_button));
            view.findViewById(R.id.community_sort_radio_comment).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.board_item_radio_button));
            view.findViewById(R.id.community_sort_radio_view).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.board_item_radio_button));
        }
    }

    /**
     * Opens the sort and question dialog. Only the Done button writes mQuestionRadioButtonId,
     * mSortRadioButtonId and mQuestionCategoryMeta and then refreshes. Cancel or dismiss leaves
     * every filter unchanged.
     */
    private void showOrderDialog()
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View orderView = inflater.inflate(R.layout.board_order_dialog, null, false);

        displayQuestionCategory(orderView);

        AlertDialog orderDialog = new AlertDialog.Builder(getActivity())
                .setView(orderView)
                .setPositiveButton(getString(R.string.communityOrderDone), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        RadioGroup orderGroup = (RadioGroup) orderView.findViewById(R.id.community_sort_radio_group);
                        RadioGroup questionGroup = (RadioGroup) orderView.findViewById(R.id.community_question_radio_group);
                        // getCheckedRadioButtonId returns -1 when nothing is checked. For sort, -1
                        // falls to the default sort in requestSearch.
                        mQuestionRadioButtonId = questionGroup.getCheckedRadioButtonId();
                        mSortRadioButtonId = orderGroup.getCheckedRadioButtonId();

                        // Id 0 is the "all" choice. Any other id k reads the meta of child k-1;
                        // for example, id 2 takes getChildList().get(1).
                        if (mQuestionRadioButtonId == 0)
                        {
                            mQuestionCategoryMeta = decodeString("".toCharArray(), new char[]{});
                        }
                        else
                        {
                            Category app = mCategoryList.get(mForumSpinner.getSelectedItemPosition() == 0 ? 0 : mForumSpinner.getSelectedItemPosition() - 1);
                            mQuestionCategoryMeta = app.getChildList().get(mQuestionRadioButtonId - 1).getVO().meta;
                        }

                        forceRefresh();
                        usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_SORT_LIST_DONE);
                    }
                })
                .setNegativeButton(getString(R.string.communityOrderCancel), null)
                .setCancelable(true)
                .create();
        orderDialog.show();
    }

    /**
     * Removes pending what==0 messages first, so only the newest keyword survives. With delay the
     * keyword goes into a bundle under the slot 2 key and is searched after 200 ms. Without delay
     * the search starts now, which also cancels a typing search still pending.
     */
    private void requestSearch(String keyword, boolean delay)
    {
        mHandler.removeMessages(0);
        if (delay)
        {
            Message message = Message.obtain();
            final Bundle args = new Bundle();
            args.putString(cachedString(STRING_CACHE, 2, "".toCharArray(), new char[]{}), keyword);
            message.what = 0;
            message.setData(args);
            mHandler.sendMessageDelayed(message, 200);
        }
        else
        {
            mAdapter.newSearch(keyword);
        }
    }

    private void showGoToTopButton()
    {
        // Hides the icon while the top of the list is in view and shows it once scrolled away.
        if (isFirstItemDisplaying())
        {
            mGoToTopIcon.setVisibility(View.INVISIBLE);
        }
        else
        {
            mGoToTopIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the adapter is empty or item 0 is fully visible, and stores the result in
     * mFirstItemDisplaying. findFirstCompletelyVisibleItemPosition gives -1 when no item is fully
     * visible, which counts as not at the top.
     */
    private boolean isFirstItemDisplaying()
    {
        int firstVisiblePosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
        if (mAdapter.getItemCount() == 0 || firstVisiblePosition == 0)
        {
            mFirstItemDisplaying = true;
        }
        else
        {
            mFirstItemDisplaying = false;
        }
        return mFirstItemDisplaying;
    }

    private void setRefreshLayout(boolean enable)
    {
        // Starting the spinner is skipped if it is already running. Stopping also clears its
        // drawing cache and animation.
        if (enable)
        {
            if (!mSwipeRefreshLayout.isRefreshing())
            {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Holds the accumulated search results and paging state, and receives the SearchClient replies
     * as its SearchListener. The list shows each doc followed by one footer row while it is
     * non-empty.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<BoardViewHolder> implements SearchListener
    {
        private List<SearchedDoc> mSearchedDocs;
        /**
         * Offset of the last requested page; 0 for the first page, then increased by searchRow.
         */
        int startIndex = 0;
        /**
         * Page size; 20 rows are requested each time.
         */
        int searchRow = 20;
        /**
         * Total hit count from the latest reply, or 0 after an empty keyword.
         */
        int numFound = 0;
        /**
         * Whether another page may exist, as computed by updateList.
         */
        private boolean hasMore = false;
        String mKeyword;
        /**
         * Footer progress view, captured when the footer is bound; null until then.
         */
        private View mLoadMoreProgress;

        public SearchResultAdapter()
        {
            startIndex = 0;
            mKeyword = "";
        }

        @Override
        public int getItemViewType(int position)
        {
            // Positions below the doc count are posts; position size is the footer. Layout ids
            // double as view types, so onCreateViewHolder inflates them directly.
            if (position < mSearchedDocs.size())
            {
                return R.layout.board_item;
            }

            return R.layout.board_item_load_more;
        }

        @Override
        public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(viewType, parent, false);
            return new BoardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final BoardViewHolder holder, int position)
        {
            // Requests the next page when the bound row lies exactly searchRow rows before the end
            // of the docs. Example: with 20 docs this fires at position 0, and with 40 docs at
            // position 20. The footer at position size gives 0, so it never triggers.
            if (mSearchedDocs.size() - position == searchRow)
            {
                loadMore();
            }
            if (holder.getItemViewType() == R.layout.board_item_load_more)
            {
                mLoadMoreProgress = holder.itemView.findViewById(R.id.main_item_load_more_progress);
                mLoadMoreProgress.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            }
            else
            {
                SearchedDoc item = mSearchedDocs.get(position);

                //FreeBoard
                holder.getItemNoticeLayout().setVisibility(View.GONE);
                holder.getItemMainLayout().setVisibility(View.VISIBLE);

                //Title
                holder.getTitleTextView().setText(item.getTitle());

                //Comment count
                holder.getCommentCountTextView().setText(
                        CountDisplayUtil.getCommentCountText(item.getReplyCount()));

                //User ID
                holder.getUserIdTextView().setText(item.getAuthor());

                //View count
                holder.getViewCountTextView().setText(
                        CountDisplayUtil.getViewsCountText(getContext(), item.getViewCount()));

                //Date
                String timestamp = DateUtil.makeTimestampToString(getResources(), item.getRegDate(), false);
                holder.getDateTextView().setText(timestamp);

                //Question category name and its forum category name
                CategoryVO questionCategoryVO = CategoryManager.getInstance().getVO(item.getCategoryId());
                // An unknown category id logs and returns before the forum name, icons and click
                // listener are set.
                try
                {
                    questionCategoryVO.getClass();
                }
                catch (NullPointerException e)
                {
                    Log.error(cachedString(SEARCH_STRING_CACHE, 13, "".toCharArray(), new char[]{}) + item.getCategoryId());
                    return;
                }

                String questionCategoryName = questionCategoryVO.name;
                // The question category name is wrapped between the strings in slots 14 and 15.
                holder.getQuestionCategoryTextView().setText(cachedString(SEARCH_STRING_CACHE, 14, "".toCharArray(), new char[]{}) + questionCategoryName + cachedString(SEARCH_STRING_CACHE, 15, "".toCharArray(), new char[]{}));
                // The forum shown is the parent category of the question category.
                Category forumCategory = CategoryManager.getInstance().getCategory(questionCategoryVO.parentId);
                try
                {
                    forumCategory.getClass();
                }
                catch (NullPointerException e)
                {
                    Log.error(cachedString(SEARCH_STRING_CACHE, 16, "".toCharArray(), new char[]{}) + questionCategoryVO.parentId);
                    return;
                }

                String forumCategoryName = forumCategory.getVO().name;
                holder.getForumCategoryTextView().setText(forumCategoryName);

                //Gallery icon
                if (cachedString(SEARCH_STRING_CACHE, 17, "".toCharArray(), new char[]{}).equalsIgnoreCase(item.getIsAttach()))
                {
                    holder.getGalleryIconImageView().setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.getGalleryIconImageView().setVisibility(View.INVISIBLE);
                }

                holder.getGalleryIconImageView().setVisibility(View.INVISIBLE);

                //New Icon
                holder.getNewIconTextView().setVisibility(View.INVISIBLE);

                //My post read check icon
                holder.getMypostNewIconImageView().setVisibility(View.INVISIBLE);

                //Start fragment at the item clicking point
                holder.itemView.setOnClickListener(new DelayedClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Activity activity = getActivity();
                        try
                        {
                            activity.getClass();
                        }
                        catch (NullPointerException e)
                        {
                            return;
                        }

                        if (activity.isFinishing() || !isAdded())
                        {
                            return;
                        }

                        // Reads the position at click time, so it reflects later data changes.
                        // NO_POSITION, meaning the row is no longer in the data, is ignored.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION)
                        {
                            Log.debug(decodeString("".toCharArray(), new char[]{}) + adapterPosition);
                            startFragment(adapterPosition);
                            usabilityLog(UserEventLog.InteractionObjectID.COMM_SEARCH_RESULT_FRAGMENT_LIST_ITEM_SELECT);
                        }
                    }
                }));
            }
        }

        /**
         * Parses the topic id of the doc. With a pager registered, the id is passed in a bundle to
         * the pager; otherwise a DetailFragment replaces the community container. An out-of-range
         * position is caught and printed.
         */
        private void startFragment(int position)
        {
            try
            {
                final int topicId = Integer.parseInt(mSearchedDocs.get(position).getTopicId());

                final Bundle args = new Bundle();
                args.putInt(cachedString(SEARCH_STRING_CACHE, 18, "".toCharArray(), new char[]{}), topicId);
                CommunityPagerFragment pagerFragment = CommunityPagerAdapter.pagerFragment;
                try
                {
                    pagerFragment.getClass();
                }
                catch (NullPointerException e)
                {
                    DetailFragment fragment = DetailFragment.newInstance(topicId);
                    getBaseActivityManager().replaceFragment(R.id.community_container, fragment);
                    return;
                }
                CommunityPagerAdapter.pagerFragment.onBoardItemSelected(args);
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount()
        {
            try
            {
                mSearchedDocs.getClass();
            }
            catch (NullPointerException e)
            {
                return 0;
            }

            if (mSearchedDocs.size() != 0)
            {
                return mSearchedDocs.size() + 1;
            }

            return 0;
        }

        /**
         * Reruns the stored keyword with the current filters from the first page.
         */
        public void newSearch()
        {
            newSearch(mKeyword);
        }

        /**
         * Stores the keyword and clears paging and results. It notifies before requesting, so old
         * rows vanish at once and the first reply is appended to an empty list.
         */
        public void newSearch(String keyword)
        {
            mKeyword = keyword;
            hasMore = false;
            startIndex = 0;
            mSearchedDocs = new ArrayList<>();
            notifyDataSetChanged();
            requestSearch();
        }

        /**
         * Advances by one page only while hasMore holds; for example, startIndex 0 becomes 20 to
         * fetch rows 20 to 39.
         */
        private void loadMore()
        {
            if (hasMore)
            {
                startIndex += searchRow;
                requestSearch();
            }
        }

        /**
         * Trims and stores the keyword, then logs the filters. A null or empty keyword skips the
         * request: numFound becomes 0 and updateList shows the empty view. Otherwise it builds
         * category ids and the sort, calls SearchClient with this adapter as listener, and shows
         * the footer progress if it exists.
         */
        private void requestSearch()
        {
            mKeyword = mKeyword.trim();
            Log.debug(cachedString(SEARCH_STRING_CACHE, 0, "".toCharArray(), new char[]{}) + mKeyword + cachedString(SEARCH_STRING_CACHE, 1, "".toCharArray(), new char[]{}) +
                        mForumCategory + cachedString(SEARCH_STRING_CACHE, 2, "".toCharArray(), new char[]{}) +
                        mQuestionRadioButtonId + cachedString(SEARCH_STRING_CACHE, 3, "".toCharArray(), new char[]{}) +
                        mSortRadioButtonId + cachedString(SEARCH_STRING_CACHE, 4, "".toCharArray(), new char[]{}) +
                        mQuestionCategoryMeta);

            try
            {
                mKeyword.getClass();
            }
            catch (NullPointerException e)
            {
                numFound = 0;
                updateList();
                return;
            }

            if (mKeyword.length() == 0)
            {
                numFound = 0;
                updateList();
                return;
            }

            // Stays null, so no category filter is sent, when the forum is "all" and the meta
            // equals slot 5.
            ArrayList<Integer> categoryIds = null;

            // All forums with a specific question meta: the ids come from CategoryManager using
            // the slot 6 key and that meta.
            if (mForumCategory == SELECTED_FORUM_CATEGORY_ID_ALL && !mQuestionCategoryMeta.equals(cachedString(SEARCH_STRING_CACHE, 5, "".toCharArray(), new char[]{})))
            {
                categoryIds = CategoryManager.getInstance().getCategoryIds(cachedString(SEARCH_STRING_CACHE, 6, "".toCharArray(), new char[]{}), mQuestionCategoryMeta);
            }
            else if (mForumCategory != SELECTED_FORUM_CATEGORY_ID_ALL && mQuestionCategoryMeta.equals(cachedString(SEARCH_STRING_CACHE, 5, "".toCharArray(), new char[]{})))
            {
                // A chosen forum with the meta equal to slot 5 filters by the forum id alone.
                categoryIds = new ArrayList<>();
                categoryIds.add(mForumCategory);
            }
            else if (mForumCategory != SELECTED_FORUM_CATEGORY_ID_ALL && !mQuestionCategoryMeta.equals(cachedString(SEARCH_STRING_CACHE, 5, "".toCharArray(), new char[]{})))
            {
                // A chosen forum and a specific meta: the ids come from CategoryManager for that
                // forum and meta.
                categoryIds = CategoryManager.getInstance().getCategoryIds(mForumCategory, mQuestionCategoryMeta);
            }

            // Default sort from slot 7; the comment button picks slot 8 and the view button slot
            // 9. Any other id, including -1 and the latest button, keeps the default.
            String sort = cachedString(SEARCH_STRING_CACHE, 7, "".toCharArray(), new char[]{});
            if (mSortRadioButtonId == R.id.community_sort_radio_comment)
            {
                sort = cachedString(SEARCH_STRING_CACHE, 8, "".toCharArray(), new char[]{});
            }
            else if (mSortRadioButtonId == R.id.community_sort_radio_view)
            {
                sort = cachedString(SEARCH_STRING_CACHE, 9, "".toCharArray(), new char[]{});
            }

            // The reply is delivered to onSuccess or onFail of this adapter.
            SearchClient.getInstance().Search(mKeyword, categoryIds, startIndex, searchRow, sort, this);
            try
            {
                mLoadMoreProgress.getClass();
            }
            catch (NullPointerException e)
            {
                return;
            }
            mLoadMoreProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(SearchResponseVO vo)
        {
            Log.debug(cachedString(SEARCH_STRING_CACHE, 19, "".toCharArray(), new char[]{}) + vo.getResponse().getNumFound());
            mSearchedDocs.addAll(vo.getResponse().getDocs());
            numFound = vo.getResponse().getNumFound();
            updateList();
        }

        @Override
        public void onFail(ErrorCode errorCode, String message)
        {
            Log.error(cachedString(SEARCH_STRING_CACHE, 20, "".toCharArray(), new char[]{}) + errorCode + cachedString(SEARCH_STRING_CACHE, 21, "".toCharArray(), new char[]{}) + message);

            if (errorCode == ErrorCode.UNKNOWN_ERROR)
            {
                ToastUtil.show(getActivity(), R.string.community_network_error_detail, Toast.LENGTH_SHORT);
            }
            else
            {
                ToastUtil.debug(getActivity(), R.string.community_server_error_occurred, Toast.LENGTH_SHORT);
            }
            updateList();
        }

        private void updateList()
        {
            // Only runs while the fragment is attached. hasMore is true when startIndex +
            // searchRow ≤ numFound. Example with numFound 45: at startIndex 0, 20 ≤ 45 gives true;
            // at 20, 40 ≤ 45 gives true; at 40, 60 > 45 gives false.
            if (SearchResultFragment.this.isAdded())
            {
                setRefreshLayout(false);
                if ((startIndex + searchRow) > numFound)
                {
                    hasMore = false;
                }
                else
                {
                    hasMore = true;
                }

                Log.debug(cachedString(SEARCH_STRING_CACHE, 10, "".toCharArray(), new char[]{}) + hasMore + cachedString(SEARCH_STRING_CACHE, 11, "".toCharArray(), new char[]{}) + startIndex + cachedString(SEARCH_STRING_CACHE, 11, "".toCharArray(), new char[]{}) + searchRow + cachedString(SEARCH_STRING_CACHE, 11, "".toCharArray(), new char[]{}) + numFound);

                if (mSearchedDocs != null && mSearchedDocs.size() != 0)
                {
                    mNoResultTextView.setVisibility(View.GONE);
                }
                else
                {
                    mNoResultTextView.setVisibility(View.VISIBLE);
                    Log.debug(cachedString(SEARCH_STRING_CACHE, 12, "".toCharArray(), new char[]{}));
                }

                // The count shows numFound only once a result list exists; before the first search
                // it shows 0.
                int count = 0;
                if (mSearchedDocs != null)
                {
                    count = numFound;
                }

                String text = getString(R.string.community_search_result, count);
                mCountTextView.setText(text);

                if (mLoadMoreProgress != null)
                {
                    mLoadMoreProgress.setVisibility(View.GONE);
                }

                // Exceptions from notifyDataSetChanged are logged, not propagated.
                try
                {
                    notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    Log.error(e);
                }
            }
        }
    }
}
