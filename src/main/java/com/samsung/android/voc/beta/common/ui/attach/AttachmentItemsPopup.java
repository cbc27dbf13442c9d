/*
 * Shows a bottom popup for picking attachments. It holds a grid of media from the attachment
 * adapter and three buttons: gallery, screen capture and audio. Each button first dismisses the
 * popup, then starts its picker through the owning fragment or starts a screen-capture overlay.
 * show() lays a full-screen dim popup over the parent view before placing this popup at the
 * bottom, and dismiss() notifies the SelectionListener and then closes both windows. Gallery and
 * audio results return to the fragment under the two request codes. Screen captures return through
 * a ScreenGathering callback that turns each saved path into a MediaStore Uri.
 */
package com.samsung.android.voc.beta.common.ui.attach;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.samsung.android.voc.beta.common.R;
import com.samsung.android.voc.beta.common.util.AttachmentRule;
import com.samsung.android.voc.beta.common.util.FileUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ScreenGathering;
import com.samsung.android.voc.beta.common.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/*

이 클래스는 업로드할 이미지 파일을 선택하고
스크린샷도 찍을 수 있는 <b>이미지 바</b>를 구현합니다.

*/
public class AttachmentItemsPopup extends PopupWindow {

    /**
     * Lazily filled string slots, shared by every instance and read only through cachedString; a
     * slot is null until its first lookup. The sizes match the indexes used: 0 to 5, 0 to 4, only
     * 0, and 0 to 3.
     */
    public static final String[] STRING_CACHE = new String[6];
    private static final String[] GALLERY_STRINGS = new String[5];
    private static final String[] CAPTURE_STRINGS = new String[1];
    private static final String[] AUDIO_STRINGS = new String[4];

    private Activity mActivity = null;
    private Fragment mFragment = null;
    private View mParent = null;
    private AttachmentFileList mAttachedFileList = null;
    /**
     * Read once from the rule; the gallery button subtracts the current attachment count from it
     * to get the remaining room.
     */
    private int mMaxItem;
    /**
     * Null while no capture tools are active; removeScreenCaptureTools resets it to null so the
     * next capture click can build a new one.
     */
    private ScreenGathering mScreenGathering = null;
    private AttachmentImageAdapter mImageAdapter = null;
    private SelectionListener mSelectionListener = null;
    private AttachmentRule mAttachmentRule = null;
    /**
     * The fragment's result handler tells gallery results (100) from audio results (101) by these
     * codes.
     */
    public static final int REQUEST_CODE_SELECT_GALLERY = 100;
    public static final int REQUEST_CODE_SELECT_AUDIO = 101;
    /**
     * Created on the first show() and reused afterwards; dismiss() uses it without a null check,
     * so show() must run before dismiss().
     */
    private PopupWindow mDimPopupWindow = null;

    /**
     *  <b>이미지 바의 선택/선택해제 이벤트 리스너 </b>
     */
    public static interface SelectionListener {
        void onItemsSelected(CheckBox checkBox, Uri item, String path);
        void onItemsUnselected(CheckBox checkBox, Uri item, String path);
        /**
         * Both lists have the same size and order, because each path is converted in turn into
         * exactly one Uri.
         */
        void onScreenCaptured(List<Uri> captureItem, List<String> capturePathList);
        /**
         *   팝업창이 붙었을 때 호출됩니다.
         */
        void onAttached();           //Popup attach callback
        /**
         *   팝업창이 떼어졌을 때 호출됩니다.
         */
        void onDismissed();     //Popup dismiss callback
    }

