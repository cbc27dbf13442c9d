/*
 * Shows a full-screen, swipeable preview of a list of attachments and lets the user delete the
 * current one. The list, start index and whether delete is offered come from the fragment
 * arguments in onCreateView, which builds a PreviewPagerAdapter sharing one MediaPlayer and a
 * background tap listener. Tapping the background toggles the back and delete controls with a
 * fade. Playback is stopped when the page changes, the fragment pauses or the playing item is
 * deleted. The player is released in onDestroyView, and the full-screen window flag added in
 * onCreateView is cleared in onDetach.
 */
package com.samsung.android.voc.beta.common.ui.viewer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.common.R;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFileList;
import com.samsung.android.voc.beta.common.util.AccessibilityUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;
import java.util.Iterator;

public class PreviewFragment extends BaseFragment {
    private AttachmentFileList mAttachedFileList;
    private MediaPlayer mMediaPlayer;
    private PreviewPagerAdapter mPreviewPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Position of the page last selected; deleteItem reads the pager's own current item instead.
     */
    private int mCurrentItemIndex;
    private Button mPlayButton;
    /**
     * True while the back and delete controls are hidden so only the media shows; each background
     * tap flips it.
     */
    private boolean misVisibleOnlyImage = false;
    /**
     * Bundle keys for the fragment arguments, assigned once in the static block below.
     */
    public static final String ARGUMENT_ATTACHED_FILE_LIST;
    public static final String ARGUMENT_ATTACHED_FILE_INDEX;
    public static final String ARGUMENT_HAS_OPTION_MENU;
    private View.OnClickListener mBackgroundClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Flip the flag first, then apply it, so consecutive taps alternate between hiding and
            // showing the controls.
            PreviewFragment.this.misVisibleOnlyImage = !PreviewFragment.this.misVisibleOnlyImage;
            PreviewFragment.this.visibleOnlyImage(PreviewFragment.this.getActivity(), PreviewFragment.this.getView(), PreviewFragment.this.misVisibleOnlyImage);
        }
    };
    // Decoded strings are cached here after their first use.
    public static final String[] DECODED_STRINGS = new String[4];
    static {
        // Each key is read from its cache slot and decoded with xorDecode only when the slot is
        // still null; the interned result is stored back so later reads reuse it.
        String listKey = PreviewFragment.DECODED_STRINGS[0];
int listKeySlot = 0;

if(listKey == null) {
	String encodedString = "";
	String key = "";
	char[] encodedStringChars = encodedString.toCharArray();
	char[] keyChars = key.toCharArray();
	char[] chars = xorDecode(encodedStringChars, keyChars);
	String decodeString = new String(chars).intern();	
	PreviewFragment.DECODED_STRINGS[listKeySlot] = decodeString;
	listKey = decodeString;
}ARGUMENT_ATTACHED_FILE_LIST = listKey;
	String indexKey = PreviewFragment.DECODED_STRINGS[1];
int indexKeySlot = 1;

if(indexKey == null) {
	String encodedString = "";
	String key = "";
	char[] encodedStringChars = encodedString.toCharArray();
	char[] keyChars = key.toCharArray();
	char[] chars = xorDecode(encodedStringChars, keyChars);
	String decodeString = new String(chars).intern();	
	PreviewFragment.DECODED_STRINGS[indexKeySlot] = decodeString;
	indexKey = decodeString;
}ARGUMENT_ATTACHED_FILE_INDEX = indexKey;
	String optionMenuKey = PreviewFragment.DECODED_STRINGS[2];
int optionMenuKeySlot = 2;

if(optionMenuKey == null) {
	String encodedString = "";
	String key = "";
	char[] encodedStringChars = encodedString.toCharArray();
	char[] keyChars = key.toCharArray();
	char[] chars = xorDecode(encodedStringChars, keyChars);
	String decodeString = new String(chars).intern();	
	PreviewFragment.DECODED_STRINGS[optionMenuKeySlot] = decodeString;
	optionMenuKey = decodeString;
}ARGUMENT_HAS_OPTION_MENU = optionMenuKey;
    }
    
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onBackPressed() {
        super.onBackPressed();
        
        UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.COMM_PREVIEW_FRAGMENT, UserEventLog.InteractionObjectID.COMM_PREVIEW_FRAGMENT_BACK, null);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created fresh for every view and handed to the adapter, so all pages share this one
        // player until onDestroyView releases it.
        mMediaPlayer = new MediaPlayer();
        View view = inflater.inflate(R.layout.preview_fragment, container, false);
        ImageView backImageView = view.findViewById(R.id.backImageView);
        final ViewGroup backView = view.findViewById(R.id.backButton);
        final ViewGroup deleteView = view.findViewById(R.id.deleteButton);
        final TextView deleteTextView = view.findViewById(R.id.deleteTextView);
        AccessibilityUtil.setAccessibilityView(getActivity(), deleteTextView);
        backImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.custom_tw_ic_ab_back_mtrl_preview));
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewFragment.this.onBackPressed();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewFragment.this.deleteItem();
            }
        });
        // The arguments must hold the list and index; a missing bundle fails here with a
        // NullPointerException.
        mAttachedFileList = (AttachmentFileList) getArguments().getSerializable(ARGUMENT_ATTACHED_FILE_LIST);
        mCurrentItemIndex = getArguments().getInt(ARGUMENT_ATTACHED_FILE_INDEX);
        mPreviewPagerAdapter = new PreviewPagerAdapter(this, mAttachedFileList, mMediaPlayer, mBackgroundClickListener);
        mViewPager = view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(mPreviewPagerAdapter);
        // The adapter is set before the page is chosen so the pager has items to move to.
        mViewPager.setCurrentItem(mCurrentItemIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // isPlaying throws IllegalStateException if the player is in an error or released
                // state, so the stop is guarded and only logged. Stopping then resetting returns
                // the player to idle so the new page can load its own source.
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                    }
                } catch (IllegalStateException e) {
                    Log.warning(this, e);
                }
                mCurrentItemIndex = position;
                // Each page view is tagged with its AttachmentFile, which is how the page is found
                // here. getClass() serves as a null check: if the page has no view yet the
                // exception is swallowed and mPlayButton keeps its previous value.
                View playButton = mViewPager.findViewWithTag(mAttachedFileList.get(position));
                try {
                    playButton.getClass();
                    mPlayButton = playButton.findViewById(R.id.play_button);
                } catch (NullPointerException e) {
                }

                try {
                    mPlayButton.getClass();

                    if (mPlayButton.getVisibility() == View.GONE) {
                        mPlayButton.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                }
                // A newly selected page always starts with the controls shown.
                misVisibleOnlyImage = false;
                visibleOnlyImage(getActivity(), view, misVisibleOnlyImage);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        getBaseActivityManager().setToolbarAsEmpty();
        // The delete control defaults to visible when the argument is absent, matching the default
        // in visibleOnlyImage.
        deleteView.setVisibility(getArguments().getBoolean(ARGUMENT_HAS_OPTION_MENU, true) ? View.VISIBLE : View.GONE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after release so the released player is not used again.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public void onDetach() {
        super.onDetach();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onPause() {
        super.onPause();
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                // After stopping, the current page's play button is shown again so the user can
                // restart playback.
                AttachmentFile attachedFile = mAttachedFileList.get(mCurrentItemIndex);
                mPlayButton = mViewPager.findViewWithTag(attachedFile).findViewById(R.id.play_button);
                if (mPlayButton == null) {
                    return;
                }

                if (mPlayButton.getVisibility() == View.GONE) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (IllegalStateException e) {
            Log.warning(this, e);
        }
    }

    public void onResume() {
        super.onResume();
        UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.COMM_PREVIEW_FRAGMENT, UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW, null);
    }

    /**
     * With only true the controls are set to GONE with a fade-out, otherwise VISIBLE with a
     * fade-in. A null context or view makes the call a no-op.
     */
    private void visibleOnlyImage(Context context, View view, boolean only) {
        try {
            context.getClass();
            view.getClass();
        } catch (NullPointerException e) {
            return;
        }

        ArrayList<View> views = new ArrayList<>();
        views.add(view.findViewById(R.id.backButton));

        // Delete is only toggled when it was enabled, so a hidden delete control is never made
        // visible.
        if (getArguments().getBoolean(ARGUMENT_HAS_OPTION_MENU, true)) {
            views.add(view.findViewById(R.id.deleteButton));
        }

        Iterator iterator = views.iterator();

        while (iterator.hasNext()) {
            View v = (View) iterator.next();

            // Views already in the target state are skipped, so repeated calls do not re-run the
            // 200 ms animation.
            if (v.getVisibility() != (only ? View.GONE : View.VISIBLE)) {
                v.setVisibility(only ? View.GONE : View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, only ? R.anim.fade_out : R.anim.fade_in);
                anim.setDuration(200);
                v.startAnimation(anim);
            }
        }
    }

    private void deleteItem() {
        // The pager's current item is used here, not mCurrentItemIndex.
        AttachmentFile attachedFile = mAttachedFileList.get(mViewPager.getCurrentItem());

        try {
            attachedFile.getClass();
        } catch (NullPointerException e) {
            // Logs the message from cache slot 3 followed by the current index, then returns
            // without deleting.
            String message = PreviewFragment.DECODED_STRINGS[3];
            if (message == null) {
                message = new String(xorDecode("".toCharArray(), "".toCharArray())).intern();
                PreviewFragment.DECODED_STRINGS[3] = message;
            }
            Log.error(message+mViewPager.getCurrentItem());
            return;
        }

        // Removal is by the file's path, then the page view is still looked up by the file object
        // it was tagged with.
        mAttachedFileList.remove(attachedFile.path);
        Button playBtn = mViewPager.findViewWithTag(attachedFile).findViewById(R.id.play_button);

        // A play button set to GONE is treated as the sign that this item's media is playing, so
        // only then is the shared player stopped.
        if (playBtn != null && playBtn.getVisibility() == View.GONE) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                }
            } catch (IllegalStateException e) {
                Log.warning(this, e);
            }
        }

        // Deleting the last item closes the preview; otherwise the adapter is told to rebuild its
        // pages.
        if (mAttachedFileList.size() == 0) {
            onBackPressed();
        } else {
            mPreviewPagerAdapter.notifyDataSetChanged();
        }

        UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.COMM_PREVIEW_FRAGMENT, UserEventLog.InteractionObjectID.COMM_PREVIEW_FRAGMENT_DELETE, null);
    }
	
	/**
	 * Decodes in place: each char is XORed with the key char at a cycling index, so with 5 encoded
	 * chars and a 2-char key the key indices used are 0, 1, 0, 1, 0. The same array passed in is
	 * returned.
	 */
	static char[] xorDecode(char[] encodedChars, char[] keyChars) {
	int keyidx = 0;
	for (int i = 0; i<encodedChars.length; i++) {
		encodedChars[i] ^= keyChars[keyidx++];
		if(keyidx>=keyChars.length) keyidx=0;
	}
	return encodedChars;
}
}
