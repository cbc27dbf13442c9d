/*
 * Builds a ComposerDataProvider from the fragment arguments and wires the views. updateSections
 * then derives the category list, the log option and the attachment limits from the current type,
 * and runs again whenever the type spinner changes it. Attachments come from the pickers and the
 * recent-media grid into one path list, are checked by checkAttachable, and are redrawn by
 * updateThumbnails, which also writes the remaining count and size into the rule. Sending is a
 * chain: send posts QNA_OPEN, its response stores _reportId, and each FILEUPLOAD response calls
 * uploadNext for the next file until onSent ends the screen.
 */
package com.samsung.android.voc.beta.composer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.voc.beta.ContactUs;
import com.samsung.android.voc.beta.DumpUploadService;
import com.samsung.android.voc.beta.FragmentBase;
import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.ScreenShotFragment;
import com.samsung.android.voc.beta.common.util.VideoThumbnailLoadTask;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.history.CategoryUtility;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The composer: a question, error report or opinion with attachments and, where the type allows,
 * system logs. Sends with QNA_OPEN, then uploads each attachment with FILEUPLOAD under the new id.
 */
public class AskAndReportFragment extends FragmentBase {

    /**
     * Called once per successful send from onSent, before the fragment finishes or pops.
     */
    public interface ISendListener {
        void onSended();
    }

    /**
     * Holds the ordinal of a ComposerFragmentOpenType, not its name.
     */
    public static final String KEY_OPEN_TYPE = "openType";
    public static final String KEY_PARENT_ID = "parentId";
    /**
     * The key read from the first QNA_OPEN result item; the keys after it name request parameters.
     */
    static final String KEY_ID = "id";
    static final String KEY_TYPE = "type";
    static final String KEY_OS_BETA = "osBeta";
    static final String KEY_CATEGORY_ID = "categoryId";
    static final String KEY_BODY = "body";
    static final String KEY_FEEDBACK_TYPE = "feedbackType";
    static final String KEY_DEVICE_NAME = "deviceName";
    static final String KEY_LOG_ATTACHED = "logAttached";
    static final String KEY_CLIENT_APP_ID = "clientAppId";
    static final String KEY_CLIENT_APP_NAME = "clientAppName";
    static final String KEY_CLIENT_APP_PACKAGE = "clientAppPackage";
    static final String KEY_REPORT_ID = "reportId";
    static final String KEY_FILE = "file";
    // ScreenShotFragment reads its two arguments under hidden (blank) names; these are the plain ones
    static final String KEY_PREVIEW_PATH_LIST = "attachedFilePathList";
    static final String KEY_PREVIEW_CURRENT_PATH = "currentPath";
    /**
     * onActivityResult handles both codes alike; only the picker's MIME filter differs.
     */
    static final int REQUEST_CODE_SELECT_GALLERY = 100;
    static final int REQUEST_CODE_SELECT_AUDIO = 101;
    /**
     * How many recent media items the grid loads per opening.
     */
    private static final int MEDIA_GRID_LIMIT = 8;
    /**
     * Index i pairs with the i-th spinner title in initTypeSelector, so the order of this array
     * and of those titles must match.
     */
    private static final MainActivity.ComposerFragmentOpenType[] SELECTABLE_TYPES = {
            MainActivity.ComposerFragmentOpenType.ASK,
            MainActivity.ComposerFragmentOpenType.REPORT,
            MainActivity.ComposerFragmentOpenType.OPINION};

    private ISendListener _sendListener;
    private ComposerDataProvider _dataProvider;
    private String _feedbackType;
    /**
     * The one list the grid, the thumbnails, the limits and the uploads all read; its order is the
     * upload order.
     */
    private final ArrayList<String> _attachedFilePathArrayList = new ArrayList<>();
    private final List<Integer> _categoryIds = new ArrayList<>();
    private View _rootView;
    private EditText _bodyEditText;
    private Spinner _categorySpinner;
    private CheckBox _logAttachedCheckBox;
    private LinearLayout _thumbLayout;
    private TextView _attachLimitTextView;
    private View _progressLayout;
    private AttachmentImageAdapter _mediaAdapter;
    /**
     * Stays -1 until QNA_OPEN returns an id; any other value blocks a second send and marks the
     * text as stored.
     */
    private int _reportId = -1;
    /**
     * Index of the next file for uploadNext, reset to 0 when a report id arrives.
     */
    private int _uploadIndex;