    /**
     *   이 생성자는 이미지 바의 최초 생성 Activity에서 호출되는 생성자입니다.
     *   이미지 바를 구현하기 위해 Activity, Fragment에 반드시 있어야 하는 요소들을 파라미터로 받습니다.
     *   <b>예제 코드</b>
     *   <pre>
     *       AttachmentItemPopup = new AttachmentItemsPopup(Fragment fragment,
     *       String returnActivityName,
     *       AttachmentFileList attachedFiles,
     *       AttachmentRule attachmentRule,
     *       SelectionListener selectionListener);
     *   </pre>
     *   @param  fragment               feedback UI에서 이미지 바를 사용하므로, feedback UI를 생성하는 fragment.
     *   @param  attachedList           이미지 바와 이미 첨부된 파일들과의 연동을 위해(Preview, delete)
     *   @param  attachmentRule         최대 첨부 가능 사진 개수와, 동영상 제한 길이를 받기위한 파라미터.
     *   @param  selectionListener      이미지 바의 선택/선택해제 시 외부에서 받아보기 위한 Listener
     */
    public AttachmentItemsPopup(Fragment fragment,
                                String nextActivity,
                                AttachmentFileList attachedList,
                                AttachmentRule attachmentRule,
                                SelectionListener selectionListener)
    {
        // Spans the full width and takes the content's height.
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mActivity = fragment.getActivity();
        mFragment = fragment;
        // The fragment must already have its view, because the popup anchors to that view's parent
        // for both showAtLocation calls.
        mParent = (View) fragment.getView().getParent();
        mAttachedFileList = attachedList;
        mMaxItem = attachmentRule.getMaxSubmitFileCount();
        mAttachmentRule = attachmentRule;
        mSelectionListener = selectionListener;

        View view = LayoutInflater.from(mActivity).inflate(R.layout.common_attachment_items_popup, null);
        setContentView(view);
        setAnimationStyle(R.style.AnimationForPopupWindow);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);

