/*
 * Builds the after-sales support screen: cards open the service-center, live-chat and
 * cyber-service links supplied by the host activity, a customer-call card dials a chosen center,
 * and a tutor card either launches the package in SMART_TUTOR_PACKAGENAME or installs it. A card
 * whose URL is null, or whose center list is empty, is hidden. When the package has no launch
 * intent, the flow runs click, network check, confirmation, stub download check, APK download,
 * signature check and silent install, with engine and stub callbacks reporting back here. The stub
 * status set before each step decides how the shared progress dialog looks, and every outcome ends
 * in a result dialog shown once that progress dialog closes. Fixed strings come from a static
 * cache whose slots are XOR-decoded on first use and reused afterwards.
 */
package com.samsung.android.voc.beta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 사후지원 Fragment.
 */
public class AfterSalesServiceFragment extends FragmentBase implements
    VocEngine.IListener, SamsungAppsStubProcess.ISamsungAppsProcessListener {

  // Lazily decoded string table
  public static final String[] cachedStrings = new String[8];

  private static final String _TAG = AfterSalesServiceFragment.class.getSimpleName();
  private static final String SMART_TUTOR_PACKAGENAME;

  static {
    // Runs once at class load: slot 1 of the shared cache is decoded if still null, and the result
    // becomes the package name used by every status, launch and install call below.
    String packageName = cachedStrings[1];
    if (packageName == null) {
      packageName = new String(decodeChars("".toCharArray(), new char[]{})).intern();
      cachedStrings[1] = packageName;
    }
    SMART_TUTOR_PACKAGENAME = packageName;
  }

  // Class Local Variables
  private final String SHARED_PREFERENCE_VALUE;

  protected View _rootView;
  // serviceCenter
  protected View _serviceCenterCard;
  protected View _serviceCenterLink;
  // 라이브 채팅
  protected View _liveChatCard;
  protected View _liveChatLink;
  // 스마트 폰 튜터
  protected View _smartTutorCard;
  protected View _smartTutorLink;
  protected View _cyberServiceCard;
  // 사이버 서비스
  protected View _cyberServiceLink;
  // 고객 센터
  protected View _customerCallCenterCard;
  protected View _customerCallCenterLink;
  protected TextView _smartTutorLinkText;

  /**
   * Set in onCreateView and passed to the stub process as its listener, so stub callbacks reach
   * this fragment.
   */
  private AfterSalesServiceFragment _this = null;
  /**
   * Stays null until the tutor link is clicked while the package has no launch intent; the
   * download, install and status calls below rely on it having been created by then.
   */
  private SamsungAppsStubProcess _samsungAppsProcess = null;
  /**
   * Keyed by the sequence number returned from requestDownload, so onServerResponse can find the
   * file path of the download that just finished.
   */
  private final Map<Integer, String> _localApkPathMap = new HashMap<Integer, String>();
  /**
   * Filled with the same key as the path map; the signature stored at request time is checked
   * against the downloaded file.
   */
  private final Map<Integer, String> _localApkSigMap = new HashMap<Integer, String>();

  /**
   * Built once by showCustomProgressDialog and reused for later runs; showResultDialog does
   * nothing while it is still null.
   */
  private AlertDialog _customProgressDialog = null;
  private ViewGroup _customProgressDialogInnerView = null;
  private TextView _progressTextView = null;
  private ProgressBar _progressBarIndeterminate = null;
  private ProgressBar _progressBar = null;
  private TextView _progressText = null;
  private DialogInterface.OnDismissListener _customProgressDialogDismissListener = null;

  /**
   * Fetched once by createNetworkResources and kept; _activeNetwork below is refreshed on every
   * network check.
   */
  private ConnectivityManager _connManager = null;
  private NetworkInfo _activeNetwork = null;

  /**
   * The instance value comes from cache slot 0, so only the first construction decodes it and
   * later instances reuse the interned string.
   */
  public AfterSalesServiceFragment() {
    String value = cachedStrings[0];
    if (value == null) {
      value = new String(decodeChars("".toCharArray(), new char[]{})).intern();
      cachedStrings[0] = value;
    }
    SHARED_PREFERENCE_VALUE = value;
  }

  // XORs the data with the repeating key in place
  static char[] decodeChars(char[] data, char[] key) {
    // Each char is XORed with the key char at the same position modulo the key length; with a
    // 3-char key and 5 chars of data the key indices run 0,1,2,0,1. The array is changed in place
    // and returned, and XORing again with the same key restores the input.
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Kept so the anonymous listeners can hand this fragment to the stub process as its callback
    // target.
    _this = this;
    _rootView = inflater.inflate(R.layout.fragment_after_sales_service, container, false);
    //	CS Center
    _serviceCenterCard = _rootView.findViewById(R.id.service_center_card);
    _liveChatCard = _rootView.findViewById(R.id.live_chat_card);
    _smartTutorCard = _rootView.findViewById(R.id.smart_tutor_card);
    _cyberServiceCard = _rootView.findViewById(R.id.cyber_service_card);
    _customerCallCenterCard = _rootView.findViewById(R.id.customer_call_center_card);

    _serviceCenterLink = _rootView.findViewById(R.id.service_center_link);
    _liveChatLink = _rootView.findViewById(R.id.live_chat_link);
    _smartTutorLink = _rootView.findViewById(R.id.smart_tutor_link);
    _cyberServiceLink = _rootView.findViewById(R.id.cyber_service_link);
    _customerCallCenterLink = _rootView.findViewById(R.id.customer_call_center_link);

    _smartTutorLinkText = (TextView) _rootView.findViewById(R.id.smart_tutor_link_text);

    // 서비스 센터에 대한 링크를 설정한다.
    final String asUrl = _mainActivity.getAsUrl();
    // A null URL from the activity hides the whole card, so no click listener is set on its link.
    if (asUrl == null) {
      _serviceCenterCard.setVisibility(View.GONE);
    } else {
      _serviceCenterLink.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          addLog(LogTable.AfterSalesServiceFragment_serviceCenterLink);
          _mainActivity.performActionLink(asUrl);
        }
      });
    }
    // 라이브 채팅에 대한 링크를 설정한다.
    final String chatUrl = _mainActivity.getChatUrl();
    if (chatUrl == null) {
      _liveChatCard.setVisibility(View.GONE);
    } else {
      _liveChatLink.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          addLog(LogTable.AfterSalesServiceFragment_liveChatLink);
          _mainActivity.performActionLink(chatUrl);
        }
      });
    }

    // 사이버 서비스에 대한 링크를 설정한다.
    final String cyberServiceUrl = _mainActivity.getCyberUrl();
    if (cyberServiceUrl == null) {
      _cyberServiceCard.setVisibility(View.GONE);
    } else {
      _cyberServiceLink.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          addLog(LogTable.AfterSalesServiceFragment_cyberServiceLink);
          _mainActivity.performActionLink(cyberServiceUrl);
        }
      });
    }

    // Launches the package directly when it has a launch intent; otherwise routes into the
    // download-and-install flow through startSmartTutorThings.
    _smartTutorLink.setOnClickListener(new View.OnClickListener() {
      public static final String[] decodedStrings = new String[1];

      // Same repeating-key XOR as decodeChars, kept local to this listener for its own one-slot
      // cache.
      static char[] xorChars(char[] data, char[] key) {
        int index = 0;
        int keyIndex = 0;

        while(true) {
          char[] chars = data;
          if(index >= chars.length) {
            return data;
          }

          chars[index] = (char)(key[keyIndex] ^ data[index]);
          ++keyIndex;
          if(keyIndex >= key.length) {
            keyIndex = 0;
          }

          ++index;
        }
      }

      @Override
      public void onClick(View v) {
        AfterSalesServiceFragment.this.addLog(LogTable.AfterSalesServiceFragment_smartTutorLink);
        PackageManager packageManager = AfterSalesServiceFragment.this._mainActivity.getPackageManager();
        // Decoded on the first click only; later clicks reuse the interned string from slot 0.
        String packageName = decodedStrings[0];
        if(packageName == null) {
          String decodedValue = (new String(xorChars("".toCharArray(), new char[]{}))).intern();
          decodedStrings[0] = decodedValue;
          packageName = decodedValue;
        }

        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is not installed, and the getClass call sends
        // that case into the catch branch.
        try {
          launchIntent.getClass();
        } catch (NullPointerException e) {
          try {
            // The stub process is created only when it is still null, so repeated clicks reuse one
            // instance and its stored status.
            AfterSalesServiceFragment.this._samsungAppsProcess.getClass();
          } catch (NullPointerException e1) {
            AfterSalesServiceFragment fragment = AfterSalesServiceFragment.this;
            fragment._samsungAppsProcess = new SamsungAppsStubProcess(fragment._mainActivity, AfterSalesServiceFragment.this._this, AfterSalesServiceFragment.this._engine.getDeviceInfo());
          }

          AfterSalesServiceFragment fragment = AfterSalesServiceFragment.this;
          // Reads the cached name again so the install path asks for the same package this click
          // checked.
          packageName = decodedStrings[0];
          if(packageName == null) {
            String decodedValue = (new String(xorChars("".toCharArray(), new char[]{}))).intern();
            decodedStrings[0] = decodedValue;
            packageName = decodedValue;
          }

          fragment.startSmartTutorThings(packageName);
          return;
        }

        // Reached only when a launch intent exists, so the installed package opens instead of
        // being downloaded.
        AfterSalesServiceFragment.this.startActivity(launchIntent);
      }
    });

    List<Pair<String, String>> customerCenters = _mainActivity.getCustomerCenters();
    // An empty center list hides the call card; otherwise one listener serves both the
    // single-center and the pick-from-list cases.
    if (!customerCenters.isEmpty()) {
      _customerCallCenterLink.setOnClickListener(new CustomerCenterListener(this.getActivity(),
          _mainActivity.getCustomerCenters()));
    } else {
      _customerCallCenterCard.setVisibility(View.GONE);
    }

    // The title is read from resources on every view creation, so it follows the current locale.
    this._title = _mainActivity.getResources().getString(R.string.after_sales_service);

    setupButtonShape();

    return _rootView;
  }

  /**
   * Refreshes the tutor link label each time the fragment resumes, and is also called through
   * updateScreen after an install dialog closes.
   */
  @Override
  public void onResume() {
    super.onResume();

    PackageManager pm = _mainActivity.getPackageManager();
    // A null intent shows the download label; a non-null one shows the start label, so the text
    // tracks whether the package is installed.
    Intent intent = pm.getLaunchIntentForPackage(SMART_TUTOR_PACKAGENAME);
    try {
      intent.getClass();
    } catch (NullPointerException e) {
      _smartTutorLinkText.setText(R.string.beta_test_download);
      return;
    }

    _smartTutorLinkText.setText(R.string.auto_diagnosis_start);
  }

  @Override
  public void updateActionBar() {
    super.updateActionBar();
    ActionBar actionBar = _mainActivity.getSupportActionBar();
    // When the activity has no support action bar the method returns before setting any display
    // options.
    try {
      actionBar.getClass();
    } catch (NullPointerException e) {
      return;
    }
    // Shows the up arrow and the title; the second super call after setting options lets the base
    // class apply its own updates on top of them.
    final int DISPLAY_OPTIONS = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE;
    actionBar.setDisplayOptions(DISPLAY_OPTIONS);
    super.updateActionBar();
  }

  @Override
  public void onServerResponse(int requestId, VocEngine.RequestType type, int resultCode,
      List<Map<String, Object>> resultObjectList) {
    switch (type) {
    case BETA_APP_APK:
      // Pushes the bar to 100 while the status is still the downloading one, so the determinate
      // bar is still visible for that update.
      updateProgressDialog("", 100);

      _samsungAppsProcess.setStatus(SMART_TUTOR_PACKAGENAME,
          SamsungAppsStubProcess.Status.DOWNLOAD_COMPLETE);

      // Both entries are removed, so each finished request consumes its own path and signature
      // exactly once.
      String localApkPath = _localApkPathMap.remove(requestId);
      File localApkFile = new File(localApkPath);
      String localApkSig = _localApkSigMap.remove(requestId);
      // Only a file whose signature matches the one recorded when the download started goes on to
      // silent install; a mismatch ends in a failure dialog.
      if (_samsungAppsProcess.validateSignature(localApkFile.getAbsolutePath(), localApkSig)) {
        _samsungAppsProcess.startSilentInstall(SMART_TUTOR_PACKAGENAME,
            localApkFile.getAbsolutePath());
      } else {
        // APK Signature is not equal
        String codePrefix = cachedStrings[2];
        if (codePrefix == null) {
          codePrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
          cachedStrings[2] = codePrefix;
        }
        String codeSuffix = cachedStrings[3];
        if (codeSuffix == null) {
          codeSuffix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
          cachedStrings[3] = codeSuffix;
        }
        String title = getString(R.string.stub_proc_dialog_title_install_failed);
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.stub_proc_dialog_msg_apk_is_not_available));
        message.append(codePrefix);
        // A fixed 1002 goes between the cached prefix and suffix, where the other failure paths
        // put the result code they received.
        message.append(1002);
        message.append(codeSuffix);
        showResultDialog(title, message.toString());
      }
      break;
    default:
      break;
    }

    super.onServerResponse(requestId, type, resultCode, resultObjectList);
  }

  @Override
  public void onDownloadProgress(int requestId, long downloadSize, long totalSize) {
    _samsungAppsProcess.setStatus(SMART_TUTOR_PACKAGENAME,
        SamsungAppsStubProcess.Status.DOWNLOADING);
    // The float division keeps the fraction: 512 of 2048 bytes gives 0.25 * 100 = 25. A zero total
    // with some bytes received gives Infinity, which the int cast turns into Integer.MAX_VALUE, so
    // updateProgressDialog leaves the bar unchanged.
    int progress = (int) ((float) downloadSize / totalSize * 100);
    updateProgressDialog(getString(R.string.stub_proc_downloading), progress);

    super.onDownloadProgress(requestId, downloadSize, totalSize);
  }

  @Override
  public void onException(int requestId, VocEngine.RequestType type, int resultCode,
      int errorMsgId, String errorMsg) {
    switch (type) {
    case BETA_APP_APK:
      // An empty message keeps the current text, and 0 resets the bar before the failure dialog
      // appears.
      updateProgressDialog("", 0);

      String codePrefix = cachedStrings[2];
      if (codePrefix == null) {
        codePrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
        cachedStrings[2] = codePrefix;
      }
      String codeSuffix = cachedStrings[3];
      if (codeSuffix == null) {
        codeSuffix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
        cachedStrings[3] = codeSuffix;
      }
      String title = getString(R.string.stub_proc_dialog_title_install_failed);
      StringBuilder message = new StringBuilder();
      message.append(getString(R.string.stub_proc_dialog_msg_try_again_later));
      message.append(codePrefix);
      message.append(resultCode);
      message.append(codeSuffix);
      showResultDialog(title, message.toString());

      break;
    default:
      break;
    }

    super.onException(requestId, type, resultCode, errorMsgId, errorMsg);
  }

  @Override
  public void onApkInstallStart(String packageName) {
    // -1 is outside 0..100, so the message changes to installing while the bar and percent text
    // stay unchanged.
    updateProgressDialog(getString(R.string.stub_proc_installing), -1);
  }

  @Override
  public void onApkInstalling(String packageName, int progress) {
    // The progress argument is not used; every installing callback only refreshes the message.
    updateProgressDialog(getString(R.string.stub_proc_installing), -1);
  }

  @Override
  public void onApkInstallComplete(String packageName) {
    // The status must be INSTALL_COMPLETE before showResultDialog so that showDialog offers the
    // launch button.
    _samsungAppsProcess.setStatus(SMART_TUTOR_PACKAGENAME,
        SamsungAppsStubProcess.Status.INSTALL_COMPLETE);
    showResultDialog(getString(R.string.stub_proc_dialog_title_install_completed),
        getString(R.string.stub_proc_dialog_msg_launch_now));
  }

  @Override
  public void onApkInstallException(String packageName, int resultCode) {
    // Built the same way as the other failure messages: the try-later text, then the cached
    // prefix, the install result code and the cached suffix.
    String title = getString(R.string.stub_proc_dialog_title_install_failed);
    StringBuilder message = new StringBuilder();
    message.append(getString(R.string.stub_proc_dialog_msg_try_again_later));
    String codePrefix = cachedStrings[2];
    if (codePrefix == null) {
      codePrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
      cachedStrings[2] = codePrefix;
    }
    message.append(codePrefix);
    message.append(resultCode);
    String codeSuffix = cachedStrings[3];
    if (codeSuffix == null) {
      codeSuffix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
      cachedStrings[3] = codeSuffix;
    }
    message.append(codeSuffix);
    showResultDialog(title, message.toString());
  }

  @Override
  public void onStubResponse(int requestId, SamsungAppsStubProcess.RequestType requestType,
      int resultCode, int result) {
    switch (requestType) {
    // A finished download check marks APK_CHECK_COMPLETE and moves straight to the download; other
    // request types are ignored.
    case APK_DOWNLOAD_CHECK:
      _samsungAppsProcess.setStatus(SMART_TUTOR_PACKAGENAME,
          SamsungAppsStubProcess.Status.APK_CHECK_COMPLETE);
      startApkDownload();
      break;
    default:
      break;
    }
  }

  @Override
  public void onStubException(int requestId, SamsungAppsStubProcess.RequestType requestType,
      int resultCode, String errorMessage) {
    switch (requestType) {
    case APK_DOWNLOAD_CHECK:
      // The failed status makes updateProgressDialog hide both bars before the failure dialog with
      // the stub's result code appears.
      _samsungAppsProcess.setStatus(SMART_TUTOR_PACKAGENAME,
          SamsungAppsStubProcess.Status.APK_CHECK_FAILED);
      String codePrefix = cachedStrings[2];
      if (codePrefix == null) {
        codePrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
        cachedStrings[2] = codePrefix;
      }
      String codeSuffix = cachedStrings[3];
      if (codeSuffix == null) {
        codeSuffix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
        cachedStrings[3] = codeSuffix;
      }
      String title = getString(R.string.stub_proc_dialog_title_install_failed);
      StringBuilder message = new StringBuilder();
      message.append(getString(R.string.stub_proc_dialog_msg_try_again_later));
      message.append(codePrefix);
      message.append(resultCode);
      message.append(codeSuffix);
      showResultDialog(title, message.toString());
      break;
    default:
      break;
    }
  }

  /**
   * Passes each of the five link views to the activity, which applies the button styling.
   */
  private void setupButtonShape() {
    View buttonView = null;
    // Resource IDs of the views that get the button shape
    final int[] buttonId = {
        R.id.service_center_link, R.id.smart_tutor_link, R.id.cyber_service_link,
        R.id.customer_call_center_link, R.id.live_chat_link
        };

    for (int i = 0; i < buttonId.length; ++i) {
      buttonView = _rootView.findViewById(buttonId[i]);
      _mainActivity.setButtonShape(buttonView);
    }
  }

  /**
   * Serves as the list adapter and as both click listeners for the call dialog, so positions in
   * the list and the dialog's which index refer to the same center list.
   */
  class CustomerCenterListener extends BaseAdapter implements View.OnClickListener,
      DialogInterface.OnClickListener {
    /**
     * Slot 0 holds the intent action and slot 1 the URI prefix, each decoded on the first call.
     */
    public static final String[] decodedStrings = new String[2];
    private List<Pair<String, String>> mCenterList;
    private Context mContext;

    CustomerCenterListener(Context context, List<Pair<String, String>> centerList) {
      super();
      mContext = context;
      mCenterList = centerList;
    }

    @Override
    public void onClick(View v) {
      // A single center is called directly with index 0; two or more open a picker.
      if (mCenterList.size() > 1) {
        createDialog().show();
      } else {
        call(0);
      }
    }

    private AlertDialog createDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      builder.setTitle(R.string.customer_call_dialog_title);
      // This object supplies the rows and receives the selection, which then reaches call with the
      // picked index.
      builder.setAdapter(this, this);
      builder.setCancelable(true);
      return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      call(which);
    }

    /**
     * Builds an intent from the cached action, with data made of the cached prefix followed by the
     * first element of the chosen center pair, and starts it.
     */
    private void call(int index) {
      String action = decodedStrings[0];
      if(action == null) {
         String decodedValue = (new String(xorChars("".toCharArray(), new char[]{})).intern()) ;
         decodedStrings[0] = decodedValue;
         action = decodedValue;
      }

      Intent intent = new Intent(action);
      StringBuilder uriBuilder = new StringBuilder();
      String uriPrefix = decodedStrings[1];
      if(uriPrefix == null) {
         String decodedValue = (new String(xorChars("".toCharArray(), new char[]{})).intern()) ;
         decodedStrings[1] = decodedValue;
         uriPrefix = decodedValue;
      }

      intent.setData(Uri.parse(uriBuilder.append(uriPrefix).append(mCenterList.get(index).first).toString()));
      startActivity(intent);
    }

    /**
     * Same repeating-key XOR as decodeChars, used only to fill this class's two cached slots.
     */
    static char[] xorChars(char[] data, char[] key) {
      int index = 0;
      int keyIndex = 0;

      while(true) {
         char[] chars = data;
         if(index >= chars.length) {
            return data;
         }

         chars[index] = (char)(key[keyIndex] ^ data[index]);
         ++keyIndex;
         if(keyIndex >= key.length) {
            keyIndex = 0;
         }

         ++index;
      }
    }

    @Override
    public int getCount() {
      return mCenterList.size();
    }

    @Override
    public Object getItem(int position) {
      return mCenterList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Positions double as ids because the list has no other stable key.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // A null convertView lands in the catch and a fresh row is inflated; a recycled row is
      // reused and only its two texts are replaced.
      try {
        view.getClass();
      } catch (NullPointerException e) {
        view = getActivity().getLayoutInflater().inflate(R.layout.listitem_customer_call_pickup,
            null);
      }
      // The first element of the pair is shown as the number line and is also what call puts after
      // the URI prefix; the second is the summary.
      String title = mCenterList.get(position).first;
      ((TextView) view.findViewById(R.id.number)).setText(title);

      String summary = mCenterList.get(position).second;
      ((TextView) view.findViewById(R.id.summary)).setText(summary);
      return view;
    }
  }

  /**
   * Returns 0 in every case; the real outcome is which dialog opens. Mobile and WiMAX connections
   * get the warning wording, and any other connected type gets the Wi-Fi wording.
   */
  public int startSmartTutorThings(String packageName) {
    if (checkNetworkStatus()) {
      // Mobile : 0, WiMAX : 6
      if (_activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || _activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
        showUserConfirmDialog(packageName, true);
      } else {
        showUserConfirmDialog(packageName, false);
      }
    } else {
      showNetworkErrorDialog();
      return 0;
    }
    return 0;
  }

  /**
   * Only the OK button continues, into startDownloadCheck; cancel, back or a touch outside ends
   * the flow without touching the stub status.
   */
  private void showUserConfirmDialog(final String packageName, boolean isCommercialNetwork) {
    String confirmMessage = _mainActivity.getResources().getString(
        R.string.smart_tutor_download_user_confirm_in_wifi_network);

    if (isCommercialNetwork) {
      // The commercial-network text is a format string whose argument is the tutor app's display
      // name from resources.
      confirmMessage = String.format(_mainActivity.getResources().getString(
          R.string.smart_tutor_download_user_confirm_in_commercial_network),
          _mainActivity.getResources().getString(R.string.smart_tutor));
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);
    builder.setTitle(_mainActivity.getResources().getString(R.string.smart_tutor));
    builder.setMessage(confirmMessage);
    builder.setPositiveButton(_mainActivity.getResources().getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            startDownloadCheck(packageName);
          }
        });
    builder.setNegativeButton(_mainActivity.getResources().getString(R.string.cancel), null);
    builder.setCancelable(true);
    AlertDialog alertDialog = builder.create();
    alertDialog.setCanceledOnTouchOutside(true);
    alertDialog.show();
  }

  /**
   * Returns false when no active network exists, otherwise whether that network is connected or
   * connecting.
   */
  private boolean checkNetworkStatus() {
    boolean isNetworkAvailable = false;

    if (!createNetworkResources()) {
      return false;
    }

    try {
      _activeNetwork.getClass();
    } catch (NullPointerException e) {
      return isNetworkAvailable;
    }

    isNetworkAvailable = _activeNetwork.isConnectedOrConnecting();

    return isNetworkAvailable;
  }

  /**
   * Gets the connectivity service only on first use, then re-reads the active network each call so
   * a changed connection is seen; it returns false when the active network is null.
   */
  private boolean createNetworkResources() {
    try {
      _connManager.getClass();
    } catch (NullPointerException e) {
      String serviceName = cachedStrings[4];
      if (serviceName == null) {
        serviceName = new String(decodeChars("".toCharArray(), new char[]{})).intern();
        cachedStrings[4] = serviceName;
      }
      // The cached slot 4 name is passed to getSystemService and the result is cast to
      // ConnectivityManager.
      _connManager = (ConnectivityManager) _mainActivity.getSystemService(serviceName);
    }

    try {
      _activeNetwork.getClass();
      _activeNetwork = null;
    } catch (NullPointerException e) {
    }

    _activeNetwork = _connManager.getActiveNetworkInfo();
    try {
      _activeNetwork.getClass();
    } catch (NullPointerException e) {
      return false;
    }

    return true;
  }

  // stub process start for install smart tutor apk
  private void startDownloadCheck(String packageName) {
    // The status is set before the progress dialog is built, so updateProgressDialog shows the
    // spinner; -2 changes only the message and leaves the bar as it is.
    _samsungAppsProcess.setStatus(SMART_TUTOR_PACKAGENAME,
        SamsungAppsStubProcess.Status.APK_CHECK_STARTED);
    showCustomProgressDialog();
    updateProgressDialog(getString(R.string.stub_proc_preparation_download), -2);
    _samsungAppsProcess.startDownloadCheck(packageName);
  }

  /**
   * Called after the stub check succeeds; it checks the network again because time may have passed
   * since the confirmation dialog.
   */
  private void startApkDownload() {
    int seq = -1;

    if (_samsungAppsProcess == null) {
      return;
    }

    if (!checkNetworkStatus()) {
      showNetworkErrorDialog();
      return;
    }

    _samsungAppsProcess.setStatus(SMART_TUTOR_PACKAGENAME,
        SamsungAppsStubProcess.Status.DOWNLOAD_STARTED);

    // The URL and signature come from the stub process after its check, and the local path is
    // derived from that URL.
    String targetUrl = _samsungAppsProcess.getTargetApkUrl();
    String localFilePath = _samsungAppsProcess.getLocalPathFromWebTargetUrl(targetUrl);
    String logPrefix = cachedStrings[6];
    if (logPrefix == null) {
      logPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
      cachedStrings[6] = logPrefix;
    }
    String logInfix = cachedStrings[7];
    if (logInfix == null) {
      logInfix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
      cachedStrings[7] = logInfix;
    }
    Log.d(_TAG, logPrefix + targetUrl + logInfix + localFilePath);

    // The returned sequence number is the request id later given to onDownloadProgress,
    // onServerResponse and onException, which is why both maps are keyed by it.
    seq = ((VocApplication) _mainActivity.getApplicationContext()).requestDownload(this,
        VocEngine.RequestType.BETA_APP_APK, targetUrl, localFilePath, true);
    _localApkPathMap.put(seq, localFilePath);
    _localApkSigMap.put(seq, _samsungAppsProcess.getTargetApkSignature());
  }

  private void showDialog(String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);

    builder.setTitle(title);
    builder.setMessage(message);

    // After a completed install the OK button also launches the app; in every other status the
    // dialog only refreshes the screen.
    switch (_samsungAppsProcess.getStatus(SMART_TUTOR_PACKAGENAME)) {
    case INSTALL_COMPLETE:
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          updateScreen();
          appExecution();
          dialog.dismiss();
        }
      });

      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          updateScreen();
          dialog.dismiss();
        }
      });
      break;
    default:
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          updateScreen();
          dialog.dismiss();
        }
      });
      break;
    }
    builder.create().show();
  }

  /**
   * Runs onResume again so the tutor link label reflects a package that may have just been
   * installed.
   */
  private void updateScreen() {
    AfterSalesServiceFragment.this.onResume();
  }

  private void appExecution() {
    PackageManager pm = _mainActivity.getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(SMART_TUTOR_PACKAGENAME);
    // The launch intent is fetched again here because the package may have been installed since
    // the fragment last checked.
    if (intent != null) {
      startActivity(intent);
    }
  }

  /**
   * Does nothing until the stub process and the progress dialog both exist, so a result only
   * appears for a flow that showed progress.
   */
  private void showResultDialog(final String title, final String message) {
    if (_samsungAppsProcess == null || _customProgressDialog == null) {
      return;
    }

    if (_customProgressDialog.isShowing()) {
      // The listener is set before dismiss so the result dialog opens only after the progress
      // dialog has closed, rather than underneath it.
      _customProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          showDialog(title, message);
        }
      });
      _customProgressDialog.dismiss();
    } else {
      showDialog(title, message);
    }
  }

  private void showCustomProgressDialog() {
    // The dialog and its views are built on the first call only; later calls reuse them and just
    // reset the progress and show the dialog again.
    try {
      _customProgressDialog.getClass();
    } catch (NullPointerException e) {
      _customProgressDialogInnerView = (ViewGroup) _mainActivity.getLayoutInflater().inflate(
          R.layout.view_samsung_apps_stub_process_custom_progress_dialog, null);
      _progressTextView = (TextView) _customProgressDialogInnerView.findViewById(
          R.id.progressTextView);
      _customProgressDialogInnerView.measure(View.MeasureSpec.UNSPECIFIED,
          View.MeasureSpec.UNSPECIFIED);

      _progressBarIndeterminate = (ProgressBar) _customProgressDialogInnerView.findViewById(
          R.id.progressBarIndeterminate);

      _progressBar = (ProgressBar) _customProgressDialogInnerView.findViewById(R.id.progressBar);
      _progressText = (TextView) _customProgressDialogInnerView.findViewById(R.id.progressRate);

      AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);
      builder.setView(_customProgressDialogInnerView);
      builder.setCancelable(true);

      _customProgressDialog = builder.create();
      // Called on the created dialog before show, so its window is set up with no title bar.
      _customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      _customProgressDialog.setCanceledOnTouchOutside(true);

      Window window = _customProgressDialog.getWindow();
      window.setGravity(Gravity.CENTER);

      _customProgressDialog.setTitle(_mainActivity.getString(R.string.smart_tutor));
      // This later call overrides the builder's setCancelable(true), leaving the progress dialog
      // non-cancelable.
      _customProgressDialog.setCancelable(false);
    }

    // Resets the bar to 0 before showing, so a reused dialog does not keep the previous run's
    // percentage.
    updateProgressDialog(getString(R.string.stub_proc_downloading), 0);
    _customProgressDialog.show();
  }

  private void updateProgressDialog(String progressMessage, int progressValue) {
    // The current stub status picks which indicators are visible: the spinner for checking,
    // completion and idle states, the determinate bar and percent text while downloading, and
    // nothing for failed states.
    switch (_samsungAppsProcess.getStatus(SMART_TUTOR_PACKAGENAME)) {
    case APK_CHECK_STARTED:
    case APK_CHECKING:
    case APK_CHECK_COMPLETE:
    case DOWNLOAD_COMPLETE:
    case INSTALLING:
    case INSTALL_COMPLETE:
    case COMPLETE:
    case NONE:
      if (_progressBarIndeterminate.getVisibility() != View.VISIBLE) {
        _progressBarIndeterminate.setVisibility(View.VISIBLE);
      }
      if (_progressBar.getVisibility() != View.GONE) {
        _progressBar.setVisibility(View.GONE);
      }
      if (_progressText.getVisibility() != View.INVISIBLE) {
        _progressText.setVisibility(View.INVISIBLE);
      }
      break;
    case DOWNLOAD_STARTED:
    case DOWNLOADING:
      if (_progressBarIndeterminate.getVisibility() != View.GONE) {
        _progressBarIndeterminate.setVisibility(View.GONE);
      }
      if (_progressBar.getVisibility() != View.VISIBLE) {
        _progressBar.setVisibility(View.VISIBLE);
      }
      if (_progressText.getVisibility() != View.VISIBLE) {
        _progressText.setVisibility(View.VISIBLE);
      }
      break;
    case APK_CHECK_FAILED:
    case DOWNLOAD_FAILED:
    case INSTALL_FAILED:
      if (_progressBarIndeterminate.getVisibility() != View.GONE) {
        _progressBarIndeterminate.setVisibility(View.GONE);
      }
      if (_progressBar.getVisibility() != View.GONE) {
        _progressBar.setVisibility(View.GONE);
      }
      if (_progressText.getVisibility() != View.INVISIBLE) {
        _progressText.setVisibility(View.INVISIBLE);
      }
      break;
    default:
      break;
    }

    if (_progressBar != null && _progressTextView != null && _progressText != null) {
      // An empty message keeps the current text, and the text view is set only when the new
      // message differs from what is shown.
      if (progressMessage.length() > 0) {
        if ((!_progressTextView.getText().equals(progressMessage))) {
          _progressTextView.setText(progressMessage);
        }
      }
      // Only 0..100 moves the bar and rewrites the percent text, which is the value followed by
      // the cached slot 5 suffix; -1 and -2 from the install and check steps fall outside and
      // update only the message.
      if (0 <= progressValue && progressValue <= 100) {
        _progressBar.setProgress(progressValue);
        StringBuilder progressStringBuilder = new StringBuilder();
        progressStringBuilder.append(progressValue);
        String progressSuffix = cachedStrings[5];
        if (progressSuffix == null) {
          progressSuffix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
          cachedStrings[5] = progressSuffix;
        }
        progressStringBuilder.append(progressSuffix);
        _progressText.setText(progressStringBuilder.toString());
      }
    }
  }
}
