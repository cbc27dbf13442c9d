/*
 * Shows a list of beta notices fetched from the server and opens a detail screen for a chosen
 * notice. onCreateView builds the views and defers requestNotice until the main activity is ready.
 * requestNotice clears _parameterMapList, which backs the adapter, shows the progress layout and
 * sends a BETA_NOTICE_LIST request with a parameter map. onServerResponse fills the list and
 * automatically opens any notice whose id matches _id from the fragment arguments, while
 * onException reuses the empty text view for error messages. Tapping a row logs the tap and pushes
 * a NoticeDetailFragment built from that row's fields.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BetaNoticeFragment extends FragmentBase {
  /**
   * Lazily filled cache: each slot is decoded once on first use, interned, and reused by later
   * reads of the same index. Because the array is static, the slots are shared by all instances.
   */
  public static final String[] decodedStrings = new String[12];
  
  
  private static final String _TAG = BetaNoticeFragment.class.getSimpleName();
  
  // XORs each character with a repeating key, in place
  static char[] xorDecode(char[] chars, char[] key)
  {
    // The key index runs separately from i and wraps to 0, so with a 3-char key chars[0..2] use
    // key[0..2] and chars[3] uses key[0] again. The input array itself is changed and returned.
    int keyIndex = 0;
    for(int i = 0; i < chars.length; i++) {
      chars[i] = (char)(key[keyIndex] ^ chars[i]);
      keyIndex++;
      if(keyIndex >= key.length) {
        keyIndex = 0;
      }
    }
    return chars;
  }
  
  /**
   * Inner adapter that reads the enclosing fragment's _parameterMapList directly, so its count and
   * rows change only when the fragment edits that list and calls notifyDataSetChanged.
   */
  protected class ListAdapter extends BaseAdapter
  {
    /**
     * A separate two-slot cache: slot 0 names the system service used to get the inflater, and
     * slot 1 is the map key of each row's HTML title.
     */
    public static final String[] adapterDecodedStrings = new String[2];
    
    // XORs each character with a repeating key, in place
    static char[] adapterXorDecode(char[] chars, char[] key)
    {
      // Uses the same wrapping key rule as the fragment's xorDecode.
      int keyIndex = 0;
      for(int i = 0; i < chars.length; i++) {
        chars[i] = (char)(key[keyIndex] ^ chars[i]);
        keyIndex++;
        if(keyIndex >= key.length) {
          keyIndex = 0;
        }
      }
      return chars;
    }
    
    
    /**
     * Holds the looked-up title view and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    protected class ViewHolder
    {
      protected TextView _noticeItemTitleTextView;
    }
    
    @Override
    public int getCount()
    {
      return _parameterMapList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return _parameterMapList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
      // The id is just the list position, so it does not follow an item if a reload reorders the
      // list.
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      final Map<String, Object> currentParameterMap = _parameterMapList.get(position);
      
      ViewHolder viewHolder;
      // A null convertView means no recycled row is available. A new row is inflated against
      // _listView without being attached, and its holder is set as the tag so the else branch can
      // recover it.
      if(convertView == null) {
        LayoutInflater layoutInflater = (LayoutInflater)_mainActivity.getSystemService(((adapterDecodedStrings[0] != null) ? adapterDecodedStrings[0] : (adapterDecodedStrings[0] = new String(adapterXorDecode("".toCharArray(), new char[] {})).intern())));
        convertView = layoutInflater.inflate(R.layout.listitem_notice, _listView, false);
        viewHolder = new ViewHolder();
        viewHolder._noticeItemTitleTextView = (TextView)convertView.findViewById(R.id.noticeItemTitleTextView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder)convertView.getTag();
      }
      
      
      
      // The title is cast to String. When it is absent the row is returned unchanged, which for a
      // recycled row keeps the earlier text.
      String fromHtmlString = (String)currentParameterMap.get(((adapterDecodedStrings[1] != null) ? adapterDecodedStrings[1] : (adapterDecodedStrings[1] = new String(adapterXorDecode("".toCharArray(), new char[] {})).intern())));
      if(fromHtmlString == null) {
        return convertView;
      }
      // Html.fromHtml renders markup in the title, so tags such as <b> show as styling instead of
      // literal text.
      viewHolder._noticeItemTitleTextView.setText(Html.fromHtml(fromHtmlString));
      
      
      
      return convertView;
    }
  }
  
  
  
  protected View _rootView = null;
  
  protected TextView _emptyTextView;
  protected ViewGroup _progressLayout;
  protected ListView _listView;
  protected TextView _openWifiConfigTextView;
  protected int _id;
  
  protected final List<Map<String, Object>> _parameterMapList = new ArrayList<Map<String, Object>>();
  protected ListAdapter _listAdapter;
  
  
  
  /**
   * Copies two string fields from the chosen row into the arguments under the same keys they have
   * in the row map, adds a boolean set to true, and pushes a new NoticeDetailFragment. position
   * must be a valid index into _parameterMapList. pushAnimation is true for taps and false for the
   * automatic open in onServerResponse.
   */
  protected void goToDetailFragment(int position, boolean pushAnimation)
  {
    Map<String, Object> currentParameterMap = _parameterMapList.get(position);
    
    Bundle args = new Bundle();
    args.putString(((decodedStrings[6] != null) ? decodedStrings[6] : (decodedStrings[6] = new String(xorDecode("".toCharArray(), new char[] {})).intern())), (String)currentParameterMap.get(((decodedStrings[6] != null) ? decodedStrings[6] : (decodedStrings[6] = new String(xorDecode("".toCharArray(), new char[] {})).intern()))));
    args.putString(((decodedStrings[7] != null) ? decodedStrings[7] : (decodedStrings[7] = new String(xorDecode("".toCharArray(), new char[] {})).intern())), (String)currentParameterMap.get(((decodedStrings[7] != null) ? decodedStrings[7] : (decodedStrings[7] = new String(xorDecode("".toCharArray(), new char[] {})).intern()))));
    args.putBoolean(((decodedStrings[8] != null) ? decodedStrings[8] : (decodedStrings[8] = new String(xorDecode("".toCharArray(), new char[] {})).intern())), true);
    
    FragmentBase detailFragment = new NoticeDetailFragment();
    detailFragment.setArguments(args);
    _mainActivity.pushFragment(detailFragment, pushAnimation);
  }
  
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // Clearing first removes items left by an earlier menu before the base class adds its own.
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    _rootView = inflater.inflate(R.layout.fragment_notice, container, false);
    
    
    
    // The adapter must exist before setAdapter and before requestNotice calls notifyDataSetChanged
    // on it.
    _listAdapter = new BetaNoticeFragment.ListAdapter();
    
    _listView = (ListView)_rootView.findViewById(R.id.noticeListView);
    _listView.setAdapter(_listAdapter);
    
    // Recomputes the empty text's visibility whenever the list adds or removes a child view, so
    // the message follows the adapter's count. It reads _emptyTextView, which is assigned later in
    // this method.
    _listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
      @Override
      public void onChildViewAdded(View parent, View child)
      {
        _emptyTextView.setVisibility((_listAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);
      }
      
      @Override
      public void onChildViewRemoved(View parent, View child)
      {
        _emptyTextView.setVisibility((_listAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);
      }
    });
    
    _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Logs the tap before navigating, then opens the detail with a push animation.
        addLogForInteraction(LogTable.BetaNoticeFragment_listViewItemClick);
        goToDetailFragment(position, true);
      }
    });
    
    
    
    
    // Required for onCreateOptionsMenu to be called for this fragment.
    setHasOptionsMenu(true);
    _title = _mainActivity.getString(R.string.os_beta_notice);
    
    
    
    _emptyTextView = (TextView)_rootView.findViewById(R.id.emptyTextView);
    _emptyTextView.setText(_mainActivity.getString(R.string.empty_notice));
    
    _openWifiConfigTextView = (TextView)_rootView.findViewById(R.id.openWifiConfigTextView);
    
    _progressLayout = (ViewGroup)_rootView.findViewById(R.id.progressLayout);
    
    
    
    // _id keeps its default 0 when no arguments are given; onServerResponse compares each notice
    // id against it.
    Bundle args = getArguments();
    if(args != null) {
      _id = args.getInt(((decodedStrings[0] != null) ? decodedStrings[0] : (decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern())));
    }
    
    
    
    // The request is deferred until the main activity is ready, because requestNotice uses the
    // activity's project id and the views set above.
    _mainActivity.waitMainActivityAndRun(new Runnable() {
      @Override
      public void run()
      {
        requestNotice();
      }
    });
    
    
    
    return _rootView;
  }
  
  @Override
  public void onException(int id, VocEngine.RequestType requestType, int statusCode, int resultCode, String description)
  {
    // Only the notice list and image download types are handled; any other request type falls
    // through the switch with no action.
    switch(requestType) {
    case BETA_NOTICE_LIST:
      // On any list failure the progress layout and the list are hidden, and the empty text view
      // is reused to show the message.
      _progressLayout.setVisibility(View.GONE);
      
      _emptyTextView.setVisibility(View.VISIBLE);
      _listView.setVisibility(View.GONE);
      
      switch(statusCode) {
      case VocEngine.STATUS_NO_NETWORK:
        _emptyTextView.setText(_mainActivity.getString(R.string.network_error_dialog_body));
        
        _openWifiConfigTextView.setVisibility(View.VISIBLE);
        // The underline flag is OR-ed into the existing paint flags so the other text flags are
        // kept.
        _openWifiConfigTextView.setPaintFlags(_openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        _openWifiConfigTextView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v)
          {
            _mainActivity.openSetting(SettingUtility.SettingType.WIFI);
          }
        });
        break;
      default:
        switch(resultCode) {
        // Result code 4016 is shown as an empty notice list rather than as an error.
        case 4016:
          _emptyTextView.setText(_mainActivity.getString(R.string.empty_notice));
          break;
        default:
          // Other failures show the server-error string followed by decodedStrings[10], the status
          // code, and decodedStrings[11]. For example, status 500 appears between those two cached
          // strings.
          String text = _mainActivity.getString(R.string.server_error) + ((decodedStrings[10] != null) ? decodedStrings[10] : (decodedStrings[10] = new String(xorDecode("".toCharArray(), new char[] {})).intern())) + statusCode + ((decodedStrings[11] != null) ? decodedStrings[11] : (decodedStrings[11] = new String(xorDecode("".toCharArray(), new char[] {})).intern()));
          _emptyTextView.setText(text);
          break;
        }
        break;
      }
      break;
    case IMAGE_DOWNLOAD:
      super.onException(id, requestType, statusCode, resultCode, description);
      break;
    }
  }
  
  @Override
  public void onServerResponse(int id, VocEngine.RequestType requestType, int customReplyCode, List<Map<String, Object>> parameterMapList)
  {
    switch(requestType) {
    case BETA_NOTICE_LIST:
      // Null and empty responses both hide the list and set the empty-notice text.
      if(parameterMapList == null || parameterMapList.size() == 0) {
        _listView.setVisibility(View.GONE);
        _emptyTextView.setText(_mainActivity.getString(R.string.empty_notice));
      } else {
        _listView.setVisibility(View.VISIBLE);
      }
      
      _progressLayout.setVisibility(View.GONE);
      // The empty view is made visible in both branches. When rows exist, the hierarchy listener
      // hides it again once the list adds child views.
      _emptyTextView.setVisibility(View.VISIBLE);
      
      
      
      // A null list stops here; an empty one continues but leaves nothing to add or match.
      if(parameterMapList == null) {
        break;
      }
      // Appends to the list that requestNotice cleared, so each request starts from an empty list.
      _parameterMapList.addAll(parameterMapList);
      
      _listAdapter.notifyDataSetChanged();
      
      
      
      // open the notice whose id was passed in the arguments
      for(int i = 0; i < _parameterMapList.size(); ++i) {
        Map<String, Object> currentParameterMap = _parameterMapList.get(i);
        
        int noticeId = 0;
        // Entries without the id key count as id 0. The value is unboxed from Integer, so it must
        // be stored as an Integer.
        if(currentParameterMap.containsKey(((decodedStrings[9] != null) ? decodedStrings[9] : (decodedStrings[9] = new String(xorDecode("".toCharArray(), new char[] {})).intern())))) {
          noticeId = (Integer)currentParameterMap.get(((decodedStrings[9] != null) ? decodedStrings[9] : (decodedStrings[9] = new String(xorDecode("".toCharArray(), new char[] {})).intern())));
        }
        
        // Each matching entry triggers its own goToDetailFragment call, without animation.
        if(noticeId == _id) {
          goToDetailFragment(i, false);
        }
      }
      
      break;
    default:
      super.onServerResponse(id, requestType, customReplyCode, parameterMapList);
      break;
    }
  }
  
  /**
   * Resets the screen to the loading state and empties the backing list, notifying the adapter so
   * no old rows stay visible while waiting.
   */
  protected void requestNotice()
  {
    _progressLayout.setVisibility(View.VISIBLE);
    _emptyTextView.setVisibility(View.GONE);
    _openWifiConfigTextView.setVisibility(View.GONE);
    
    _parameterMapList.clear();
    _listAdapter.notifyDataSetChanged();
    
    
    
    // Parameters are the beta project id from the activity plus two fixed key/value pairs taken
    // from the cached strings.
    Map<String, Object> map = new HashMap<String, Object>();
    
    map.put(((decodedStrings[1] != null) ? decodedStrings[1] : (decodedStrings[1] = new String(xorDecode("".toCharArray(), new char[] {})).intern())), _mainActivity.getOsBetaProjectId());
    map.put(((decodedStrings[2] != null) ? decodedStrings[2] : (decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[] {})).intern())), ((decodedStrings[3] != null) ? decodedStrings[3] : (decodedStrings[3] = new String(xorDecode("".toCharArray(), new char[] {})).intern())));
    map.put(((decodedStrings[4] != null) ? decodedStrings[4] : (decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[] {})).intern())), ((decodedStrings[5] != null) ? decodedStrings[5] : (decodedStrings[5] = new String(xorDecode("".toCharArray(), new char[] {})).intern())));
    
    request(VocEngine.RequestType.BETA_NOTICE_LIST, map);
  }
  
  @Override
  public void updateActionBar()
  {
    ActionBar actionBar = _mainActivity.getSupportActionBar();
    // With no support action bar, nothing is changed and the base update is skipped as well.
    if(actionBar == null) {
      return;
    }
    
    // Shows the title and the up arrow; the one-argument setDisplayOptions replaces every other
    // display option.
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
    super.updateActionBar();
  }
}
