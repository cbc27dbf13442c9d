/*
 * Shows the detail of one history entry as a list, switching among a list, an error view and a
 * progress view so that only one is visible at a time. onCreateView reads the entry's type and
 * parent id from the arguments, then builds the data provider and the adapter and sets the title.
 * onActivityCreated then shows the progress view and asks the provider for the detail, which comes
 * back through onDetailLoaded or onException. The delete menu item opens a confirmation dialog
 * that asks the provider to delete, and onDeleted pops this fragment. onSended resets the adapter
 * and provider and reloads.
 */
package com.samsung.android.voc.beta.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.samsung.android.voc.beta.FragmentBase;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.composer.AskAndReportFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryDetailFragment extends FragmentBase implements
		HistoryDetailDataProvider.IHistoryDetailListener, AskAndReportFragment.ISendListener {
	/**
	 * Built in onCreateView, which the fragment lifecycle runs before onActivityCreated calls
	 * requestDetail on it.
	 */
	private HistoryDetailDataProvider _dataProvider;
	private HistoryDetailAdapter _adapter;

	/**
	 * These three views are toggled only through show, so exactly one of them is visible.
	 */
	private RecyclerView _historyDetailView;
	private View _errorView;
	private View _progressView;

	/**
	 * Must be set through setParent before onCreateView to affect the sub type, and it is notified
	 * when this fragment detaches.
	 */
	private HistoryFragment _parentHistory;

	private View _rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress view stays up until the detail arrives or an error is reported.
		show(_progressView);
		_dataProvider.requestDetail();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items that other fragments added, so only this fragment's menu
		// shows.
		menu.clear();
		inflater.inflate(R.menu.menu_history_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_rootView = inflater.inflate(R.layout.fragment_history_detail,
				container, false);
		_historyDetailView = (RecyclerView) _rootView
				.findViewById(R.id.history_detail_view);
		// The pre-caching layout manager lays out rows beyond the screen ahead of scrolling.
		_historyDetailView.setLayoutManager(new PreCacheLayoutManager(
				_mainActivity));
		_errorView = _rootView.findViewById(R.id.error_view);
		_progressView = _rootView.findViewById(R.id.progress_view);

		Bundle args = getArguments();
		// Each key is built on first use and cached in the static array, so later views reuse the
		// same string.
		if (decodedStrings[0] == null) {
			decodedStrings[0] = new String(xorChars13("".toCharArray(), new char[] {})).intern();
		}
		// A missing arguments bundle makes args null and this call throws, while a missing key
		// reads as 0.
		int type = args.getInt(decodedStrings[0]);
		int subType = 0;
		if (decodedStrings[1] == null) {
			decodedStrings[1] = new String(xorChars13("".toCharArray(), new char[] {})).intern();
		}
		int parentId = args.getInt(decodedStrings[1]);
		// The sub type stays 0 unless a parent is set and its history type is OS_BETA_HISTORY, in
		// which case it becomes 2.
		if (null != _parentHistory)
			if (_parentHistory.getHistoryType() == HistoryDataProvider.HistoryType.OS_BETA_HISTORY.ordinal())
				subType = 2;
		_dataProvider = new HistoryDetailDataProvider(this, type, subType, parentId);

		// The adapter is built after the provider because it needs the provider's footer flag.
		_adapter = new HistoryDetailAdapter(_dataProvider.hasFooter(),
				_mainActivity);
		_adapter.setListener(this);
		_adapter.setProvider(_dataProvider);
		_adapter.setParent(this);

		setTitle();

		return _rootView;
	}

	private void setTitle() {
		// Runs again from onException, so the menu is rebuilt after deleting is disabled.
		_title = _dataProvider.getTitle();
		updateActionBar();
		if (_dataProvider.hasDelete())
			setHasOptionsMenu(true);
		else
			setHasOptionsMenu(false);
	}

	private void show(View view) {
		// The matching view becomes VISIBLE and the others INVISIBLE, so they keep their layout
		// space, and passing a view outside the three hides all of them.
		View[] views = new View[] { _historyDetailView, _errorView,
				_progressView };
		for (int i = 0, len = views.length; i < len; ++i) {
			if (views[i].equals(view)) {
				views[i].setVisibility(View.VISIBLE);
			} else {
				views[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setParent(HistoryFragment parentHistory) {
		_parentHistory = parentHistory;
	}

	private void showDeleteDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(_mainActivity);
		alert.setMessage(_dataProvider.getDeleteMsg());
		alert.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The result comes back through onDeleted or onException.
						_dataProvider.requestDelete();
						dialog.dismiss();
					}
				});
		alert.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Back or a touch outside closes the dialog without deleting.
		alert.setCancelable(true);
		AlertDialog closeDialog = alert.create();
		closeDialog.setCanceledOnTouchOutside(true);
		closeDialog.show();
	}

	/**
	 * Builds a dialog with a star bar that starts at 5 and a reason field with a live character
	 * counter out of 250, and sends the rating through the provider.
	 */
	public void showRatingDialog() {
		final int defaultRating = 5;
		final AlertDialog.Builder ratingDialog = new AlertDialog.Builder(
				_mainActivity);
		ratingDialog.setTitle(R.string.rate_response);

		if (decodedStrings[4] == null) {
			decodedStrings[4] = new String(xorChars13("".toCharArray(), new char[] {})).intern();
		}

		LayoutInflater factory = (LayoutInflater) _mainActivity.getSystemService(decodedStrings[4]);
		View textEntryView = factory.inflate(R.layout.dialog_evaluation, null);

		final TextView ratingTextView = (TextView) textEntryView
				.findViewById(R.id.ratingTextView);
		final RatingBar ratingBar = (RatingBar) textEntryView
				.findViewById(R.id.ratingBar);
		final int maxLength = 250;
		final EditText ratingReasonEditText = (EditText) textEntryView.findViewById(R.id.ratingReason);
		final TextView ratingReasonInputStatusTextView = (TextView) textEntryView.findViewById(R.id.ratingReasonInputStatus);
		// The counter starts at zero, so it is filled with 0 and 250 and, after 12 typed
		// characters, with 12 and 250.
		ratingReasonInputStatusTextView.setText( String.format( getResources().getString( R.string.rating_reason_input_status ), 0, maxLength ));
		ratingReasonEditText.addTextChangedListener( new TextWatcher()
		{
		    @Override
		    public void onTextChanged( CharSequence s, int start, int before, int count )
		    {
		    	ratingReasonInputStatusTextView.setText( String.format( getResources().getString( R.string.rating_reason_input_status ), s.length(), maxLength ));

		        if ( s.length() >= maxLength )
		        {
		        }
		    }

		    @Override
		    public void beforeTextChanged( CharSequence s, int start, int count, int after )
		    {
		    }

		    @Override
		    public void afterTextChanged( Editable s )
		    {
		    }
		});
		// The bar is set before the change listener is attached below, so this default does not
		// change the label text.
		ratingBar.setRating(defaultRating);
		ratingDialog.setView(textEntryView);

		ratingDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ratingDialog.setPositiveButton(R.string.send,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A zero rating sends nothing, yet the dialog still closes as AlertDialog
						// buttons do.
						if ((int) ratingBar.getRating() != 0) {
							String reasonStr = null;
							if (ratingReasonEditText != null )
								reasonStr = ratingReasonEditText.getText().toString();

							_dataProvider.requestEvaluation((int)ratingBar.getRating(), reasonStr);

							// Afterward the evaluation button in the detail layout is greyed out
							// and no longer clickable, so it can't be tapped again.
							Button button = (Button) _rootView.findViewById(R.id.evaluation_text);
							button.setTextColor(getResources().getColor(R.color.c));
							button.setClickable(false);
							}
					}
				});
		ratingDialog.setCancelable(true);
		AlertDialog ratingAlertDialog = ratingDialog.create();
		ratingAlertDialog.setCanceledOnTouchOutside(true);
		ratingAlertDialog.show();

		if (ratingBar.getRating() == 0) {
			ratingBar.setRating(defaultRating);
		}
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast drops half stars, so 3.5 shows the three-star label. A drag to
						// 0 is pushed back to 1, and that setRating call comes back here with a
						// rating of 1.
						switch ((int) rating) {
						case 5:
							ratingTextView.setText(R.string.rating_star5);
							break;
						case 4:
							ratingTextView.setText(R.string.rating_star4);
							break;
						case 3:
							ratingTextView.setText(R.string.rating_star3);
							break;
						case 2:
							ratingTextView.setText(R.string.rating_star2);
							break;
						case 1:
							ratingTextView.setText(R.string.rating_star1);
							break;
						case 0:
							ratingTextView.setText(R.string.rating_star1);
							ratingBar.setRating(1);
						}
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete:
			showDeleteDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The parent, if one was set, is told through its onSended callback.
		if(null != _parentHistory)_parentHistory.onSended();
	}

	@Override
	public void onDetailLoaded(List<Map<String, Object>> result) {
		// The list must hold at least one entry, because get(0) throws on an empty list.
		_adapter.addHistory(result);
		final Map<String, Object> firstItem = result.get(0);
		int firstItemCode = 0;
		if (firstItem != null) {
			if (decodedStrings[2] == null) {
				decodedStrings[2] = new String(xorChars13("".toCharArray(), new char[] {})).intern();
			}
			// A missing code unboxes null and throws.
			firstItemCode = (Integer) firstItem.get(decodedStrings[2]);
			_adapter.setHistory(firstItem);
		}
		final Map<String, Object> lastItem = result.get(result.size() - 1);

		if (decodedStrings[3] == null) {
			decodedStrings[3] = new String(xorChars13("".toCharArray(), new char[] {})).intern();
		}
		// has-answer is true only when the last entry holds a non-empty list under this key and
		// the first entry's code is 6. Code 6 with an empty list gives false.
		if (lastItem.containsKey(decodedStrings[3])) {
			if (0 < ((ArrayList<Map<String, String>>) lastItem.get(decodedStrings[3]))
					.size() && firstItemCode == 6) {
				_dataProvider.setHasAnswer(true);
			} else {
				_dataProvider.setHasAnswer(false);
			}
		} else {
			_dataProvider.setHasAnswer(false);
		}

		// The adapter is attached only once the data is in it.
		_historyDetailView.setAdapter(_adapter);

		// The progress view gives way to the list 500 ms later.
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				show(_historyDetailView);
				if (firstItem != null) {
				}
			}
		}, 500);

	}

	@Override
	public void onException(String message) {
		// A null message still shows the error view but returns before deleting is disabled.
		show(_errorView);
		if(null == message)return;
		TextView textView = (TextView) _errorView
				.findViewById(R.id.emptyTextView);
		textView.setText(message);
		textView.setVisibility(View.VISIBLE);
		_dataProvider.setHasDelete(false);
		setTitle();
	}

	@Override
	public void onDeleted() {
		_mainActivity.popFragment();
	}

	@Override
	public void onSended() {
		// Both are reset through init before the detail is requested again.
		_adapter.init();
		_dataProvider.init();
		_dataProvider.requestDetail();
	}

	@Override
	public void updateActionBar() {
		ActionBar actionBar = _mainActivity.getSupportActionBar();
		if(null == actionBar)return;
		// With no action bar, nothing is changed and the base update is skipped too.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		super.updateActionBar();
	}

	// String constants, decoded on first use and cached
	public static final String[] decodedStrings=new String[5];

	// XORs the input with the key, repeating the key as needed
	static char[] xorChars13(final char[]in,final char[]key){
		// The key repeats over the input. Input of length 5 with a key of length 2 uses key
		// indexes 0, 1, 0, 1, 0. Empty input returns an empty array without reading the key, and
		// an empty key with non-empty input throws.
		final char[]out=new char[in.length];
		int j=0;
		for(int i=0;i<in.length;i++){
			out[i]=(char)(in[i]^key[j]);
			j++;
			if(j>=key.length){
				j=0;
			}
		}
		return out;
	}

	private void checkPublic(boolean isPublic) {
		// Only ticks the box and never unticks it.
		if (isPublic) {
			CheckBox checkbox = (CheckBox) _rootView.findViewById(R.id.public_check);
			checkbox.setChecked(true);
		}
	}
}