        // The grid is filled first, then the buttons are wired; nextActivity is only passed on to
        // the screen-capture tools.
        setAttachmentImageAdapter(view);    //put recyclerview_media_item to CustomGridView
        setButtonClickListener(view, nextActivity);               //Gallery, Screenshot, Audio
    }

    // XOR 키로 문자 배열을 복원합니다.
    static char[] xorChars(char[] data, char[] key) {
        // XORs each char with the key char at the same position modulo the key length, writing
        // into data in place and returning that same array. For example, with a key of length 3
        // and data of length 7, the key indexes used are 0,1,2,0,1,2,0. Applying it twice with the
        // same key gives back the input.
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

    // 인코딩된 문자열을 처음 사용할 때 한 번 복원하여 캐시에 보관합니다.
    private static String cachedString(String[] cache, int index, String encoded, char[] key) {
        String value = cache[index];
        if (value == null) {
            value = new String(xorChars(encoded.toCharArray(), key)).intern();
            cache[index] = value;
        }
        return value;
    }


    /**
     *   인자로 받은 activity에 dim popup을 붙입니다.
     *   @param  activity    dim을 붙일 activity
     */
    private void addDimPopupWindow(Activity activity) {
        // The view is inflated on every call but used only when the window is first created; later
        // calls reuse the existing window with its first view and size.
        View dimPopupView = LayoutInflater.from(activity).inflate(R.layout.popup_dim, null);
        Point size = new Point();

        activity.getWindowManager().getDefaultDisplay().getSize(size);
        try {
            // getClass() throws NullPointerException when the field is null, so the catch builds
            // the window only on the first call.
            mDimPopupWindow.getClass();
        } catch(NullPointerException e) {
            // Sized to the display size in pixels as measured at first creation.
            mDimPopupWindow = new PopupWindow(dimPopupView, size.x, size.y);
        }
        mDimPopupWindow.setAnimationStyle(R.style.AnimationForDimPopupWindow);
        // Not touchable, so the dim layer does not take touches.
        mDimPopupWindow.setTouchable(false);
        // Shown before this popup in show(), so this popup is added after the dim layer.
        mDimPopupWindow.showAtLocation(mParent, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     *   그리드뷰에 미디어 목록 어댑터를 설정합니다.
     *   표시할 미디어가 없으면 그리드뷰를 숨깁니다.
     *   <b>예제 코드</b>
     *   <pre>
     *       setAttachmentImageAdapter(view);
     *   </pre>
     */
    private void setAttachmentImageAdapter(final View view) {
        CustomGridView gridImages = (CustomGridView) view.findViewById(R.id.grid_images);

        gridImages.setExpanded(true);
        mImageAdapter = new AttachmentImageAdapter(mActivity, mAttachedFileList, mSelectionListener);
        gridImages.setAdapter(mImageAdapter);
        // A null cursor, or a closed or empty one, hides the grid and clears the adapter; any
        // other cursor is handed to the adapter and the grid is shown.
        Cursor cursor = mImageAdapter.getMediaList(mActivity, 8);
        try {
            cursor.getClass();
        } catch(NullPointerException e) {
            gridImages.setVisibility(View.GONE);
            mImageAdapter.changeCursor(null);
            mImageAdapter.notifyDataSetChanged();
            return ;
        }
        if(cursor.isClosed() || cursor.getCount() <= 0)
        {
            // The unusable cursor is closed here because the adapter never takes it.
            cursor.close();
            gridImages.setVisibility(View.GONE);
            mImageAdapter.changeCursor(null);
            mImageAdapter.notifyDataSetChanged();
        }
        else {
            gridImages.setVisibility(View.VISIBLE);
            mImageAdapter.changeCursor(cursor);
            mImageAdapter.notifyDataSetInvalidated();
            mImageAdapter.notifyDataSetChanged();
        }
    }


    /**
     *   이미지 바 최하단에 있는 3개의 버튼에 대한 clickeventhandler를 연결합니다.
     *   <b>예제 코드</b>
     *   <pre>
     *       setButtonClickListener(view, nextActivity);
     *   </pre>
     */
    private void setButtonClickListener(View view, final String nextActivity) {
        ViewGroup attachGallery = (ViewGroup) view.findViewById(R.id.galleryLayout);

        attachGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first sends onDismissed and removes the dim layer before the picker
                // opens.
                dismiss();

                Intent intent = new Intent(cachedString(GALLERY_STRINGS, 0, "", new char[]{}),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.addCategory(cachedString(GALLERY_STRINGS, 1, "", new char[]{}));
                intent.setType(cachedString(GALLERY_STRINGS, 2, "", new char[]{}));
                intent.putExtra(cachedString(GALLERY_STRINGS, 3, "", new char[]{}), true);
                // Remaining room for the picker, for example a maximum of 10 with 3 attached gives
                // 7, and a full list gives 0.
                intent.putExtra(cachedString(GALLERY_STRINGS, 4, "", new char[]{}), mMaxItem - mAttachedFileList.size());

                // If the start fails, the error is only logged and the popup stays dismissed.
                try {
                    mFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_GALLERY);
                } catch (Exception e) {
                    Log.warning(this, e);
                }
            }
        });
        ImageView gallery = (ImageView) view.findViewById(R.id.gallery);
        try {
            // Replaces the layout's gallery icon with the application icon of the package named in
            // slot 0; if that package is absent, the layout icon stays.
            Drawable icon = mActivity.getPackageManager().getApplicationIcon(cachedString(STRING_CACHE, 0, "", new char[]{}));
            gallery.setImageDrawable(icon);
        } catch(PackageManager.NameNotFoundException e) {
            Log.warning(this, e);
        }

        ViewGroup attachScreenCapture = (ViewGroup) view.findViewById(R.id.captureLayout);
        attachScreenCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ScreenGathering.ScreenCaptureCallback screenCaptureCallback = new ScreenGathering.ScreenCaptureCallback() {
                    @Override
                    public void screenShotPathTransfer(List<String> capturePathList) {
                        List<Uri> captureItemsList = new ArrayList<Uri>();
                        // A path whose extension equals the capture string, ignoring case, is
                        // looked up as a video; every other path is looked up as an image.
                        for (String path : capturePathList) {
                            if (cachedString(CAPTURE_STRINGS, 0, "", new char[]{}).equalsIgnoreCase(FileUtil.getFileExtension(path)))
                                captureItemsList.add(getVideoUriFromFile(path));
                            else
                                captureItemsList.add(getImageUriFromFile(path));
                        }

                        mSelectionListener.onScreenCaptured(captureItemsList, capturePathList);
                        // Runs after the listener has the results and clears mScreenGathering, so
                        // a later capture click starts fresh tools.
                        removeScreenCaptureTools();
                    }
                };
                // Called after dismiss(), so the tools appear with the popup and dim layer gone.
                showScreenCaptureTools(nextActivity, screenCaptureCallback, mAttachmentRule);
            }
        });

        ViewGroup attachAudio = (ViewGroup) view.findViewById(R.id.audioLayout);
        attachAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Intent intent    = new Intent(cachedString(AUDIO_STRINGS, 0, "", new char[]{}));
                intent.addCategory(cachedString(AUDIO_STRINGS, 1, "", new char[]{}));
                intent.putExtra(cachedString(AUDIO_STRINGS, 2, "", new char[]{}),
                        cachedString(AUDIO_STRINGS, 3, "", new char[]{}));

                try {
                    // Start failures are logged as with the gallery button.
                    mFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_AUDIO);
                } catch (Exception e) {
                    Log.warning(this, e);
                }
            }
        });
    }


    /**
     *   이미지 바를 보여줍니다.
     *   popup을 instance화 하여 변수로 가지고 있고,
     *   이 함수를 호출하여 이미지 바를 보여주게 됩니다.
     *   <b>예제 코드</b>
     *   <pre>
     *       mAttachmentItemPopup.show();
     *   </pre>
     */
    public void show() {
        // The dim layer goes up first, then this popup; onAttached fires only when a listener is
        // set.
        addDimPopupWindow(mActivity);
        showAtLocation(mParent, Gravity.BOTTOM, 0, 0);

        try {
            mSelectionListener.getClass();
        } catch(NullPointerException e) {
            return ;
        }
        mSelectionListener.onAttached();
    }


    /**
     *   이미지 바를 종료합니다.
     *   popup을 instance화 하여 변수로 가지고 있고,
     *   이 함수를 호출하여 이미지 바를 종료하게 됩니다.
     *   <b>예제 코드</b>
     *   <pre>
     *       mAttachmentItemPopup.dismiss();
     *   </pre>
     */
    @Override
    public void dismiss() {
        // With a listener, onDismissed runs before the windows close; without one, the windows
        // just close.
        try {
            mSelectionListener.getClass();
        } catch(NullPointerException e) {
            mDimPopupWindow.dismiss();
            super.dismiss();
            return ;
        }
        mSelectionListener.onDismissed();
        mDimPopupWindow.dismiss();
        super.dismiss();
    }


    /**
     *   버튼 사용 여부에 따라 가시화를 설정합니다.
     *   @param  state    사용 가능/불가능 여부(AttachmentRule 참조)
     */
    public void setAudioButtonVisibility(int state) {
        // state is passed straight to setVisibility, so it must be one of the View visibility
        // constants.
        View view = getContentView().findViewById(R.id.audioLayout);
        view.setVisibility(state);
    }

    /**
     * Same as the audio button, for the screen-capture button.
     */
    public void setShootingScreenButtonVisibility(int state) {
        View view = getContentView().findViewById(R.id.captureLayout);
        view.setVisibility(state);
    }

    /**
     * Queries external images with the selection in slot 4 and filePath as its argument,
     * projecting only the slot 3 column. On a match, the first row's id is appended to the images
     * URI. Otherwise a new row holding the path in the slot 5 column is inserted, and the
     * resolver's returned Uri is used.
     */
    private Uri getImageUriFromFile(String filePath) {
        Uri albumUri = null;
        long id = 0;

        Uri images    = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { cachedString(STRING_CACHE, 3, "", new char[]{}) };
        Cursor cursor = mActivity.getContentResolver().query(images,
                projection,
                cachedString(STRING_CACHE, 4, "", new char[]{}),
                new String[]{ filePath },
                null);
        try {
            // A null cursor throws here, and the catch falls through to the insert.
            cursor.getClass();

            // A cursor with zero rows also falls through to the insert.
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                id = cursor.getLong(cursor.getColumnIndexOrThrow(cachedString(STRING_CACHE, 3, "", new char[]{})));
                albumUri = ContentUris.withAppendedId(images, id);
                cursor.close();
                return albumUri;
            }
        } catch(NullPointerException e) {
            // 조회 결과가 없으면 아래에서 새로 등록합니다.
        }

        ContentValues values = new ContentValues();
        values.put(cachedString(STRING_CACHE, 5, "", new char[]{}), filePath);

        albumUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return albumUri;
    }

    /**
     * Same lookup-or-insert steps as getImageUriFromFile, against the external video table.
     */
    private Uri getVideoUriFromFile(String filePath) {
        Uri videoUri = null;
        long id = 0;

        Uri videos    = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { cachedString(STRING_CACHE, 3, "", new char[]{}) };

        Cursor cursor = mActivity.getContentResolver().query(videos,
                projection,
                cachedString(STRING_CACHE, 4, "", new char[]{}),
                new String[]{ filePath },
                null);
        try {
            // A null cursor falls through to the insert, as for images.
            cursor.getClass();

            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                id = cursor.getLong(cursor.getColumnIndexOrThrow(cachedString(STRING_CACHE, 3, "", new char[]{})));
                videoUri = ContentUris.withAppendedId(videos, id);
                cursor.close();
                return videoUri;
            }
        } catch(NullPointerException e) {
            // 조회 결과가 없으면 아래에서 새로 등록합니다.
        }

        ContentValues values = new ContentValues();
        values.put(cachedString(STRING_CACHE, 5, "", new char[]{}), filePath);

        videoUri = mActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return videoUri;
    }

    private void showScreenCaptureTools(String nextActivity, ScreenGathering.ScreenCaptureCallback screenCaptureCallback, AttachmentRule attachmentRule) {
        // On Android 6.0 and later, nothing happens without overlay permission, and no permission
        // request is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mActivity)) {
                return ;
            }
        }

        try {
            // Tools are built only when none exist; a click while tools are active does nothing,
            // and its new callback is dropped.
            mScreenGathering.getClass();
        } catch(NullPointerException e) {
            // The ScreenGathering keeps nextActivity, the callback and the rule, and is made
            // visible before the intent starts.
            mScreenGathering = new ScreenGathering(nextActivity, mActivity, screenCaptureCallback, attachmentRule);
            mScreenGathering.setVisibility(View.VISIBLE);

            Intent intent = new Intent(cachedString(STRING_CACHE, 1, "", new char[]{}));
            intent.addCategory(cachedString(STRING_CACHE, 2, "", new char[]{}));
            // NEW_TASK starts the intent's activity in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try
            {
                mActivity.startActivity(intent);
            }
            catch (Exception e1)
            {
                // A failed start is only printed, and the capture tools stay active.
                e1.printStackTrace();
            }
        }
    }

    /*
        Destroys the screen gathering object and releases it.
     */
    public void removeScreenCaptureTools() {
        try {
            // Does nothing when no tools exist, so calling it twice is harmless.
            mScreenGathering.getClass();
        } catch(NullPointerException e) {
            return ;
        }

        // destroy() runs before the field is cleared, so the instance is released before it is
        // dropped.
        mScreenGathering.destroy();
        mScreenGathering = null;
    }
}
