/*
 * Shows a list of notices fetched from the server and opens one in a detail screen. onCreateView
 * builds the list, reads an optional id from the fragment arguments and calls requestNotice, which
 * clears the shared _parameterMapList and sends a NOTICE_LIST request. The reply arrives in
 * onServerResponse, which copies the entries into _parameterMapList for the inner ListAdapter to
 * render and pushes a NoticeDetailFragment for each entry whose id equals _id. onException shows a
 * network or server message instead. Row taps also go through goToDetailFragment, which hands two
 * fields of the tapped entry to the detail fragment.
 */
package com.samsung.android.voc.beta;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.voc.beta.SettingUtility.SettingType;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.engine.VocEngine.RequestType;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeFragment extends FragmentBase {

	// Lazily decoded string constants
	public static final String[] decodedStrings = new String[10];

	private static final String _TAG = NoticeFragment.class.getSimpleName();

	protected ViewGroup _progressLayout;
	protected TextView _emptyTextView;
	protected TextView _openWifiConfigTextView;
	protected ListAdapter _listAdapter;
	protected ListView _listView;
	protected View _rootView = null;
	/**
	 * Backing data shared by the adapter, the item click handler and the id lookup; positions in
	 * it match list row positions, and each change to it is followed by notifyDataSetChanged so
	 * the list redraws.
	 */
	protected final List<Map<String, Object>> _parameterMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Notice id from the arguments; stays 0 when no arguments are passed, and is compared against
	 * each entry's id after the list loads.
	 */
	protected int _id;

	// XORs the data with the repeated key, in place
	static char[] xorChars(char[] data, char[] key) {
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
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes any items already in the menu before the base class builds it.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_rootView = inflater.inflate(R.layout.fragment_notice, container, false);

		_listAdapter = new ListAdapter();
		_listView = (ListView) _rootView.findViewById(R.id.noticeListView);
		_listView.setAdapter(_listAdapter);
		// Keeps the empty text in step with the adapter whenever the list adds or removes a child
		// row: hidden when there is at least one entry, shown otherwise.
		_listView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

			@Override
			public void onChildViewRemoved(View parent, View child) {
				_emptyTextView.setVisibility(_listAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onChildViewAdded(View parent, View child) {
				_emptyTextView.setVisibility(_listAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			}
		});
		_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logs the tap before navigating; position indexes _parameterMapList directly,
				// matching getItemId.
				addLogForInteraction(LogTable.NoticeFragment_listViewItemClick);
				goToDetailFragment(position, true);
			}
		});

		setHasOptionsMenu(true);
		_title = _mainActivity.getString(R.string.notice);

		// Must be looked up before requestNotice runs, because requestNotice and the hierarchy
		// listener both change its visibility.
		_emptyTextView = (TextView) _rootView.findViewById(R.id.emptyTextView);
		_emptyTextView.setText(_mainActivity.getString(R.string.empty_notice));

		_openWifiConfigTextView = (TextView) _rootView.findViewById(R.id.openWifiConfigTextView);
		_progressLayout = (ViewGroup) _rootView.findViewById(R.id.progressLayout);

		Bundle arguments = getArguments();
		// Without arguments _id keeps its default 0 and the list is still requested.
		if (arguments == null) {
			requestNotice();
			return _rootView;
		}

		String idKey = decodedStrings[0];
		if (idKey == null) {
			idKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
			decodedStrings[0] = idKey;
		}
		_id = arguments.getInt(idKey);

		requestNotice();

		return _rootView;
	}

	/**
	 * addToBackStack is true for a user tap and false when the id lookup opens a notice
	 * automatically after loading.
	 */
	protected void goToDetailFragment(int position, boolean addToBackStack) {
		Map<String, Object> parameterMap = _parameterMapList.get(position);

		Bundle arg = new Bundle();
		String firstKey = decodedStrings[5];
		if (firstKey == null) {
			firstKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
			decodedStrings[5] = firstKey;
		}
		// Both fields are copied under the same keys they have in the entry; a missing key stores
		// null.
		arg.putString(firstKey, (String) parameterMap.get(firstKey));
		String secondKey = decodedStrings[6];
		if (secondKey == null) {
			secondKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
			decodedStrings[6] = secondKey;
		}
		arg.putString(secondKey, (String) parameterMap.get(secondKey));

		FragmentBase detailFragment = new NoticeDetailFragment();
		detailFragment.setArguments(arg);

		_mainActivity.pushFragment(detailFragment, addToBackStack);
	}

	/**
	 * Holds no data of its own: every call reads the enclosing fragment's _parameterMapList.
	 */
	protected class ListAdapter extends BaseAdapter {

		// Lazily decoded string constants
		public static final String[] adapterStrings = new String[2];

		// XORs the data with the repeated key, in place
		static char[] xorAdapterChars(char[] data, char[] key) {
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
		public int getCount() {
			return _parameterMapList.size();
		}

		@Override
		public Object getItem(int position) {
			return _parameterMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> parameterMap = _parameterMapList.get(position);

			ViewHolder viewHolder;
			// getClass() on a null convertView throws NullPointerException, so the catch branch
			// handles a fresh row by inflating listitem_notice and tagging it with a new
			// ViewHolder; a recycled view reuses its stored holder.
			try {
				convertView.getClass();
				viewHolder = (ViewHolder) convertView.getTag();
			}
			catch (NullPointerException e) {
				String serviceName = adapterStrings[0];
				if (serviceName == null) {
					serviceName = new String(xorAdapterChars("".toCharArray(), new char[]{})).intern();
					adapterStrings[0] = serviceName;
				}
				LayoutInflater inflater = (LayoutInflater) _mainActivity.getSystemService(serviceName);
				convertView = inflater.inflate(R.layout.listitem_notice, _listView, false);

				viewHolder = new ViewHolder();
				viewHolder._noticeItemTitleTextView = (TextView) convertView.findViewById(R.id.noticeItemTitleTextView);

				convertView.setTag(viewHolder);
			}

			String titleKey = adapterStrings[1];
			if (titleKey == null) {
				titleKey = new String(xorAdapterChars("".toCharArray(), new char[]{})).intern();
				adapterStrings[1] = titleKey;
			}
			String feedTitle = (String) parameterMap.get(titleKey);
			// A row with no title returns without setting text, so a recycled view keeps whatever
			// text it last showed.
			try {
				feedTitle.getClass();
			}
			catch (NullPointerException e) {
				return convertView;
			}
			// Html.fromHtml turns markup in the title into styled text.
			viewHolder._noticeItemTitleTextView.setText(Html.fromHtml(feedTitle));

			return convertView;
		}

		protected class ViewHolder {

			protected TextView _noticeItemTitleTextView;
		}
	}

	protected void requestNotice() {
		// Shows progress and hides both messages while the request is pending; onServerResponse or
		// onException hides the progress again.
		_progressLayout.setVisibility(View.VISIBLE);
		_emptyTextView.setVisibility(View.GONE);
		_openWifiConfigTextView.setVisibility(View.GONE);

		// Clearing before the request keeps a reload from appending duplicates; the adapter is
		// told at once so no row is drawn from a stale position.
		_parameterMapList.clear();
		_listAdapter.notifyDataSetChanged();

		Map<String, Object> parameterMap = new HashMap<String, Object>();
		String firstParameterKey = decodedStrings[1];
		if (firstParameterKey == null) {
			firstParameterKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
			decodedStrings[1] = firstParameterKey;
		}
		String firstParameterValue = decodedStrings[2];
		if (firstParameterValue == null) {
			firstParameterValue = new String(xorChars("".toCharArray(), new char[]{})).intern();
			decodedStrings[2] = firstParameterValue;
		}
		parameterMap.put(firstParameterKey, firstParameterValue);
		String secondParameterKey = decodedStrings[3];
		if (secondParameterKey == null) {
			secondParameterKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
			decodedStrings[3] = secondParameterKey;
		}
		String secondParameterValue = decodedStrings[4];
		if (secondParameterValue == null) {
			secondParameterValue = new String(xorChars("".toCharArray(), new char[]{})).intern();
			decodedStrings[4] = secondParameterValue;
		}
		parameterMap.put(secondParameterKey, secondParameterValue);
		// The reply comes back through onServerResponse or onException with
		// RequestType.NOTICE_LIST.
		request(RequestType.NOTICE_LIST, parameterMap);
	}

	@Override
	public void onServerResponse(int requestId, RequestType requestType, int statusCode, List<Map<String, Object>> parameterMapList) {
		switch (requestType) {
			// Handle notice list
			case NOTICE_LIST:
				try {
					// A null list throws from getClass() and an empty list throws explicitly, so
					// both reach the catch that hides the list and sets the empty-notice text.
					parameterMapList.getClass();
					if (parameterMapList.size() != 0) {
						_listView.setVisibility(View.VISIBLE);
					}
					else {
						throw new NullPointerException();
					}
				}
				catch (NullPointerException e) {
					// The list is missing or empty
					_listView.setVisibility(View.GONE);
					_emptyTextView.setText(_mainActivity.getString(R.string.empty_notice));
				}

				_progressLayout.setVisibility(View.GONE);
				// Made visible in every case; the hierarchy listener hides it again once rows are
				// added.
				_emptyTextView.setVisibility(View.VISIBLE);
				try {
					parameterMapList.getClass();
				}
				catch (NullPointerException e) {
					// A null list stops here; an empty one continues, adds nothing and leaves the
					// loop below with no entries.
					break;
				}

				_parameterMapList.addAll(parameterMapList);
				_listAdapter.notifyDataSetChanged();

				// Open the notice whose id was passed in the arguments
				int i = 0;
				// i tracks m's position for goToDetailFragment; an entry without the id key counts
				// as id 0, a stored id must be an Integer, and every match pushes a detail
				// fragment.
				for (Map<String, Object> m : _parameterMapList) {
					int idInList = 0;
					String idKey = decodedStrings[7];
					if (idKey == null) {
						idKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
						decodedStrings[7] = idKey;
					}
					if (m.containsKey(idKey)) {
						idInList = (Integer) m.get(idKey);
					}
					if (idInList == _id) {
						goToDetailFragment(i, false);
					}
					i++;
				}
				break;

			default:
				// Other request types go to the base class.
				super.onServerResponse(requestId, requestType, statusCode, parameterMapList);
				break;
		}
	}

	@Override
	public void onException(int requestId, RequestType requestType, int statusCode, int errorCode, String message) {
		switch (requestType) {
			// Handle notice list
			case NOTICE_LIST:
				// Every NOTICE_LIST failure hides the list and progress and shows the empty text;
				// the inner switch only picks its message.
				_progressLayout.setVisibility(View.GONE);
				_emptyTextView.setVisibility(View.VISIBLE);
				_listView.setVisibility(View.GONE);

				switch (statusCode) {
					// Network error
					case VocEngine.STATUS_NO_NETWORK:
						// With no network, an underlined link opens the Wi-Fi settings screen;
						// other cases leave it hidden as requestNotice set it.
						_emptyTextView.setText(_mainActivity.getString(R.string.network_error_dialog_body));
						_openWifiConfigTextView.setVisibility(View.VISIBLE);
						_openWifiConfigTextView.setPaintFlags(_openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
						_openWifiConfigTextView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								_mainActivity.openSetting(SettingType.WIFI);
							}
						});

						return;

					default:
						switch (errorCode) {
							// Error code 4016 is shown as an empty notice list rather than as a
							// server error.
							case 4016:
								_emptyTextView.setText(_mainActivity.getString(R.string.empty_notice));
								return;

							default:
								String separator = decodedStrings[8];
								if (separator == null) {
									separator = new String(xorChars("".toCharArray(), new char[]{})).intern();
									decodedStrings[8] = separator;
								}
								String suffix = decodedStrings[9];
								if (suffix == null) {
									suffix = new String(xorChars("".toCharArray(), new char[]{})).intern();
									decodedStrings[9] = suffix;
								}
								// The text is the server_error string, separator, the status code
								// and suffix, e.g. status 500 puts 500 between separator and
								// suffix.
								_emptyTextView.setText(_mainActivity.getString(R.string.server_error) + separator + statusCode + suffix);
								return;
						}
				}

			// Each NOTICE_LIST branch returns, so control never falls into this case; image
			// download errors go to the base class and other types are ignored.
			case IMAGE_DOWNLOAD:
				super.onException(requestId, requestType, statusCode, errorCode, message);
				break;

			default:
				break;
		}
	}

	@Override
	public void updateActionBar() {
		ActionBar actionBar = _mainActivity.getSupportActionBar();
		// With no action bar the method returns early; otherwise it shows the title with an up
		// arrow before the base class applies its own settings.
		try {
			actionBar.getClass();
		}
		catch (NullPointerException e) {
			return;
		}

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);

		super.updateActionBar();
	}
}
