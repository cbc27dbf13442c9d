/*
 * Shows a list of attached files as full-screen pages in a ViewPager. Each page is an image, a
 * video with a play button, or an audio placeholder with a play button, chosen from the MIME type
 * of the file's extension. onCreateView reads the path list and the starting path from the
 * arguments, drops paths whose files are missing, builds one view per recognized file and gives
 * the view list to ScreenShotViewPagerAdapter. Each page view carries its file path as its tag,
 * which the delete button and the page-change listener read back to find the file and its kind.
 * One MediaPlayer holding audio focus serves all audio pages, and tapping any page slides the
 * overlay action bar in or out.
 */
package com.samsung.android.voc.beta;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ScreenShotFragment extends FragmentBase {
    /**
     * Log tag taken from the class's simple name, used when starting audio fails.
     */
    private static final String _TAG = ScreenShotFragment.class.getSimpleName();
    /**
     * Bitmap size limits: an image wider or taller than these is decoded at a quarter of its size,
     * and one matching either limit exactly is decoded at half.
     */
    protected static final int MAX_WIDTH = 1440;
    protected static final int MAX_HEIGHT = 2560;
    /**
     * Values of _audioFocusState: DEFAULT before any request, FOCUS after a granted request,
     * RELEASE after focus is given up.
     */
    protected static final int AUDIO_STATE_DEFAULT = -1;
    protected static final int AUDIO_STATE_FOCUS = 1;
    protected static final int AUDIO_STATE_RELEASE = 2;
    // Decoded strings, filled lazily on first use
    public static final String[] cachedStrings = new String[9];
    protected View _rootView;
    protected ViewPager _viewPager;
    /**
     * Adapter holding the page views; page lookup, insertion and removal all go through it.
     */
    protected ScreenShotViewPagerAdapter _screenShotViewPagerAdapter;
    /**
     * Overlay bar holding the back and delete buttons, toggled by tapping any page.
     */
    protected ViewGroup _actionBarLayout;
    protected ViewGroup _backButton;
    protected ViewGroup _deleteButton;
    protected ImageView _backImageView;
    /**
     * Fetched lazily on the first playAudio call and null until then, which stopAudio and the
     * completion listener check for.
     */
    protected AudioManager _audioManager;
    /**
     * One player shared by all audio pages; playAudio releases the old one before creating the
     * next, and onDetach releases the last one.
     */
    protected MediaPlayer _mediaPlayer;
    /**
     * Records whether focus is held, so playAudio requests it only when it is not already held.
     */
    protected int _audioFocusState = AUDIO_STATE_DEFAULT;
    /**
     * Paths from the arguments; missing files are removed while pages are built, and the delete
     * button removes the path of the deleted page.
     */
    protected List<String> _attachedFilePathArrayList;
    /**
     * Page views in the order they were built; handed to the adapter and scanned on each page
     * change.
     */
    protected List<View> _attachedViewArrayList;
    /**
     * Path whose page should be shown first; compared against the path list after the adapter is
     * set.
     */
    protected String _currentPath;
    /**
     * Video view, play button and preview of the last video started, plus the last audio play
     * button pressed, kept so onPause and focus loss can restore them.
     */
    protected VocVideoView _video;
    protected Button _playButton;
    protected ImageView _previewImage;

    // XORs the data in place with a repeating key
    static char[] xorChars(char[] data, char[] key) {
        // The key index wraps to 0 at the key length, so the key repeats over the data; for
        // example, 5 data chars with a 2-char key use key positions 0,1,0,1,0. The key must be
        // non-empty whenever the data is non-empty, or key[0] is read out of range. The input
        // array is changed in place and also returned.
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

    /**
     * Pauses and rewinds the current audio when focus is lost for good or for a while, and shows
     * the play button again so it can be restarted; ducking and gains reach the default branch and
     * change nothing.
     */
    private AudioManager.OnAudioFocusChangeListener _audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    stopAudio();
                    if (_playButton != null) {
                        _playButton.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by every page: a tap shows the bar if it is not VISIBLE (GONE or INVISIBLE) and hides
     * it otherwise.
     */
    private View.OnClickListener _backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isVisible = _actionBarLayout.getVisibility() != View.VISIBLE;
            startActionBarAnimation(isVisible);
        }
    };

    /**
     * Puts the host window in full screen while this fragment is attached; onDetach clears the
     * same flag.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and looks up the overlay bar and its buttons, which the listeners
        // set up below rely on.
        _rootView = inflator.inflate(R.layout.viewpager_one_on_one_ask, container, false);
        _backImageView = (ImageView) _rootView.findViewById(R.id.backImageView);
        _actionBarLayout = (ViewGroup) _rootView.findViewById(R.id.actionBarLayout);
        _backButton = (ViewGroup) _rootView.findViewById(R.id.backButton);
        _deleteButton = (ViewGroup) _rootView.findViewById(R.id.deleteButton);

        // Tints the back arrow before setting it; a null drawable skips the tint but is still set,
        // which leaves the image empty.
        Drawable icon = _mainActivity.getResources().getDrawable(R.drawable.tw_ic_ab_back_mtrl);
        if (icon != null) {
            icon.setColorFilter(_mainActivity.getResources().getColor(R.color.g), PorterDuff.Mode.SRC_ATOP);
        }
        _backImageView.setImageDrawable(icon);
        _backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mainActivity.popFragment();
            }
        });
        // Deletes the page on screen: its tag gives the path to drop from the path list, audio is
        // stopped in case that page was playing, and the fragment closes once no pages remain.
        _deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String attachedfilePath = null;
                View currentPage = getCurrentPage();
                if (currentPage != null) {
                    attachedfilePath = (String) currentPage.getTag();
                    removeView(currentPage);
                }

                if (attachedfilePath != null) {
                    _attachedFilePathArrayList.remove(attachedfilePath);
                }
                stopAudio();
                if (_screenShotViewPagerAdapter.getCount() == 0) {
                    _mainActivity.popFragment();
                }
            }
        });

        setHasOptionsMenu(true);

        // Both argument keys come from the lazily filled string cache; each slot is decoded once
        // and then reused by later calls and by other instances.
        Bundle bundle = getArguments();
        String pathListKey = cachedStrings[0];
        if (pathListKey == null) {
            pathListKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
            cachedStrings[0] = pathListKey;
        }
        _attachedFilePathArrayList = bundle.getStringArrayList(pathListKey);
        String currentPathKey = cachedStrings[1];
        if (currentPathKey == null) {
            currentPathKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
            cachedStrings[1] = currentPathKey;
        }
        _currentPath = bundle.getString(currentPathKey);
        _attachedViewArrayList = new ArrayList<View>();
        // getClass on a null list throws NullPointerException, so a path list missing from the
        // arguments becomes an empty list and no pages are built.
        try {
            _attachedFilePathArrayList.getClass();
        } catch (NullPointerException e) {
            _attachedFilePathArrayList = new ArrayList<String>();
        }
        // An explicit iterator lets paths of missing files be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<String> localIterator = _attachedFilePathArrayList.iterator(); localIterator.hasNext(); ) {
            String filePath = localIterator.next();
            File attachedFile = new File(filePath);
            if (!attachedFile.exists()) {
                localIterator.remove();
                continue;
            }

            String extensionSeparator = cachedStrings[2];
            if (extensionSeparator == null) {
                extensionSeparator = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedStrings[2] = extensionSeparator;
            }
            // The extension is the text after the last separator; if the separator is absent,
            // lastIndexOf gives -1 and the whole path is used. An unknown extension yields a null
            // MIME type, which matches no branch below, so no page is made for that file.
            String extension = filePath.substring(filePath.lastIndexOf(extensionSeparator) + 1, filePath.length());
            String mimeTypeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeTypeString != null) {
                String mimeSeparator = cachedStrings[3];
                if (mimeSeparator == null) {
                    mimeSeparator = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    cachedStrings[3] = mimeSeparator;
                }
                // Keeps only the part of the MIME type before the first separator, so every
                // subtype of one kind compares equal.
                mimeTypeString = mimeTypeString.split(mimeSeparator)[0];
            }
            String firstMimeType = cachedStrings[4];
            if (firstMimeType == null) {
                firstMimeType = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedStrings[4] = firstMimeType;
            }
            String secondMimeType = cachedStrings[5];
            if (secondMimeType == null) {
                secondMimeType = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedStrings[5] = secondMimeType;
            }
            String thirdMimeType = cachedStrings[6];
            if (thirdMimeType == null) {
                thirdMimeType = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedStrings[6] = thirdMimeType;
            }
            String fourthMimeType = cachedStrings[7];
            if (fourthMimeType == null) {
                fourthMimeType = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedStrings[7] = fourthMimeType;
            }
            String fourthExtension = cachedStrings[8];
            if (fourthExtension == null) {
                fourthExtension = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedStrings[8] = fourthExtension;
            }
            // Final copy so the audio click listener can capture the path.
            final String filePathCopy = filePath;
            // Image page: the first decode with inJustDecodeBounds reads only the size. A
            // 2880x5120 file exceeds the limits and gets inSampleSize 4, decoding to 720x1280; a
            // 1440x2000 file equals MAX_WIDTH and gets 2, giving 720x1000; smaller files keep the
            // default and decode at full size.
            if (Objects.equals(mimeTypeString, firstMimeType)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(attachedFile.getAbsolutePath(), options);
                if(options.outWidth > MAX_WIDTH || options.outHeight > MAX_HEIGHT) {
                    options.inSampleSize = 4;
                } else if (options.outWidth == MAX_WIDTH || options.outHeight == MAX_HEIGHT){
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap originalBitmap = BitmapFactory.decodeFile(attachedFile.getAbsolutePath(), options);
                // After the second decode, outWidth and outHeight hold the decoded size, so the
                // scaled copy has the same dimensions; an unreadable file gives a null bitmap and
                // an empty ImageView.
                Bitmap scaledBitmap = originalBitmap == null ? null : Bitmap.createScaledBitmap(originalBitmap, options.outWidth, options.outHeight, true);
                ImageView attachedImageView = new ImageView(_mainActivity);
                attachedImageView.setImageBitmap(scaledBitmap);
                attachedImageView.setTag(filePath);
                attachedImageView.setOnClickListener(_backgroundClickListener);
                _attachedViewArrayList.add(attachedImageView);
            } else if (Objects.equals(mimeTypeString, secondMimeType)) {
                // Video page: a full-screen thumbnail is the preview over the video view, and
                // seekTo(100) cues the video at 100 ms.
                FrameLayout attachedVideoLayout = (FrameLayout) View.inflate(_mainActivity,
                        R.layout.listitem_viewpager, null);
                Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(attachedFile.getAbsolutePath(),
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                final ImageView previewImage = (ImageView) attachedVideoLayout.findViewById(R.id.viewpagerImageView);
                previewImage.setImageBitmap(videoBitmap);
                final VocVideoView videoView = (VocVideoView) attachedVideoLayout.findViewById(R.id.viewpagerVideoView);
                videoView.setVideoPath(attachedFile.getAbsolutePath());
                videoView.seekTo(100);
                final Button playButton = (Button) attachedVideoLayout.findViewById(R.id.viewpagerPlayButton);
                // Starting playback hides the button and preview, and stores these views in the
                // fields that onPause and focus loss use to restore them.
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButton.setVisibility(View.GONE);
                        previewImage.setVisibility(View.GONE);
                        videoView.start();
                        _playButton = playButton;
                        _previewImage = previewImage;
                        _video = videoView;
                    }
                });
                // When the video ends, the button and preview come back so the video can be played
                // again.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setVisibility(View.VISIBLE);
                        previewImage.setVisibility(View.VISIBLE);
                    }
                });
                attachedVideoLayout.setTag(filePath);
                attachedVideoLayout.setOnClickListener(_backgroundClickListener);
                _attachedViewArrayList.add(attachedVideoLayout);
            } else if (Objects.equals(mimeTypeString, thirdMimeType)
                    || (Objects.equals(mimeTypeString, fourthMimeType) && Objects.equals(extension, fourthExtension))) {
                // Audio page with fixed artwork and a player icon; playback goes through playAudio
                // and the shared MediaPlayer. The fourth kind counts as audio only together with
                // the matching extension.
                FrameLayout attachedAudioLayout = (FrameLayout) View.inflate(_mainActivity, R.layout.listitem_viewpager, null);
                final ImageView previewImage = (ImageView) attachedAudioLayout.findViewById(R.id.viewpagerImageView);
                previewImage.setImageResource(R.drawable.bg_attach_audio_play);
                final Button playButton = (Button) attachedAudioLayout.findViewById(R.id.viewpagerPlayButton);
                Drawable audioPlayerIcon = _mainActivity.getResources().getDrawable(
                        R.drawable.galaxycare_ic_audio_player);
                playButton.setBackground(audioPlayerIcon);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is stored before playAudio runs, so playAudio can hide it and
                        // completion or focus loss can show it again.
                        _playButton = playButton;
                        playAudio(filePathCopy);
                    }
                });
                attachedAudioLayout.setTag(filePath);
                attachedAudioLayout.setOnClickListener(_backgroundClickListener);
                _attachedViewArrayList.add(attachedAudioLayout);
            }
        }
        _screenShotViewPagerAdapter = new ScreenShotViewPagerAdapter(_attachedViewArrayList);
        _viewPager = (ViewPager) _rootView.findViewById(R.id.viewpager);
        _viewPager.setAdapter(_screenShotViewPagerAdapter);
        // Opens on the page whose path equals _currentPath; with no match, or a null _currentPath,
        // the pager stays on the first page.
        for(int currentIndex=0; currentIndex<_attachedFilePathArrayList.size(); currentIndex++) {
            if(_attachedFilePathArrayList.get(currentIndex).equals(_currentPath)) {
                _viewPager.setCurrentItem(currentIndex);
                break;
            }
        }
        // Resets every page other than the newly selected one, working out each page's kind from
        // its tag the same way onCreateView does, with its own string cache.
        _viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Decoded strings, filled lazily on first use
            public final String[] pageCachedStrings = new String[6];

            // XORs the data in place with a repeating key
            char[] pageXorChars(char[] data, char[] key) {
                // Same repeating-key loop as xorChars, kept on the listener instance.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                // Pages with an image type match neither branch below and are left alone.
                for(int currentIndex=0; currentIndex<_attachedViewArrayList.size(); currentIndex++) {
                    if(currentIndex != position) {
                        View view = _attachedViewArrayList.get(currentIndex);
                        if (view != null) {
                            String attachedfilePath = (String)view.getTag();
                            String extensionSeparator = pageCachedStrings[0];
                            if (extensionSeparator == null) {
                                extensionSeparator = new String(pageXorChars("".toCharArray(), new char[]{})).intern();
                                pageCachedStrings[0] = extensionSeparator;
                            }
                            String extension = attachedfilePath.substring(attachedfilePath.lastIndexOf(extensionSeparator) + 1, attachedfilePath.length());
                            String mimeTypeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            if (mimeTypeString != null) {
                                String mimeSeparator = pageCachedStrings[1];
                                if (mimeSeparator == null) {
                                    mimeSeparator = new String(pageXorChars("".toCharArray(), new char[]{})).intern();
                                    pageCachedStrings[1] = mimeSeparator;
                                }
                                mimeTypeString = mimeTypeString.split(mimeSeparator)[0];
                            }
                            String firstMimeType = pageCachedStrings[2];
                            if (firstMimeType == null) {
                                firstMimeType = new String(pageXorChars("".toCharArray(), new char[]{})).intern();
                                pageCachedStrings[2] = firstMimeType;
                            }
                            String secondMimeType = pageCachedStrings[3];
                            if (secondMimeType == null) {
                                secondMimeType = new String(pageXorChars("".toCharArray(), new char[]{})).intern();
                                pageCachedStrings[3] = secondMimeType;
                            }
                            String thirdMimeType = pageCachedStrings[4];
                            if (thirdMimeType == null) {
                                thirdMimeType = new String(pageXorChars("".toCharArray(), new char[]{})).intern();
                                pageCachedStrings[4] = thirdMimeType;
                            }
                            String thirdExtension = pageCachedStrings[5];
                            if (thirdExtension == null) {
                                thirdExtension = new String(pageXorChars("".toCharArray(), new char[]{})).intern();
                                pageCachedStrings[5] = thirdExtension;
                            }
                            // Video page: shows the button and preview, pauses, and cues back to
                            // 100 ms, so returning to it shows the same starting frame.
                            if(Objects.equals(mimeTypeString, firstMimeType)) {
                                VocVideoView videoView = (VocVideoView)view.findViewById(R.id.viewpagerVideoView);
                                ImageView previewImageView = (ImageView)view.findViewById(R.id.viewpagerImageView);
                                Button playButtonView = (Button)view.findViewById(R.id.viewpagerPlayButton);
                                playButtonView.setVisibility(View.VISIBLE);
                                previewImageView.setVisibility(View.VISIBLE);
                                videoView.pause();
                                videoView.seekTo(100);
                            } else if (Objects.equals(mimeTypeString, secondMimeType)
                                    || (Objects.equals(mimeTypeString, thirdMimeType) && Objects.equals(extension, thirdExtension))) {
                                // Audio page: shows the play button and calls stopAudio; because
                                // there is only one player, this stops whatever audio is playing,
                                // from any page.
                                Button playButtonView = (Button)view.findViewById(R.id.viewpagerPlayButton);
                                playButtonView.setVisibility(View.VISIBLE);
                                stopAudio();
                            }
                        }
                    }
                }
            }
        });
        // Lets the root view take focus in touch mode and gives it focus at once.
        _rootView.setFocusableInTouchMode( true );
        _rootView.requestFocus();
        return _rootView;
    }

    /**
     * Releases the player and drops the reference so a later playAudio creates a fresh one, then
     * leaves full screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
        _mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Drawable icon = _mainActivity.getResources().getDrawable(R.drawable.tw_ic_ab_back_mtrl);
        if (icon != null) {
            icon.setColorFilter(_mainActivity.getResources().getColor(R.color.i), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Asks the adapter for the view at the pager's current index.
     */
    public View getCurrentPage() {
        return _screenShotViewPagerAdapter.getView(_viewPager.getCurrentItem());
    }

    /**
     * The adapter's addView returns the new page's index, and the pager smooth-scrolls to it.
     */
    public void addView(View page) {
        _viewPager.setCurrentItem(_screenShotViewPagerAdapter.addView(page), true);
    }

    /**
     * When the removed page was the last one, the returned index equals the new count and is
     * stepped back one; for example, removing page 2 of 3 leaves a count of 2, so index 2 becomes
     * 1.
     */
    public void removeView(View page) {
        int newIndex = _screenShotViewPagerAdapter.removeView(_viewPager, page);
        if(newIndex == _screenShotViewPagerAdapter.getCount()) newIndex = newIndex - 1;
        _viewPager.setCurrentItem(newIndex);
    }

    /**
     * Stops a playing video, restores the last used play button and preview, and pauses audio
     * before the base pause runs.
     */
    @Override
    public void onPause() {
        if (_video != null) {
            if (_video.isPlaying()) {
                _video.stopPlayback();
            }
        }
        if (_playButton != null) {
            _playButton.setVisibility(View.VISIBLE);
        }
        if (_previewImage != null) {
            _previewImage.setVisibility(View.VISIBLE);
        }
        stopAudio();
        super.onPause();
    }


    /**
     * Gets the AudioManager lazily, requests transient focus on the music stream unless focus is
     * already held, and plays only while focus is held. Denied focus leaves the state unchanged
     * and plays nothing.
     */
    protected void playAudio(String filePath) {
        try {
            _audioManager.getClass();
        } catch (NullPointerException e) {
            String serviceName = cachedStrings[6];
            if (serviceName == null) {
                serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedStrings[6] = serviceName;
            }
            _audioManager = (AudioManager) _mainActivity.getSystemService(serviceName);
        }

        if (_audioFocusState != AUDIO_STATE_FOCUS) {
            if (_audioManager.requestAudioFocus(_audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                _audioFocusState = AUDIO_STATE_FOCUS;
            }
        }

        if (_audioFocusState == AUDIO_STATE_FOCUS) {
            // The previous player is released first, so only one player and its resources exist at
            // a time.
            if (_mediaPlayer != null) {
                _mediaPlayer.release();
            }
            _mediaPlayer = MediaPlayer.create(_mainActivity, Uri.parse(filePath));
            // MediaPlayer.create returns null when the file cannot be prepared; in that case focus
            // is given back at once and nothing plays.
            if (_mediaPlayer == null) {
                _audioManager.abandonAudioFocus(_audioFocusChangeListener);
                _audioFocusState = AUDIO_STATE_RELEASE;
                return;
            }
            // On completion the play button comes back and focus is abandoned; the null check
            // covers a manager that was never fetched.
            _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (_playButton != null) {
                        _playButton.setVisibility(View.VISIBLE);
                    }
                    try {
                        _audioManager.getClass();
                    } catch (NullPointerException e) {
                        return;
                    }
                    _audioManager.abandonAudioFocus(_audioFocusChangeListener);
                    _audioFocusState = AUDIO_STATE_RELEASE;
                }
            });
            // A failed start is only logged, and the play button is still hidden below.
            try {
                _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                _mediaPlayer.start();
            } catch (IllegalStateException e) {
                Log.e(_TAG, e.getMessage(), e);
            }
            if (_playButton != null) {
                _playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only while audio is playing: it pauses, rewinds to 0 and gives up focus if the manager
     * exists. A paused or finished player is left alone and the focus state is unchanged.
     */
    protected void stopAudio() {
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            _mediaPlayer.pause();
            _mediaPlayer.seekTo(0);
            if (_audioManager != null) {
                _audioManager.abandonAudioFocus(_audioFocusChangeListener);
                _audioFocusState = AUDIO_STATE_RELEASE;
            }
        }
    }

	/**
	 * Limits the bar to home-as-up only, because setDisplayOptions with one flag clears the
	 * others; with no support action bar, the base update is skipped too.
	 */
	@Override
	public void updateActionBar() {
		final ActionBar bar = _mainActivity.getSupportActionBar();
		if (bar == null) {
			return;
		}
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        super.updateActionBar();
	}

    /**
     * Slides the bar by its own height, from -1 (just above its place) to 0 to show it and from 0
     * to -1 to hide it, over 200 ms; fillAfter keeps the bar at the end position.
     */
    protected void startActionBarAnimation(final boolean setVisible) {
        // The bar is looked up again only to check that it exists; the animation itself runs on
        // _actionBarLayout.
        ViewGroup actionBarLayout = (ViewGroup) _rootView.findViewById(R.id.actionBarLayout);
        if(actionBarLayout != null) {
            TranslateAnimation slide;
            if(setVisible) {
                slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            }
            slide.setDuration(200);
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // When showing, the bar and buttons become visible at the start so the slide
                    // in can be seen; when hiding, they are set GONE only at the end so they stay
                    // visible while sliding out.
                    if(setVisible) {
                        _actionBarLayout.setVisibility(View.VISIBLE);
                        _deleteButton.setVisibility(View.VISIBLE);
                        _backButton.setVisibility(View.VISIBLE);
                    }

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(!setVisible) {
                        _actionBarLayout.setVisibility(View.GONE);
                        _deleteButton.setVisibility(View.GONE);
                        _backButton.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            _actionBarLayout.startAnimation(slide);
        }
    }
}
