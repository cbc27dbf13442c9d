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
    private LinearLayoutManager _layoutManager;
    private RecyclerView _historyView;
    private TextView _emptyView;
    private View _progressView;
    private boolean _hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        HistoryDataProvider.HistoryType[] types = HistoryDataProvider.HistoryType.values();
        int typeOrdinal = getArguments() == null ? 0 : getArguments().getInt(HistoryDataProvider.KEY_HISTORY_TYPE);
        HistoryDataProvider.HistoryType type = types[typeOrdinal < types.length ? typeOrdinal : 0];
        _dataProvider = new HistoryDataProvider(this, type);

        _adapter = new HistoryAdapter(type);
        _adapter.setMainActivity(_mainActivity);
        _adapter.setParent(this);
        _adapter.setProvider(_dataProvider);

        _historyView = (RecyclerView) rootView.findViewById(R.id.history_view);
        _layoutManager = new LinearLayoutManager(_mainActivity);
        _historyView.setLayoutManager(_layoutManager);
        _historyView.setAdapter(_adapter);
        _historyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (_hasMore && !_dataProvider.isLoading()
                        && _layoutManager.findLastVisibleItemPosition() >= _adapter.getItemCount() - 1) {
                    _dataProvider.requestNextPage();
                }
            }
        });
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
        reload();
    }

    public int getHistoryType() {
        return _dataProvider.getType().ordinal();
    }

    private void openComposer() {
        MainActivity.ComposerFragmentOpenType openType = _dataProvider.getType() == HistoryDataProvider.HistoryType.OS_BETA_HISTORY
                ? MainActivity.ComposerFragmentOpenType.OS_BETA_FEEDBACK : MainActivity.ComposerFragmentOpenType.ASK;
        AskAndReportFragment composer = new AskAndReportFragment();
        Bundle args = new Bundle();
        args.putInt(AskAndReportFragment.KEY_OPEN_TYPE, openType.ordinal());
        composer.setArguments(args);
        composer.setSendListener(this);
        _mainActivity.pushFragment(composer, true);
    }

    private void reload() {
        _adapter.init();
        _adapter.setLoading(false);
        _dataProvider.init();
        _emptyView.setVisibility(View.GONE);
        _progressView.setVisibility(View.VISIBLE);
        _dataProvider.requestNextPage();
    }

    @Override
    public void onSended() {
        reload();
    }

    @Override
    public void onHistoryLoaded(List<Map<String, Object>> list, boolean hasMore) {
        if (getView() == null) {
            return;
        }
        _hasMore = hasMore;
        _progressView.setVisibility(View.GONE);
        _adapter.setLoading(hasMore);
        _adapter.addHistory(list);
        if (_adapter.getHistory(0) == null) {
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
        _hasMore = false;
        _progressView.setVisibility(View.GONE);
        _adapter.setLoading(false);
        if (_adapter.getHistory(0) == null) {
            _emptyView.setText(message);
            _emptyView.setVisibility(View.VISIBLE);
        }
    }
}
