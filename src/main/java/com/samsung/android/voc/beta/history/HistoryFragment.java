/*
 * Shows one kind of sent-feedback history in a RecyclerView and lets the user write a new item.
 * onCreateView picks the HistoryType from the arguments and wires a HistoryDataProvider and a
 * HistoryAdapter together; onActivityCreated then starts the first load. reload and the provider
 * callbacks switch between three displays: the centre progress view on a first load, a loading row
 * in the adapter when items are already listed, and the empty text when nothing is listed. After
 * the composer reports a send, the list is loaded again.
 */
package com.samsung.android.voc.beta.history;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.voc.beta.FragmentBase;
import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.composer.AskAndReportFragment;

import java.util.List;
import java.util.Map;

/**
 * The list of what the user has sent; a tap opens HistoryDetailFragment, the button writes a new one.
 */
public class HistoryFragment extends FragmentBase implements HistoryDataProvider.IHistoryListener,
        AskAndReportFragment.ISendListener {

    private HistoryDataProvider _dataProvider;
    private HistoryAdapter _adapter;
    private RecyclerView _historyView;
    private TextView _emptyView;
    private View _progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        HistoryDataProvider.HistoryType[] types = HistoryDataProvider.HistoryType.values();
        // Without arguments the ordinal is 0, which is FEEDBACKS_HISTORY.
        int typeOrdinal = getArguments() == null ? 0 : getArguments().getInt(HistoryDataProvider.KEY_HISTORY_TYPE);
        // An ordinal at or past the number of types also falls back to 0. With the two types, a
        // stored 2 opens the feedback history.
        HistoryDataProvider.HistoryType type = types[typeOrdinal < types.length ? typeOrdinal : 0];
        _dataProvider = new HistoryDataProvider(this, type);

        _adapter = new HistoryAdapter(type);
        _adapter.setMainActivity(_mainActivity);
        _adapter.setParent(this);
        _adapter.setProvider(_dataProvider);

        _historyView = (RecyclerView) rootView.findViewById(R.id.history_view);
        _historyView.setLayoutManager(new LinearLayoutManager(_mainActivity));
        _historyView.setAdapter(_adapter);
        _emptyView = (TextView) rootView.findViewById(R.id.emptyTextView);
        _progressView = rootView.findViewById(R.id.progressLayout);

        rootView.findViewById(R.id.write_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComposer();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after the views have been bound in onCreateView, because reload and
        // the callbacks it leads to use them.
        reload();
    }

    public int getHistoryType() {
        return _dataProvider.getType().ordinal();
    }

    private void openComposer() {
        // OS beta history opens the composer for OS beta feedback and every other type opens the
        // ask form; the open type is passed as its ordinal.
        MainActivity.ComposerFragmentOpenType openType = _dataProvider.getType() == HistoryDataProvider.HistoryType.OS_BETA_HISTORY
                ? MainActivity.ComposerFragmentOpenType.OS_BETA_FEEDBACK : MainActivity.ComposerFragmentOpenType.ASK;
        AskAndReportFragment composer = new AskAndReportFragment();
        Bundle args = new Bundle();
        args.putInt(AskAndReportFragment.KEY_OPEN_TYPE, openType.ordinal());
        composer.setArguments(args);
        // Registering this fragment as send listener makes onSended reload the list once the
        // composer has sent.
        composer.setSendListener(this);
        _mainActivity.pushFragment(composer, true);
    }

    private void reload() {
        // A request is already in flight. Starting another would overwrite the provider's
        // transaction id, and the first answer would then be ignored.
        if (_dataProvider.isLoading()) {
            return;
        }
        _emptyView.setVisibility(View.GONE);
        // the first load shows the progress in the middle, a reload a loading row below the list
        if (_adapter.getHistory(0) == null) {
            _progressView.setVisibility(View.VISIBLE);
        } else {
            _adapter.setLoading(true);
        }
        _dataProvider.requestHistory();
    }

    @Override
    public void onSended() {
        reload();
    }

    @Override
    public void onHistoryLoaded(List<Map<String, Object>> list) {
        // The answer can arrive after the view has been destroyed; in that case there is nothing
        // to update.
        if (getView() == null) {
            return;
        }
        _progressView.setVisibility(View.GONE);
        _adapter.init();
        _adapter.setLoading(false);
        _adapter.addHistory(list);
        if (_adapter.getHistory(0) == null) {
            // The empty text depends on the type: the opinion message for OS beta, and the
            // question message otherwise.
            _emptyView.setText(_dataProvider.getType() == HistoryDataProvider.HistoryType.OS_BETA_HISTORY
                    ? R.string.empty_opinion : R.string.empty_question);
            _emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onException(String message) {
        if (getView() == null) {
            return;
        }
        _progressView.setVisibility(View.GONE);
        _adapter.setLoading(false);
        // An error replaces the screen only when nothing is listed. If earlier items are shown,
        // they stay, and only the loading indicators go away.
        if (_adapter.getHistory(0) == null) {
            _emptyView.setText(message);
            _emptyView.setVisibility(View.VISIBLE);
        }
    }
}
