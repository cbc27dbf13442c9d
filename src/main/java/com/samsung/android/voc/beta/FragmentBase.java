/*
 * Base fragment that ties each screen to the host MainActivity and to the request engine. onAttach
 * binds the activity, the application and its engine, resolves the screen id and reads tab mode
 * from the arguments; onResume then sends a screen-open log, and every addLog overload ends in the
 * activity's addLog. Requests go through the application with this fragment as the listener, so
 * results come back to onServerResponse or onException. For image downloads these look up five
 * maps keyed by request id; for agreement requests they write preferences and notify the activity.
 * Key and text constants come from the shared stringCache, each filled on first use.
 */
package com.samsung.android.voc.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FragmentBase extends Fragment implements VocEngine.IListener, IVocFragment, MainActivity.IReadyListener {
    // Lazily decoded string constants
    public static final String[] stringCache = new String[10];
    private static final String _TAG = FragmentBase.class.getSimpleName();

    /**
     * Set by subclasses; updateActionBar installs it only when the action bar shows a custom view,
     * and null leaves the current custom view in place.
     */
    protected View _customActionBarView;
    protected VocEngine _engine;
    /**
     * Mirrors the last onHiddenChanged value; it is not set anywhere else here.
     */
    protected boolean _isHidden;
    /**
     * Assigned in onAttach only when the activity is a MainActivity; logging, dialogs, requests
     * and action bar updates all go through it.
     */
    protected MainActivity _mainActivity;
    /**
     * Read by updateActionBar; null clears the action bar title rather than leaving the old one.
     */
    protected String _title;
    /**
     * Request id to ImageView, filled only by the ImageView form of requestImage and emptied by
     * either engine callback.
     */
    protected final Map<Integer, ImageView> _imageViewMap = new HashMap();
    /**
     * Adapter form of requestImage: this map, the view id map and the position map each hold one
     * entry per request id, so the row's ImageView can be found again when the download finishes.
     */
    protected final Map<Integer, AdapterView<?>> _imageViewParentMap = new HashMap();
    protected final Map<Integer, Integer> _imageViewImageViewIdMap = new HashMap();
    protected final Map<Integer, Integer> _imageViewPositionMap = new HashMap();
    /**
     * Local file path for each pending image request, filled by both requestImage forms and
     * removed in both callbacks.
     */
    protected final Map<Integer, String> _imagePathMap = new HashMap();
    /**
     * Bound to the main looper so posted work runs on the UI thread; onDetach clears everything
     * pending on it.
     */
    protected final Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * When true, addLogForScreenOpen sends nothing; it starts false and is not changed here.
     */
    protected boolean _independentLogging = false;
    /**
     * Read from the arguments in onAttach, before onResume, so the screen-open log can be skipped
     * for tab-hosted fragments.
     */
    protected boolean _tabMode = false;
    /**
     * Null until onAttach; getScreenId returns null while it is null.
     */
    VocApplication _vocApplication = null;
    /**
     * Screen id sent with every log; onAttach replaces the empty default with a mapped id or the
     * class simple name.
     */
    protected String _screenId = "";

    /**
     * Reads a quiz id string (slot 2 key) and an event id int (slot 4 key) from the arguments,
     * then sends one log with event id -1 whose data is a JSON object of the values found.
     */
    private void addLogForScreenOpen() {
        // -1 means no event id; only a value that is still at least 0 after the int cast at the
        // check below goes into the JSON.
        long screenOpenEventId = -1;
        String quizId = "";
        Bundle bd = getArguments();
        if (bd != null) {
            // On a cache miss, each character of the source is XORed with the key array, and j
            // wraps back to 0 at the end of the key. The interned result is stored so later calls
            // skip the loop; every later block repeats this pattern for its own slot.
            String str_0 = stringCache[2];
            if (str_0 == null) {
                char[] rand_0 = "".toCharArray();
                char[] key = {  };
                char[] modifiedTemp = new char[rand_0.length];
                for (int i = 0, j = 0; i < rand_0.length; i++) {
                    modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                    if (j >= key.length)
                        j = 0;
                }
                rand_0 = modifiedTemp;
                str_0 = new String(rand_0).intern();
                stringCache[2] = str_0;
            }
            // Checked first so a missing key leaves quizId as the empty default instead of what
            // getString returns for an absent key.
            if (bd.containsKey(str_0)) {
                String str_1 = stringCache[2];
                if (str_1 == null) {
                    char[] rand_1 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_1.length];
                    for (int i = 0, j = 0; i < rand_1.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_1[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_1 = modifiedTemp;
                    str_1 = new String(rand_1).intern();
                    stringCache[2] = str_1;
                }
                quizId = getArguments().getString(str_1);
            }

            String str_2 = stringCache[4];
            if (str_2 == null) {
                char[] rand_2 = "".toCharArray();
                char[] key = {  };
                char[] modifiedTemp = new char[rand_2.length];
                for (int i = 0, j = 0; i < rand_2.length; i++) {
                    modifiedTemp[i] = (char) (key[j++] ^ rand_2[i]);
                    if (j >= key.length)
                        j = 0;
                }
                rand_2 = modifiedTemp;
                str_2 = new String(rand_2).intern();
                stringCache[4] = str_2;
            }
            if (bd.containsKey(str_2)) {
                // The value is stored as an int in the bundle and widened to long; the check
                // before building the JSON narrows it back.
                screenOpenEventId = (long) getArguments().getInt(str_2);
            }
        }
        // Tab-mode or independently logging fragments send no screen-open log at all, though the
        // arguments are still read above.
        if (!_tabMode && !_independentLogging)
            try {
                JSONObject jsonInput = new JSONObject();
                if ((int) screenOpenEventId >= 0) {
                    String str_3 = stringCache[4];
                    if (str_3 == null) {
                        char[] rand_3 = "".toCharArray();
                        char[] key = {  };
                        char[] modifiedTemp = new char[rand_3.length];
                        for (int i = 0, j = 0; i < rand_3.length; i++) {
                            modifiedTemp[i] = (char) (key[j++] ^ rand_3[i]);
                            if (j >= key.length)
                                j = 0;
                        }
                        rand_3 = modifiedTemp;
                        str_3 = new String(rand_3).intern();
                        stringCache[4] = str_3;
                    }
                    jsonInput
                            .put(str_3, (int) screenOpenEventId);
                }
                // The null check guards a bundle entry that exists but holds null; an empty id is
                // left out too.
                if (quizId != null && quizId.length() > 0) {
                    String str_4 = stringCache[2];
                    if (str_4 == null) {
                        char[] rand_4 = "".toCharArray();
                        char[] key = {  };
                        char[] modifiedTemp = new char[rand_4.length];
                        for (int i = 0, j = 0; i < rand_4.length; i++) {
                            modifiedTemp[i] = (char) (key[j++] ^ rand_4[i]);
                            if (j >= key.length)
                                j = 0;
                        }
                        rand_4 = modifiedTemp;
                        str_4 = new String(rand_4).intern();
                        stringCache[2] = str_4;
                    }
                    jsonInput.put(str_4, quizId);
                }
                // With neither value present the data is an empty string rather than the text of
                // an empty JSON object.
                String data = "";
                if (jsonInput.length() > 0)
                    data = jsonInput.toString();
                addLog(_screenId, -1, data);
            } catch (JSONException jSONException) {
                Log.d(_TAG, jSONException.getMessage());
            }
    }

    /**
     * Sends a log with a json string generated from the argument list.
     *
     * @param eventId is a int type value for log event
     * @param args    is a variable length parameter holding key-value pairs which form the json data.
     *                Keys that are not strings are skipped.
     */

    protected void addLog(int eventId, Object... args) {
        // Arguments are read as key, value, key, value. For example, addLog(5, "a", 1, 2, "b")
        // adds only "a":1, because the second key is not a String.
        JSONObject jsonInput = new JSONObject();
        // An empty or odd-length argument list skips pairing entirely, so the log still goes out
        // with the text of an empty JSON object.
        if (args != null && args.length > 0 && args.length % 2 == 0) {
            int keyIndex = -1;
            int valueIndex = -1;
            try {
                // An even index records the key and the next odd index the value; once both are
                // set the pair is written and both reset, so the list length being even means
                // every pair completes.
                for (int i = 0; i < args.length; i++) {
                    if (i % 2 == 0) {
                        keyIndex = i;
                    } else {
                        valueIndex = i;
                    }
                    if (keyIndex >= 0 && valueIndex >= 0) {
                        if (args[keyIndex] instanceof String) {
                            // JSONObject.put replaces an existing key, so a repeated key keeps the
                            // value of its last pair.
                            jsonInput.put(((String) args[keyIndex]), args[valueIndex]);
                        }
                        keyIndex = -1;
                        valueIndex = -1;
                    }
                }
            } catch (JSONException jex) {
                Log.d(_TAG, jex.getMessage());
            } catch (Exception ex) {
                Log.d(_TAG, ex.getMessage());
            }
        }
        String data = jsonInput.toString();
        addLog(_screenId, eventId, data);
    }

    /**
     * Drops the log silently when no MainActivity is bound.
     */
    public void addLog(String screenId, int eventId, String data) {
        if (_mainActivity != null)
            _mainActivity.addLog(screenId, eventId, data);
    }

    /**
     * Sends null data, unlike the empty string of the screen-open log and the empty JSON object of
     * the varargs form.
     */
    protected void addLogForInteraction(int eventId) {
        addLog(_screenId, eventId, null);
    }

    /**
     * Looks the id up in the application by class simple name; onAttach uses it and falls back
     * when it gives null or empty.
     */
    public String getScreenId(String classSimpleName) {
        return _vocApplication == null ? null : _vocApplication.getScreenId(classSimpleName);
    }

    /**
     * Empty hook for subclasses; nothing here calls it.
     */
    protected void logProc(Object data) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a MainActivity raises an AssertionError (slot 0 text plus the
            // activity), which is caught and logged at once, so _mainActivity is not assigned
            // here.
            if (!(activity instanceof MainActivity)) {
                String str_0 = stringCache[0];
                if (str_0 == null) {
                    char[] rand_0 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_0.length];
                    for (int i = 0, j = 0; i < rand_0.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_0 = modifiedTemp;
                    str_0 = new String(rand_0).intern();
                    stringCache[0] = str_0;
                }
                throw new AssertionError(str_0 + activity);
            }
            _mainActivity = (MainActivity) activity;
        } catch (AssertionError ae) {
            Log.e(_TAG, ae.getMessage(), ae);
        }
        // The application and engine are taken from the activity; request, requestDownload and
        // both requestImage forms depend on them.
        _vocApplication = (VocApplication) _mainActivity.getApplication();
        _engine = _vocApplication.getEngine();

        // A mapped id wins, and a null or empty one falls back to the class name; for example,
        // with no mapping for a class named QuizFragment, _screenId becomes "QuizFragment".
        String screenId = getScreenId(getClass().getSimpleName());
        if (screenId != null && screenId.length() > 0) {
            _screenId = screenId;
        } else {
            _screenId = getClass().getSimpleName();
        }

        Bundle bd = getArguments();
        if (bd != null) {
            List<String> screenIds = null;

            String str_0 = stringCache[1];
            if (str_0 == null) {
                char[] rand_0 = "".toCharArray();
                char[] key = {  };
                char[] modifiedTemp = new char[rand_0.length];
                for (int i = 0, j = 0; i < rand_0.length; i++) {
                    modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                    if (j >= key.length)
                        j = 0;
                }
                rand_0 = modifiedTemp;
                str_0 = new String(rand_0).intern();
                stringCache[1] = str_0;
            }
            // The slot 2 string argument is collected only for classes whose simple name contains
            // the slot 1 text.
            if (getClass().getSimpleName().contains(str_0)) {
                String str_1 = stringCache[2];
                if (str_1 == null) {
                    char[] rand_1 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_1.length];
                    for (int i = 0, j = 0; i < rand_1.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_1[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_1 = modifiedTemp;
                    str_1 = new String(rand_1).intern();
                    stringCache[2] = str_1;
                }
                String screenIdFromBundle = bd.getString(str_1);

                if (screenIdFromBundle != null) {
                    screenIds = new ArrayList();
                    screenIds.add(screenIdFromBundle);
                }
            }


            String str_1 = stringCache[3];
            if (str_1 == null) {
                char[] rand_1 = "".toCharArray();
                char[] key = {  };
                char[] modifiedTemp = new char[rand_1.length];
                for (int i = 0, j = 0; i < rand_1.length; i++) {
                    modifiedTemp[i] = (char) (key[j++] ^ rand_1[i]);
                    if (j >= key.length)
                        j = 0;
                }
                rand_1 = modifiedTemp;
                str_1 = new String(rand_1).intern();
                stringCache[3] = str_1;
            }
            // Tab mode keeps its false default unless the slot 3 key is present.
            if (bd.containsKey(str_1)) {
                _tabMode = getArguments().getBoolean(str_1);
            }
            String str_2 = stringCache[4];
            if (str_2 == null) {
                char[] rand_2 = "".toCharArray();
                char[] key = {  };
                char[] modifiedTemp = new char[rand_2.length];
                for (int i = 0, j = 0; i < rand_2.length; i++) {
                    modifiedTemp[i] = (char) (key[j++] ^ rand_2[i]);
                    if (j >= key.length)
                        j = 0;
                }
                rand_2 = modifiedTemp;
                str_2 = new String(rand_2).intern();
                stringCache[4] = str_2;
            }
            if (bd.containsKey(str_2)) {
                int screenId1 = getArguments().getInt(str_2);
                // Only positive int ids are added, as decimal text; 0 and negative values are
                // ignored.
                if (screenId1 > 0) {
                    if (screenIds == null) {
                        screenIds = new ArrayList();
                    }
                    screenIds.add(Integer.toString(screenId1));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation pops through the activity's fragment stack; it does nothing when no
        // activity is bound.
        if (_mainActivity != null) {
            _mainActivity.popFragment();
        }
    }

    @Override
    public void onDestroy() {
        ((VocApplication) _mainActivity.getApplication()).discardAllRequestsFrom(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // A null token removes every pending callback and message on the handler, so nothing
        // posted earlier runs against a detached fragment.
        _handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    /**
     * Empty; subclasses override this to show progress.
     */
    @Override
    public void onDownloadProgress(int downloadId, long soFar, long total) {
    }

    @Override
    public void onException(int requestId, VocEngine.RequestType requestType, int errorCode, int serverErrorCode, String errorMessage) {
        // Failure handling is chosen by the type of the request that failed.
        switch (requestType) {
            case IMAGE_DOWNLOAD:
                // A failed image request only forgets its entries in all five maps; the view keeps
                // whatever drawable it already had, such as the default set by requestImage.
                _imageViewMap.remove(requestId);
                _imageViewParentMap.remove(requestId);
                _imageViewPositionMap.remove(requestId);
                _imageViewImageViewIdMap.remove(requestId);
                _imagePathMap.remove(requestId);
                break;
            case EULA_AGREEMENT:
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
                String str_0 = stringCache[8];
                if (str_0 == null) {
                    char[] rand_0 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_0.length];
                    for (int i = 0, j = 0; i < rand_0.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_0 = modifiedTemp;
                    str_0 = new String(rand_0).intern();
                    stringCache[8] = str_0;
                }
                // Removing the slot 8 preference means that flag is present only after a
                // successful agreement response, which writes it as true.
                editor.remove(str_0);
                editor.apply();
                // The activity is marked and notified even on failure, so whatever waits on the
                // agreement response is released.
                _mainActivity.setIsAgreementResponseArrived(true);
                _mainActivity.notifyAgreementLock();
                break;
            default:
                int errorTitle = 0;
                int errorMsg = 0;
                // STATUS_NO_NETWORK selects the authorization strings; every other code selects
                // the network error strings.
                switch (errorCode) {
                    case VocEngine.STATUS_NO_NETWORK:
                        errorTitle = R.string.authorization_problem;
                        errorMsg = R.string.authorization_problem_message_error;
                        break;
                    default:
                        errorTitle = R.string.network_error;
                        errorMsg = R.string.network_error_message;
                        break;
                }

                // Any exception from building or showing the dialog is printed rather than passed
                // to the engine caller.
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(_mainActivity);
                    AlertDialog alertDialog =
                            dlg.setTitle(errorTitle)
                                    .setMessage(errorMsg)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setCancelable(true)
                                    .create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments shown and hidden by a transaction get no onPause or onResume from the
        // platform, so they are called here; unhiding therefore sends another screen-open log.
        _isHidden = hidden;
        if (_isHidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including one triggered by unhiding, sends a screen-open log.
        addLogForScreenOpen();
    }

    @Override
    public void onServerResponse(int requestId, VocEngine.RequestType requestType, int successCode, List<Map<String, Object>> itemList) {
        switch (requestType) {
            case IMAGE_DOWNLOAD:
                // The ImageView form stores the view directly; the adapter form stores none, so
                // this remove returns null for it and the row is looked up instead.
                ImageView imageView = _imageViewMap.remove(requestId);
                if (imageView == null) {
                    AdapterView adptView = _imageViewParentMap.remove(requestId);
                    Integer position = _imageViewPositionMap.remove(requestId);
                    Integer imageId = _imageViewImageViewIdMap.remove(requestId);
                    if (adptView != null && position != null && imageId != null) {
                        // The row is found at the time of completion: position 12 with first
                        // visible 10 gives child 2, and a row scrolled out of view gives null, so
                        // no image is set.
                        View childAt = adptView.getChildAt(position - adptView.getFirstVisiblePosition());
                        if (childAt != null) {
                            imageView = (ImageView) childAt.findViewById(imageId);
                        }
                    }
                }
                // The path entry is removed on every image response, even when no view is found.
                String imagePath = _imagePathMap.remove(requestId);
                if (imageView != null && imagePath != null) {
                    // The file is decoded at full size here, unlike the sampled decode in
                    // requestImage.
                    imageView.setImageDrawable(Drawable.createFromPath(imagePath));
                }
                break;
            case EULA_AGREEMENT:
                boolean isActivated = false;
                // isActivated stays false unless the first item holds the slot 7 key; any later
                // items are not read.
                if (itemList != null && itemList.size() > 0) {
                    Map<String, Object> data = itemList.get(0);
                    if (data != null) {
                        String str_0 = stringCache[7];
                        if (str_0 == null) {
                            char[] rand_0 = "".toCharArray();
                            char[] key = {  };
                            char[] modifiedTemp = new char[rand_0.length];
                            for (int i = 0, j = 0; i < rand_0.length; i++) {
                                modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                                if (j >= key.length)
                                    j = 0;
                            }
                            rand_0 = modifiedTemp;
                            str_0 = new String(rand_0).intern();
                            stringCache[7] = str_0;
                        }
                        if (data.containsKey(str_0)) {
                            String str_1 = stringCache[7];
                            if (str_1 == null) {
                                char[] rand_1 = "".toCharArray();
                                char[] key = {  };
                                char[] modifiedTemp = new char[rand_1.length];
                                for (int i = 0, j = 0; i < rand_1.length; i++) {
                                    modifiedTemp[i] = (char) (key[j++] ^ rand_1[i]);
                                    if (j >= key.length)
                                        j = 0;
                                }
                                rand_1 = modifiedTemp;
                                str_1 = new String(rand_1).intern();
                                stringCache[7] = str_1;
                            }
                            isActivated = (Boolean) data.get(str_1);
                        }
                    }
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
                String str_0 = stringCache[8];
                if (str_0 == null) {
                    char[] rand_0 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_0.length];
                    for (int i = 0, j = 0; i < rand_0.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_0 = modifiedTemp;
                    str_0 = new String(rand_0).intern();
                    stringCache[8] = str_0;
                }
                // Both preferences go into one editor, and apply writes them asynchronously after
                // updating the in-memory values.
                editor.putBoolean(str_0, true);
                String str_1 = stringCache[7];
                if (str_1 == null) {
                    char[] rand_1 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_1.length];
                    for (int i = 0, j = 0; i < rand_1.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_1[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_1 = modifiedTemp;
                    str_1 = new String(rand_1).intern();
                    stringCache[7] = str_1;
                }
                editor.putBoolean(str_1, isActivated);
                editor.apply();
                // As on failure, the activity is marked and notified after the preferences are
                // written; other request types are left for subclasses.
                _mainActivity.setIsAgreementResponseArrived(true);
                _mainActivity.notifyAgreementLock();
                break;
        }
    }

    @Override
    public void onUploadProgress(int uploadId, long soFar, long total) {
    }

    protected void performActionLink(String payload) {
        _mainActivity.performActionLink(payload);
    }

    /**
     * Passes this fragment as listener; the returned request id is the key the image maps use and
     * the id the callbacks report.
     */
    protected int request(VocEngine.RequestType requestType, Map<String, Object> params) {
        return ((VocApplication) _mainActivity.getApplication()).request(this, requestType, params);
    }

    /**
     * Its response is handled by the agreement branches of onServerResponse and onException.
     */
    protected int requestAgreement(Map<String, Object> params) {
        return request(VocEngine.RequestType.EULA_AGREEMENT, params);
    }

    /**
     * The download is saved to dest, which the requestImage forms set to the engine's local path
     * for the URL.
     */
    protected int requestDownload(VocEngine.RequestType requestType, String url, String dest, boolean isNormalDownload) {
        return ((VocApplication) _mainActivity.getApplication()).requestDownload(this, requestType, url, dest, isNormalDownload);
    }

    /**
     * Shows the cached image in the item view at the given position of an adapter view,
     * or downloads it when it is not cached.
     *
     * @param adptView
     * @param imageId
     * @param itemIndex
     * @param url
     */
    protected void requestImage(AdapterView<?> adptView, int imageId, int itemIndex, String url) {
        requestImage(adptView, imageId, itemIndex, url, 0);
    }

    protected void requestImage(AdapterView<?> adptView, int imageId, int itemIndex, String url, int resId_Default) {
        // An imageId of 0 or a negative index returns before any lookup or download.
        if (url == null || adptView == null || imageId == 0 || itemIndex < 0) {
            return;
        }
        // The row may be off screen, leaving iv null; the cached file is still checked and the
        // download still issued.
        View child = adptView.getChildAt(itemIndex - adptView.getFirstVisiblePosition());
        ImageView iv = null;
        if (child != null) {
            iv = (ImageView) child.findViewById(imageId);
        }
        // The engine maps the URL to a local path, so a file found there is the cached copy from
        // an earlier download.
        String path = _engine.getLocalResourcePathFromUrl(url, true);
        File file = new File(path);
        // It returns early only when the cached file decodes and the row is visible; otherwise it
        // goes on to a fresh download.
        if (file.exists() && file.isFile()) {
            Drawable d = Drawable.createFromPath(path);
            if (d != null) {
                if (iv != null) {
                    iv.setImageDrawable(d);
                    return;
                }
            } else {
                // A file that cannot be decoded is deleted, and the result of the deletion is
                // logged before the download is issued again.
                boolean deleted = file.delete();
                String str_0 = stringCache[9];
                if (str_0 == null) {
                    char[] rand_0 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_0.length];
                    for (int i = 0, j = 0; i < rand_0.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_0 = modifiedTemp;
                    str_0 = new String(rand_0).intern();
                    stringCache[9] = str_0;
                }
                Log.d(FragmentBase.class.getSimpleName(), str_0 + deleted);
            }
        }
        // The default drawable is shown while downloading, and only for a positive resource id and
        // a visible row.
        if (resId_Default > 0) {
            if (iv != null) {
                iv.setImageDrawable(_mainActivity.getResources().getDrawable(resId_Default));
            }
        }
        int requestId = requestDownload(VocEngine.RequestType.IMAGE_DOWNLOAD, url, path, false);
        // The adapter, view id and position are stored instead of the ImageView, because row views
        // may be reused for other positions by the time the download completes.
        _imageViewParentMap.put(requestId, adptView);
        _imageViewImageViewIdMap.put(requestId, imageId);
        _imageViewPositionMap.put(requestId, itemIndex);
        _imagePathMap.put(requestId, path);
    }

    /**
     * Shows the cached image in the given image view, or downloads it when it is not cached.
     *
     * @param iv
     * @param url
     */
    protected void requestImage(ImageView iv, String url) {
        requestImage(iv, url, 0);
    }

    protected void requestImage(ImageView imageView, String url, int localResourcesId_Default) {
        // Only the URL is checked; the view is used without a null check by the measure step when
        // a cached file exists.
        if (url == null) {
            return;
        }
        // A null path skips the cache check, and that null is still passed to requestDownload
        // below.
        String path = _engine.getLocalResourcePathFromUrl(url, true);
        File localResources = null;
        if (path != null) {
            localResources = new File(path);
        }
        if (localResources != null && localResources.exists() && localResources.isFile()) {
            // Measuring with UNSPECIFIED gives the view's natural size, which is the target size
            // passed to the sampled decode.
            imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int mw = imageView.getMeasuredWidth();
            int mh = imageView.getMeasuredHeight();
            Bitmap localImg = Utility.decodeSampledBitmapFromResource(path, mw, mh);
            if (localImg != null && imageView != null) {
                imageView.setImageBitmap(localImg);
                return;
            } else {
                // A cached file that does not decode is deleted and fetched again.
                boolean deleted = localResources.delete();
                String str_0 = stringCache[9];
                if (str_0 == null) {
                    char[] rand_0 = "".toCharArray();
                    char[] key = {  };
                    char[] modifiedTemp = new char[rand_0.length];
                    for (int i = 0, j = 0; i < rand_0.length; i++) {
                        modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                        if (j >= key.length)
                            j = 0;
                    }
                    rand_0 = modifiedTemp;
                    str_0 = new String(rand_0).intern();
                    stringCache[9] = str_0;
                }
                Log.d(FragmentBase.class.getSimpleName(), str_0 + deleted);
            }
        }
        if (localResourcesId_Default > 0) {
            if (imageView != null) {
                imageView.setImageDrawable(_mainActivity.getResources().getDrawable(localResourcesId_Default));
            }
        }
        int requestId = requestDownload(VocEngine.RequestType.IMAGE_DOWNLOAD, url, path, false);
        // The view itself is stored, so the result goes to this exact ImageView whatever it shows
        // by then.
        _imageViewMap.put(requestId, imageView);
        _imagePathMap.put(requestId, path);
    }

    /**
     * Empty hook for the activity's ready notification.
     */
    @Override
    public void setReady() {
    }

    public void showNetworkErrorDialog() {
        _mainActivity.showNetworkErrorDialog();
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = _mainActivity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        int displayOptions = actionBar.getDisplayOptions();
        // The title is changed only when the action bar is set to show one.
        if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) > 0) {
            if (_title != null) {
                if (_mainActivity.isPreview()) {
                    String str_0 = stringCache[5];
                    if (str_0 == null) {
                        char[] rand_0 = "".toCharArray();
                        char[] key = {  };
                        char[] modifiedTemp = new char[rand_0.length];
                        for (int i = 0, j = 0; i < rand_0.length; i++) {
                            modifiedTemp[i] = (char) (key[j++] ^ rand_0[i]);
                            if (j >= key.length)
                                j = 0;
                        }
                        rand_0 = modifiedTemp;
                        str_0 = new String(rand_0).intern();
                        stringCache[5] = str_0;
                    }
                    // In preview the slot 5 text is appended to the title.
                    actionBar.setTitle(_title + str_0);
                } else {
                    actionBar.setTitle(_title);
                }
                if (DeviceInfo.isTestMode()) {
                    // Test mode prepends the slot 6 text to the title as already set. For example,
                    // a title Home with preview and test mode on becomes the slot 6 text, then
                    // Home, then the slot 5 text.
                    String currentTitle = String.valueOf(actionBar.getTitle());
                    String str_1 = stringCache[6];
                    if (str_1 == null) {
                        char[] rand_1 = "".toCharArray();
                        char[] key = {  };
                        char[] modifiedTemp = new char[rand_1.length];
                        for (int i = 0, j = 0; i < rand_1.length; i++) {
                            modifiedTemp[i] = (char) (key[j++] ^ rand_1[i]);
                            if (j >= key.length)
                                j = 0;
                        }
                        rand_1 = modifiedTemp;
                        str_1 = new String(rand_1).intern();
                        stringCache[6] = str_1;
                    }
                    actionBar.setTitle(str_1 + currentTitle);
                }
            } else {
                actionBar.setTitle(null);
            }
        }
        if ((displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) > 0) {
            if (_customActionBarView != null) {
                actionBar.setCustomView(_customActionBarView);
            }
            // Whatever custom view is current, new or kept, is stretched to fill the action bar
            // both ways.
            View cv = actionBar.getCustomView();
            if (cv != null) {
                ViewGroup.LayoutParams lp = cv.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                cv.setLayoutParams(lp);
            }
        }
        // Three fragment types hide the action bar, the two tab types show it without a divider,
        // and every other type shows it with one.
        if (this instanceof MainIconFragment
                || this instanceof DisclaimerFragment
                || this instanceof ScreenShotFragment) {
            _mainActivity.showActionBar(false);
        } else {
            _mainActivity.showActionBar(true);
            if (this instanceof QuestionTabFragment
                    || this instanceof SupportTabFragment) {
                _mainActivity.showDivider(false);
            } else {
                _mainActivity.showDivider(true);
            }
        }
    }

    /**
     * Empty hook; subclasses override it to refresh their content.
     */
    @Override
    public void updateContents() {
    }
}