    public void setSendListener(ISendListener listener) {
        _sendListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle, so every getter below falls back to its
        // default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        MainActivity.ComposerFragmentOpenType[] types = MainActivity.ComposerFragmentOpenType.values();
        int typeOrdinal = args.getInt(KEY_OPEN_TYPE, MainActivity.ComposerFragmentOpenType.ASK.ordinal());
        // An ordinal past the end of the enum falls back to the enum's first constant.
        _dataProvider = new ComposerDataProvider(_mainActivity, types[typeOrdinal < types.length ? typeOrdinal : 0], args);
        // Defaults to 0 when absent; updateSections offers categories only when the parent id is
        // 0.
        _dataProvider.setParentId(args.getInt(KEY_PARENT_ID));
        _dataProvider.setPreloadBody(args.getString(ContactUs.KEY_PRELOADBODY));
        _dataProvider.setIsViaContactUs(args.getBoolean(ContactUs.KEY_IS_VIA_CONTACTUS));
        _dataProvider.setClientAppId(args.getString(ContactUs.KEY_APPID));
        _dataProvider.setClientAppName(args.getString(ContactUs.KEY_APPNAME));
        _dataProvider.setClientAppPackageName(args.getString(ContactUs.KEY_PACKAGE));
        _feedbackType = args.getString(ContactUs.KEY_FEEDBACKTYPE);

        _rootView = inflater.inflate(R.layout.fragment_ask_and_report, container, false);
        _bodyEditText = (EditText) _rootView.findViewById(R.id.bodyEditText);
        if (_dataProvider.getPreloadBody() != null) {
            _bodyEditText.setText(_dataProvider.getPreloadBody());
        }
        _categorySpinner = (Spinner) _rootView.findViewById(R.id.categorySpinner);
        _logAttachedCheckBox = (CheckBox) _rootView.findViewById(R.id.logAttachedCheckBox);
        _thumbLayout = (LinearLayout) _rootView.findViewById(R.id.thumbLayout);
        _attachLimitTextView = (TextView) _rootView.findViewById(R.id.attachLimitTextView);
        _progressLayout = _rootView.findViewById(R.id.progressLayout);

        // Runs before updateSections so the spinner already holds the current type when the
        // sections are built.
        initTypeSelector();
        _rootView.findViewById(R.id.logAttachedCheckBoxLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.AskAndReportFragment_logAttachedCheckBoxLayout);
                _logAttachedCheckBox.toggle();
            }
        });
        _rootView.findViewById(R.id.galleryLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.AskAndReportFragment_galleryLayout);
                pick(Intent.ACTION_GET_CONTENT, "image/*", REQUEST_CODE_SELECT_GALLERY);
            }
        });
        _rootView.findViewById(R.id.audioLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.AskAndReportFragment_audioLayout);
                pick(Intent.ACTION_GET_CONTENT, "audio/*", REQUEST_CODE_SELECT_AUDIO);
            }
        });

        final GridView mediaGridView = (GridView) _rootView.findViewById(R.id.mediaGridView);
        _mediaAdapter = new AttachmentImageAdapter(_mainActivity, _attachedFilePathArrayList);
        mediaGridView.setAdapter(_mediaAdapter);
        mediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is cursor-based; the DATA column gives the file path, and a tap
                // toggles that path in or out of the list.
                Cursor item = (Cursor) _mediaAdapter.getItem(position);
                String path = item.getString(item.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (_attachedFilePathArrayList.contains(path)) {
                    removeAttachment(path);
                } else {
                    addAttachment(path);
                }
                _mediaAdapter.notifyDataSetChanged();
            }
        });
        // the recent pictures load on demand, the way the attachment bar offers them
        _rootView.findViewById(R.id.recentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the recent button hides the grid without reloading it.
                if (mediaGridView.getVisibility() == View.VISIBLE) {
                    mediaGridView.setVisibility(View.GONE);
                    return;
                }
                // The non-empty cursor goes to changeCursor, which closes the one it replaces; an
                // empty one is closed here because the adapter never takes it.
                Cursor cursor = AttachmentImageAdapter.getMediaList(_mainActivity, MEDIA_GRID_LIMIT);
                if (cursor != null && cursor.getCount() > 0) {
                    _mediaAdapter.changeCursor(cursor);
                    mediaGridView.setVisibility(View.VISIBLE);
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        });

        // Makes the fragment receive onCreateOptionsMenu, where the send action comes from.
        setHasOptionsMenu(true);
        updateSections();
        return _rootView;
    }

    private void initTypeSelector() {
        View typeDropDownLayout = _rootView.findViewById(R.id.typeDropDownLayout);
        // Without type selection the dropdown is hidden and no listener is attached, so the type
        // can never change.
        if (!_dataProvider.isTypeSelectionSupported()) {
            typeDropDownLayout.setVisibility(View.GONE);
            return;
        }
        Spinner typeSpinner = (Spinner) _rootView.findViewById(R.id.typeSpinner);
        String[] titles = {getString(R.string.ask), getString(R.string.bug_report), getString(R.string.suggest)};
        typeSpinner.setAdapter(new ArrayAdapter<>(_mainActivity, android.R.layout.simple_spinner_dropdown_item, titles));
        // Selects the position of the current type; if none of the three matches, the spinner
        // stays at position 0.
        for (int i = 0; i < SELECTABLE_TYPES.length; i++) {
            if (SELECTABLE_TYPES[i] == _dataProvider.getCurrentType()) {
                typeSpinner.setSelection(i);
            }
        }
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection; this guard makes that report,
                // and any reselection of the same type, a no-op.
                if (SELECTABLE_TYPES[position] == _dataProvider.getCurrentType()) {
                    return;
                }
                addLogForInteraction(LogTable.AskAndReportFragment_typeClickListener);
                _dataProvider.setCurrentType(SELECTABLE_TYPES[position]);
                updateSections();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Shows the category list, the log option and the attachment limits of the current type. */
    private void updateSections() {
        MainActivity.ComposerFragmentOpenType type = _dataProvider.getCurrentType();
        _title = getString(type == MainActivity.ComposerFragmentOpenType.ASK ? R.string.ask
                : type == MainActivity.ComposerFragmentOpenType.OPINION ? R.string.suggest : R.string.bug_report);
        updateActionBar();

        // The category list is rebuilt from scratch on each type change, so positions always refer
        // to the current _categoryIds.
        View categoryLayout = _rootView.findViewById(R.id.categoryLayout);
        _categoryIds.clear();
        List<String> categoryTitles = new ArrayList<>();
        // Categories are offered only for types that support them and only for new posts (parent
        // id 0); otherwise the list stays empty and the layout is hidden.
        if (_dataProvider.isCategorySelectionSupported() && _dataProvider.getParentId() == 0) {
            Map<Integer, String> categories = CategoryUtility.getInstance().getCategory(getServerType(), getServerSubType());
            for (Map.Entry<Integer, String> entry : categories.entrySet()) {
                _categoryIds.add(entry.getKey());
                categoryTitles.add(entry.getValue());
            }
        }
        _categorySpinner.setAdapter(new ArrayAdapter<>(_mainActivity, android.R.layout.simple_spinner_dropdown_item, categoryTitles));
        categoryLayout.setVisibility(_categoryIds.isEmpty() ? View.GONE : View.VISIBLE);

        _rootView.findViewById(R.id.logAttachedCheckBoxLayout)
                .setVisibility(_dataProvider.isLogSupported() ? View.VISIBLE : View.GONE);
        // The box is re-checked on every type change that supports logs, so an earlier uncheck
        // does not carry over.
        _logAttachedCheckBox.setChecked(_dataProvider.isLogSupported());

        // a type with smaller limits drops what no longer fits, the newest first
        ComposerAttachmentRule rule = _dataProvider.getAttachmentRule();
        // The count is cut first, then the size, e.g. a maximum of 3 files with 5 attached removes
        // the last two, and more are removed while the total size is still over.
        while (_attachedFilePathArrayList.size() > rule.getMaxSubmitFileCount()
                || rule.getCapacity(_attachedFilePathArrayList) > rule.getMaxSubmitFileSize()) {
            _attachedFilePathArrayList.remove(_attachedFilePathArrayList.size() - 1);
        }
        _attachLimitTextView.setText(rule.getFileLimitMsg());
        updateThumbnails();
    }

    /** The server's type code of the current type: 1 opinion, 2 error report, 3 question, 4 internal, 6 retail. */
    int getServerType() {
        // REPORT and every type not listed reach the default 2, OS_BETA_FEEDBACK included.
        switch (_dataProvider.getCurrentType()) {
            case ASK:
                return 3;
            case OPINION:
            case VOC_FEEDBACK:
            case DIRECT_FEEDBACK:
                return 1;
            case INTERNAL_VOC:
                return 4;
            case RETAIL_VOC:
                return 6;
            default:
                return 2;
        }
    }

    /**
     * The 2 is sent only as the boolean osBeta in send, and it also picks the category set.
     */
    int getServerSubType() {
        return _dataProvider.getCurrentType() == MainActivity.ComposerFragmentOpenType.OS_BETA_FEEDBACK ? 2 : 0;
    }

    private void pick(String action, String mimeType, int requestCode) {
        Intent intent = new Intent(action);
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which
        // toFilePath needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        try {
            startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(_mainActivity, R.string.composer_no_picker, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without a Uri adds nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Null means the copy failed and its toast has already been shown.
        String path = toFilePath(data.getData());
        if (path != null) {
            addAttachment(path);
        }
    }

    /** A picked item as a file: a file Uri as it is, content is copied into the cache. */
    private String toFilePath(Uri uri) {
        // A file Uri is used in place and not copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        // The display name is preferred; if the provider has no row or no name, the Uri's last
        // path segment is used.
        Cursor cursor = _mainActivity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // one folder per source item keeps its display name without clashing with another item's
        File dir = new File(new File(_mainActivity.getCacheDir(), "attachments"),
                Integer.toHexString(uri.toString().hashCode()));
        dir.mkdirs();
        // Taking only getName drops any directory parts in the name, so the copy stays inside dir;
        // the same Uri picked again overwrites its earlier copy.
        File dest = new File(dir, new File(name).getName());
        try (InputStream in = _mainActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dest)) {
            // openInputStream can return null; it is turned into an IOException so the failure
            // path below handles it.
            if (in == null) {
                throw new IOException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Toast.makeText(_mainActivity, R.string.composer_file_unreadable, Toast.LENGTH_SHORT).show();
            return null;
        }
        return dest.getPath();
    }

    /**
     * Checks one more file against the rule: the count, the total size and the size of a video.
     * Returns the message to show, or null when the file fits.
     */
    static String checkAttachable(ComposerAttachmentRule rule, List<String> attached, String path) {
        // The tests run in a fixed order and the first failure wins, e.g. with the count already
        // at its maximum the count message is shown even for an oversized video.
        File file = new File(path);
        if (attached.size() >= rule.getMaxSubmitFileCount()) {
            return rule.getFileLimitMsg();
        }
        String mimeType = getMimeType(path);
        // The video size limit applies only when the extension maps to a video/ MIME type; a
        // missing file has length 0.
        if (mimeType != null && mimeType.startsWith("video/") && file.length() > rule.getMaxVideoFileSize()) {
            return rule.getVideoLimitMsg();
        }
        // Checks the total after adding, e.g. 9 MB attached plus a 2 MB file against a 10 MB limit
        // returns the file limit message.
        if (rule.getCapacity(attached) + file.length() > rule.getMaxSubmitFileSize()) {
            return rule.getFileLimitMsg();
        }
        return null;
    }

    static String getMimeType(String path) {
        // The path goes through a file Uri so the extension is read from an encoded URL, and it is
        // lower-cased before the MimeTypeMap lookup; an unknown extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    void addAttachment(String path) {
        // Duplicates and paths that are not regular files are dropped without a message.
        if (_attachedFilePathArrayList.contains(path) || !new File(path).isFile()) {
            return;
        }
        String message = checkAttachable(_dataProvider.getAttachmentRule(), _attachedFilePathArrayList, path);
        if (message != null) {
            Toast.makeText(_mainActivity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        _attachedFilePathArrayList.add(path);
        updateThumbnails();
    }

    private void removeAttachment(String path) {
        _attachedFilePathArrayList.remove(path);
        updateThumbnails();
    }

    private void updateThumbnails() {
        ComposerAttachmentRule rule = _dataProvider.getAttachmentRule();
        // Keeps the rule's remaining count and size in step with the list after each change.
        rule.setRemainAttachFileCount(rule.getMaxSubmitFileCount() - _attachedFilePathArrayList.size());
        rule.setRemainAttachFileSize(rule.getMaxSubmitFileSize() - rule.getCapacity(_attachedFilePathArrayList));
        // The row is rebuilt from the whole list each time, so a removal or a reorder never leaves
        // stale thumbnails.
        _thumbLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(_mainActivity);
        for (final String path : _attachedFilePathArrayList) {
            View thumb = inflater.inflate(R.layout.listitem_composer_thumb, _thumbLayout, false);
            ImageView thumbImageView = (ImageView) thumb.findViewById(R.id.thumbImageView);
            String mimeType = getMimeType(path);
            if (mimeType != null && mimeType.startsWith("video/")) {
                new VideoThumbnailLoadTask(path, thumbImageView).execute();
            } else if (mimeType != null && mimeType.startsWith("image/")) {
                // Two passes: the first reads only the bounds, the second decodes a down-sampled
                // bitmap sized for a 200x200 thumbnail.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = AttachmentImageAdapter.calculateInSampleSize(options, 200, 200);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    thumbImageView.setImageBitmap(bitmap);
                }
            } else {
                // Anything that is neither video nor image, including an unknown type, gets the
                // audio placeholder.
                thumbImageView.setImageResource(R.drawable.attach_thumbnail_bg_audio);
            }
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLogForInteraction(LogTable.AskAndReportFragment_thumbLayout);
                    openPreview(path);
                }
            });
            thumb.findViewById(R.id.removeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLogForInteraction(LogTable.AskAndReportFragment_removeButton);
                    removeAttachment(path);
                    // The grid is refreshed so its marks follow the list after a removal.
                    _mediaAdapter.notifyDataSetChanged();
                }
            });
            _thumbLayout.addView(thumb);
        }
        _thumbLayout.setVisibility(_attachedFilePathArrayList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** ScreenShotFragment shows the attachments and removes deleted ones from this same list. */
    private void openPreview(String currentPath) {
        ScreenShotFragment preview = new ScreenShotFragment();
        Bundle args = new Bundle();
        // The path list and the tapped path go to the preview under the plain keys.
        args.putStringArrayList(KEY_PREVIEW_PATH_LIST, _attachedFilePathArrayList);
        args.putString(KEY_PREVIEW_CURRENT_PATH, currentPath);
        preview.setArguments(args);
        _mainActivity.pushFragment(preview, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from the preview, where files may have been deleted
        updateThumbnails();
    }

    @Override
    public void onDestroyView() {
        // Passing null makes the adapter close its current cursor.
        _mediaAdapter.changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated menu creation from adding the send item twice.
        menu.clear();
        inflater.inflate(R.menu.menu_composer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            addLogForInteraction(LogTable.AskAndReportFragment_action_send);
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void send() {
        // The body is trimmed, so text made only of spaces counts as empty.
        String body = _bodyEditText.getText().toString().trim();
        if (body.length() == 0) {
            Toast.makeText(_mainActivity, R.string.composer_body_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // Ignores taps while a send is in progress or after the text has already been stored.
        if (_reportId != -1 || _progressLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!_engine.isNetworkAvailable()) {
            showNetworkErrorDialog();
            return;
        }
        // The spinner was filled in the same order as _categoryIds, so its position indexes that
        // list; with no categories the provider's current id is sent.
        int position = _categorySpinner.getSelectedItemPosition();
        if (!_categoryIds.isEmpty() && position >= 0) {
            _dataProvider.setCategoryId(_categoryIds.get(position));
        }
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_TYPE, getServerType());
        params.put(KEY_OS_BETA, getServerSubType() == 2);
        params.put(KEY_CATEGORY_ID, _dataProvider.getCategoryId());
        params.put(KEY_BODY, body);
        params.put(KEY_PARENT_ID, _dataProvider.getParentId());
        params.put(KEY_DEVICE_NAME, _dataProvider.getDeviceName());
        // True only when the type supports logs and the box is checked.
        params.put(KEY_LOG_ATTACHED, isLogAttached());
        if (_feedbackType != null) {
            params.put(KEY_FEEDBACK_TYPE, _feedbackType);
        }
        if (_dataProvider.getClientAppId() != null) {
            params.put(KEY_CLIENT_APP_ID, _dataProvider.getClientAppId());
            params.put(KEY_CLIENT_APP_NAME, _dataProvider.getClientAppName());
            params.put(KEY_CLIENT_APP_PACKAGE, _dataProvider.getClientAppPackageName());
        }
        // The progress view stays up until onSent or onException hides it, and it also blocks
        // repeated sends.
        _progressLayout.setVisibility(View.VISIBLE);
        request(VocEngine.RequestType.QNA_OPEN, params);
    }

    private boolean isLogAttached() {
        return _dataProvider.isLogSupported() && _logAttachedCheckBox.isChecked();
    }

    private void uploadNext() {
        // The chain is driven by server responses, e.g. with two files: QNA_OPEN, then uploads of
        // index 0 and 1, then the third call finds index 2 past the end and calls onSent.
        if (_uploadIndex >= _attachedFilePathArrayList.size()) {
            onSent();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_REPORT_ID, _reportId);
        // Post-increment: the request uses the current index and the next call moves on.
        params.put(KEY_FILE, new File(_attachedFilePathArrayList.get(_uploadIndex++)));
        // The type goes as the enum's toString here, while QNA_OPEN sent the numeric server type.
        params.put(KEY_TYPE, _dataProvider.getCurrentType().toString());
        request(VocEngine.RequestType.FILEUPLOAD, params);
    }

    private void onSent() {
        // Log collection needs the report id, so it starts only after the report exists.
        if (isLogAttached()) {
            DumpUploadService.collectDump(_mainActivity, _dataProvider.getOrdinalLogTypes(), _reportId,
                    _dataProvider.getCurrentType(), _engine.getSessionKey());
        }
        _progressLayout.setVisibility(View.GONE);
        Toast.makeText(_mainActivity, R.string.composer_sent, Toast.LENGTH_SHORT).show();
        if (_sendListener != null) {
            _sendListener.onSended();
        }
        // Either the whole activity closes or only this fragment is popped, as the provider
        // decides.
        if (_dataProvider.shouldActivityFinish()) {
            _mainActivity.finish();
        } else {
            _mainActivity.popFragment();
        }
    }

    @Override
    public void onServerResponse(int requestId, VocEngine.RequestType requestType, int successCode, List<Map<String, Object>> itemList) {
        switch (requestType) {
            case QNA_OPEN:
                // A missing result or a non-numeric id is handled as a failure with error codes 0.
                Object id = itemList == null || itemList.isEmpty() ? null : itemList.get(0).get(KEY_ID);
                if (!(id instanceof Number)) {
                    onException(requestId, requestType, 0, 0, null);
                    return;
                }
                // Any Number is accepted, so an id parsed as Integer, Long or Double gives the
                // same int.
                _reportId = ((Number) id).intValue();
                _uploadIndex = 0;
                uploadNext();
                break;
            case FILEUPLOAD:
                uploadNext();
                break;
            default:
                super.onServerResponse(requestId, requestType, successCode, itemList);
        }
    }

    @Override
    public void onException(int requestId, VocEngine.RequestType requestType, int errorCode, int serverErrorCode, String errorMessage) {
        switch (requestType) {
            case QNA_OPEN:
            case FILEUPLOAD:
                _progressLayout.setVisibility(View.GONE);
                // A stored report turns any later failure into a finished send, and the files not
                // yet uploaded are skipped.
                if (_reportId != -1) {
                    // the text arrived; the attachments did not: the history shows what was sent
                    Toast.makeText(_mainActivity, R.string.composer_attachment_failed, Toast.LENGTH_SHORT).show();
                    onSent();
                    return;
                }
                // The report id is still -1 here, so the user can send again; a missing id shows
                // the code as "(0)".
                Toast.makeText(_mainActivity, getString(R.string.server_error) + " (" + serverErrorCode + ")", Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onException(requestId, requestType, errorCode, serverErrorCode, errorMessage);
        }
    }
}
