/*
 * Shows a list of recommended settings and forwards user changes to a SettingsPresenter created in
 * onCreateView. Each row is either a switch or a text entry that dims. The presenter sends state
 * back through the SettingsView callbacks: updateUI posts a message to a main-looper handler,
 * which updates the matching row holder and then re-evaluates the single action-bar button.
 * ListAdapter keeps a position-keyed map of the holders currently bound to views, and both the
 * bulk button and per-row updates act only on rows present in that map. The list must be built
 * after the presenter exists, because the adapter reads the settings list and each row's status
 * from it.
 */
package com.samsung.android.voc.beta.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.voc.beta.FragmentBase;
import com.samsung.android.voc.beta.R;

import java.util.List;

public class RecommendedSettingsFragment extends FragmentBase implements SettingsView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message code handled by UIHandler; arg1 carries the row position and arg2 is 1 for enabled,
     * 0 otherwise.
     */
    static final int MSG_UPDATE_UI = 1;
    public static final String[] decodedTagCache = new String[1];
    private static final String TAG;

    // decoded once and cached
    static {
        // The shared cache slot is checked first so the decode runs only while the slot is still
        // null; the interned result is stored back and then copied into TAG.
        String tag = decodedTagCache[0];
        if (tag == null) {
            char[] chars = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            tag = new String(chars).intern();
            decodedTagCache[0] = tag;
        }
        TAG = tag;
    }

    private SettingsPresenter mPresenter;
    private ListAdapter mAdapter;
    private ViewGroup mRootView;
    private UIHandler mUIHandler = new UIHandler();
    /**
     * Menu item for the bulk action; it stays null until onCreateOptionsMenu runs, so both
     * updateAllBtn and checkAllBtn check for null before using it.
     */
    private MenuItem allbtn = null;

    /**
     * Bound to the main looper so row views are touched only on the main thread, whichever thread
     * calls updateUI.
     */
    private class UIHandler extends Handler {

        UIHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // After the normal dispatch, an update message sets the row state and then refreshes
            // the bulk button; e.g. arg1=2, arg2=0 turns row 2 off and disables the button if no
            // other bound row is still enabled.
            if (msg.what == MSG_UPDATE_UI) {
                int position = msg.arg1;
                boolean enabled = msg.arg2 == 1;
                mAdapter.updateUI(position, enabled);
                mAdapter.checkAllBtn(allbtn);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The presenter must exist before setListView, which reads its settings list.
        mPresenter = new RecommendedSettingsPresenter(getActivity());
        mPresenter.setView(this);

        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_recommended_settings, container, false);
        setActionBar();
        setListView();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void updateAllBtn(boolean enable) {
        // If the options menu has not been created yet, the call is dropped.
        if (allbtn == null) return;
        allbtn.setEnabled(enable);
    }

    @Override
    public void updateUI(int position, boolean enable) {
        // The boolean is packed into arg2 as 1 or 0 and unpacked in UIHandler.
        Message message = mUIHandler.obtainMessage(MSG_UPDATE_UI, position, enable ? 1 : 0);
        mUIHandler.sendMessage(message);
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return;
        // Shows the up arrow and the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this fragment's single button in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_one_button, menu);
        allbtn = menu.findItem(R.id.action_one_button);
        allbtn.setTitle(R.string.optimize_all_btn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_one_button:
                // disable every enabled item
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // Only rows currently bound to a view have a holder, so unbound positions are
                    // skipped; each enabled bound row is sent to the presenter with false as its
                    // new state.
                    if (mAdapter.mHolderArray.get(i) == null) continue;
                    if (mAdapter.mHolderArray.get(i).mEnabled) {
                        mPresenter.onSettingsClicked(i, false, true, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setActionBar() {
        setHasOptionsMenu(true);
        // setHasOptionsMenu makes the framework call onCreateOptionsMenu; the title goes into the
        // inherited _title field.
        _title = getActivity().getString(R.string.setting_optimization_title);
    }

    private void setListView() {
        ListView listView = (ListView) mRootView.findViewById(R.id.listView);
        mAdapter = new ListAdapter(listView, mPresenter.getSettingsList());
        listView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        // The clicked row's tag holds its ViewHolder, which gives the position and current state;
        // the inverse state is sent to the presenter.
        int pos = mAdapter.getPosition(v);
        boolean lastState = mAdapter.getEnabled(v);
        mPresenter.onSettingsClicked(pos, !lastState, true, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = mAdapter.getPosition(buttonView);
        // The holder's state is updated before the presenter is notified, so a later updateUI with
        // the same value is skipped by the equality check in ListAdapter.updateUI.
        mAdapter.setEnabled(buttonView, isChecked);
        mPresenter.onSettingsClicked(pos, isChecked, false, true);
    }

    class ListAdapter extends BaseAdapter {
        public static final String[] decodedServiceCache = new String[1];

        private List<SettingItem> mSettingsList;
        private LayoutInflater mInflater;
        private ListView mListView;
        /**
         * Maps list position to the holder currently bound there; getView removes a recycled
         * holder's old position before adding the new one, so each holder appears under one key.
         */
        private SparseArray<ViewHolder> mHolderArray;

        class ViewHolder {
            private static final float STATUS_NORMAL = 1.0f;
            /**
             * Title alpha for a non-switch row whose setting is off.
             */
            private static final float STATUS_DIM = 0.37f;

            private final TextView mTitleView;
            private final TextView mSummaryView;
            private final Switch mSwitch;
            private final View mContainer;

            private SettingItem mItem;
            private int mPos;
            /**
             * Last state applied to this row; incoming updates are compared against it so
             * unchanged ones are skipped.
             */
            private boolean mEnabled;

            private ViewHolder(SettingItem item, int pos, View container) {
                mContainer = container;
                mTitleView = (TextView) container.findViewById(R.id.titleTextView);
                mSummaryView = (TextView) container.findViewById(R.id.summaryTextView);
                mSwitch = (Switch) container.findViewById(R.id.settingSwitch);
                mEnabled = false;
                setup(item, pos);
            }

            void setup(SettingItem item, int pos) {
                mItem = item;
                mPos = pos;
                // Both the row and its switch carry the holder as tag, which getPosition,
                // getEnabled and setEnabled read back from the event source.
                mContainer.setTag(this);
                mSwitch.setTag(this);
            }

            void setupView(View item) {
                mTitleView.setText(mItem.mTitle);
                item.setOnClickListener(RecommendedSettingsFragment.this);
                // Switch rows hide the summary and listen for checked changes; other rows show the
                // summary and drop any switch listeners a recycled view may still hold.
                if (mItem.mToggle) {
                    mTitleView.setVisibility(View.VISIBLE);
                    mTitleView.setAlpha(STATUS_NORMAL);
                    mSummaryView.setVisibility(View.GONE);
                    mSwitch.setVisibility(View.VISIBLE);
                    mSwitch.setOnCheckedChangeListener(RecommendedSettingsFragment.this);
                } else {
                    mTitleView.setVisibility(View.VISIBLE);
                    mTitleView.setAlpha(STATUS_NORMAL);
                    mSummaryView.setVisibility(View.VISIBLE);
                    mSummaryView.setText(mItem.mSummary);
                    mSwitch.setVisibility(View.GONE);
                    mSwitch.setOnClickListener(null);
                    mSwitch.setOnCheckedChangeListener(null);
                    mSwitch.setVisibility(View.GONE);
                }
                // Applies the holder's stored state; getView then overrides it with the
                // presenter's current status.
                updateUI(mEnabled);
            }

            void updateUI(boolean enabled) {
                mEnabled = enabled;
                if (mItem.mToggle) {
                    // remove listener
                    mSwitch.setOnCheckedChangeListener(null);
                    // Without detaching, setChecked would call onCheckedChanged and send this
                    // programmatic change back to the presenter as a user action.
                    mSwitch.setChecked(enabled);
                    // reattach listener
                    mSwitch.setOnCheckedChangeListener(RecommendedSettingsFragment.this);
                } else {
                    // Non-switch rows show their state only by dimming the title.
                    mTitleView.setAlpha(enabled ? STATUS_NORMAL : STATUS_DIM);
                }
            }
        }

        ListAdapter(ListView listView, List<SettingItem> settingList) {
            mListView = listView;
            mSettingsList = settingList;
            Activity activity = getActivity();
            // service name is decoded once and cached
            String service = decodedServiceCache[0];
            // The shared slot is filled on the first construction only; later adapters reuse the
            // cached string.
            if (service == null) {
                char[] chars = xorChars(""
                        .toCharArray(),
                        new char[]{});
                service = new String(chars).intern();
                decodedServiceCache[0] = service;
            }
            // The decoded name is passed to getSystemService and the result is cast to
            // LayoutInflater.
            mInflater = (LayoutInflater) activity.getSystemService(service);
            // The list size is only an initial capacity; the map is filled as getView binds rows.
            mHolderArray = new SparseArray<>(settingList.size());
        }

        @Override
        public int getCount() {
            return mSettingsList.size();
        }

        @Override
        public Object getItem(int i) {
            return mSettingsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows are identified by their position.
            return i;
        }

        int getPosition(View v) {
            // Expects a view whose tag is a ViewHolder, as set by ViewHolder.setup.
            ViewHolder holder = (ViewHolder) v.getTag();
            return holder.mPos;
        }

        boolean getEnabled(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            return holder.mEnabled;
        }

        void setEnabled(View v, boolean enabled) {
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.mEnabled = enabled;
        }

        void updateUI(int position, boolean enabled) {
            // Positions without a bound holder are ignored; they pick up their state from
            // getSettingStatus when getView binds them.
            if (mHolderArray == null) return;
            if (mHolderArray.get(position) == null) return;
            if (!(mHolderArray.get(position).mEnabled == enabled)) {
                mHolderArray.get(position).updateUI(enabled);
            }
        }

        void checkAllBtn(MenuItem btn) {
            if (mHolderArray == null || btn == null) return;
            // The button is enabled if any bound holder is enabled, and disabled when no holders
            // are bound. E.g. with holders at 0 off and 1 on, the loop breaks at 1 and the button
            // is enabled.
            boolean disableAll = true;
            for (int i = 0; i < mHolderArray.size(); i++) {
                ViewHolder viewHolder = mHolderArray.valueAt(i);
                if (viewHolder == null) continue;
                if (viewHolder.mEnabled) {
                    disableAll = false;
                    break;
                }
            }
            btn.setEnabled(!disableAll);
        }

        @Override
        public View getView(int i, View view, ViewGroup container) {
            ViewHolder holder;
            // A new row view gets a new holder; a recycled view reuses the holder stored in its
            // tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.listitem_recommended_setting, mListView, false);
                holder = new ViewHolder(mSettingsList.get(i), i, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // The recycled holder's old position key is removed so that position no longer
                // points at a row now showing another item.
                mHolderArray.delete(holder.mPos);
            }

            holder.setup(mSettingsList.get(i), i);
            holder.setupView(view);

            // The presenter's status for this position replaces whatever state the holder last
            // had.
            holder.updateUI(mPresenter.getSettingStatus(i));
            mHolderArray.put(i, holder);
            return view;
        }

        /**
         * XORs buf in place with key, starting the key over from index 0 when it runs out, and
         * returns the same array; e.g. a 3-char key is applied to indices 0, 1, 2 and again to 3,
         * 4, 5.
         */
        static char[] xorChars(final char[] buf, final char[] key) {
            int ki = 0;
            for (int i = 0; i < buf.length; ++i) {
                buf[i] = (char) (key[ki] ^ buf[i]);
                ki += 1;
                if ((ki >= key.length)) {
                    ki = 0;
                }
            }
            return buf;
        }
    }

    /**
     * Same in-place XOR with a repeating key as ListAdapter.xorChars; the static initializer uses
     * it to build TAG.
     */
    static char[] xorDecode(final char[] buf, final char[] key) {
        int ki = 0;
        for (int i = 0; i < buf.length; ++i) {
            buf[i] = (char) (key[ki] ^ buf[i]);
            ki += 1;
            if ((ki >= key.length)) {
                ki = 0;
            }
        }
        return buf;
    }
}
