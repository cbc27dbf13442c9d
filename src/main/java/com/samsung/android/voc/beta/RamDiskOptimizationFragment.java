/*
 * Runs every available disk and memory optimizer in turn on a background thread, animates progress
 * while they run, and then shows how much each one freed next to the device's RAM and storage
 * figures. initializeOptimization fills a queue, and its worker thread calls startOptimization for
 * each type and then waits on _optimizationLock. The registered listener's onOptimized stores the
 * freed byte count and wakes the worker. All view changes are posted to _handler.
 * finalizeOptimization then shows the result text built from the size helpers, and onDetach
 * empties the queue and wakes the worker so the loop ends.
 */
package com.samsung.android.voc.beta;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.optimizer.OptimizationManager;
import com.samsung.android.voc.beta.optimizer.OptimizerBase;

import java.util.LinkedList;
import java.util.Queue;

public class RamDiskOptimizationFragment extends FragmentBase {

    private final static String _TAG = RamDiskOptimizationFragment.class.getSimpleName();

    /**
     * Bytes freed by the disk optimizer, written by the listener and read by the delayed result
     * runnable in finalizeOptimization.
     */
    protected long _savedDiskSize;

    /**
     * Bytes freed by the memory optimizer, written by the listener and turned into whole megabytes
     * when results are shown.
     */
    protected long _savedRAMSize;

    protected View _rootView = null;

    /**
     * True from initializeOptimization until finalizeOptimization or onDetach clears it; it gates
     * both the repeating ring animation and whether finalize does any work.
     */
    protected boolean _isOptimizing;

    /**
     * Monitor for the hand-off between threads: the worker waits on it after starting each
     * optimizer, and both onOptimized and onDetach call notifyAll on it.
     */
    protected final Object _optimizationLock = new Object();

    /**
     * Filled on the calling thread in DISK-then-MEMORY order, drained by the worker thread, and
     * emptied by onDetach to stop the loop after the current wait.
     */
    protected final Queue<OptimizerBase.Type> _optimizationQueue = new LinkedList<OptimizerBase.Type>();

    protected OptimizationManager _optimizationManager;

    /**
     * Registered in onAttach and unregistered in onDetach, so results only reach this fragment
     * while it is attached.
     */
    protected final OptimizationManager.IListener _optimizationManagerListener = new OptimizationManager.IListener() {

        // Encoded strings, decoded lazily and cached
        public static final String[] listenerStrings = new String[3];

        // Decodes in place by XOR-ing each char with the key char at the same position, wrapping
        // to the key's start when it runs out, and returns the same array it was given.
        static char[] xorDecodeListener(final char[] strCharArr, final char[] key)
        {
            for(int i = 0, j = 0; i < strCharArr.length;i++)
            {
                strCharArr[i] ^= key[j++];
                if(j >= key.length) j = 0;
            }
            return strCharArr;
        }

        @Override
        public void onChecked(OptimizerBase.Type type, Bundle summary) {

        }

        // Called once an optimizer finishes; the bundle entry under the cached key holds the freed
        // byte count for that type.
        @Override
        public void onOptimized(OptimizerBase.Type type, Bundle summary) {
            switch (type) {

                // The three cached strings are decoded on first use, interned and stored in
                // listenerStrings, so later calls reuse them; slot 0 is the bundle key, and slots
                // 1 and 2 wrap the type in the log line.
                case MEMORY: {
                    String key = listenerStrings[0];
                    if (key == null) {
                        key = new String(xorDecodeListener("".toCharArray(), new char[]{})).intern();
                        listenerStrings[0] = key;
                    }
                    _savedRAMSize = summary.getLong(key);

                    String prefix = listenerStrings[1];
                    if (prefix == null) {
                        prefix = new String(xorDecodeListener("".toCharArray(), new char[]{})).intern();
                        listenerStrings[1] = prefix;
                    }
                    String suffix = listenerStrings[2];
                    if (suffix == null) {
                        suffix = new String(xorDecodeListener("".toCharArray(), new char[]{})).intern();
                        listenerStrings[2] = suffix;
                    }
                    Log.d(_TAG, prefix + type + suffix + _savedRAMSize);
                    break;
                }

                case DISK: {
                    String key = listenerStrings[0];
                    if (key == null) {
                        key = new String(xorDecodeListener("".toCharArray(), new char[]{})).intern();
                        listenerStrings[0] = key;
                    }
                    // Same lookup as the memory branch, but the value goes to _savedDiskSize; both
                    // branches share cache slots 0 to 2.
                    _savedDiskSize = summary.getLong(key);

                    String prefix = listenerStrings[1];
                    if (prefix == null) {
                        prefix = new String(xorDecodeListener("".toCharArray(), new char[]{})).intern();
                        listenerStrings[1] = prefix;
                    }
                    String suffix = listenerStrings[2];
                    if (suffix == null) {
                        suffix = new String(xorDecodeListener("".toCharArray(), new char[]{})).intern();
                        listenerStrings[2] = suffix;
                    }
                    Log.d(_TAG, prefix + type + suffix + _savedDiskSize);
                    break;
                }

                default:
                    break;
            }

            // Runs for every type, including unhandled ones, so the worker blocked in wait()
            // always resumes and moves to the next queued type.
            synchronized (_optimizationLock) {
                _optimizationLock.notifyAll();
            }
        }

    };

    protected TextView _optimizationStatusTextView;

    protected ViewGroup _cleanMasterLinearLayout;

    protected ImageView _iconImageView;

    /**
     * Count of finished optimizers shown on the progress bar; reset on the worker thread and
     * incremented only inside runnables posted to _handler.
     */
    protected int _index;

    /**
     * Registration happens here rather than in onCreateView, so the listener is in place before
     * any optimizer the view starts can report back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((VocApplication) _mainActivity.getApplication()).registerOptimizationManagerListener(_optimizationManagerListener);
    }

    /**
     * The order matters: _rootView and _optimizationManager must be set before
     * initializeOptimization, which looks up the progress bar and queries the manager. Resetting
     * _isOptimizing also lets each new view start a fresh run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_ram_disk_optimization, container, false);

        setHasOptionsMenu(true);

        _title = _mainActivity.getString(R.string.ram_disk_optimization);

        _optimizationStatusTextView = (TextView) _rootView.findViewById(R.id.optimizationStatusTextView);

        _cleanMasterLinearLayout = (ViewGroup) _rootView.findViewById(R.id.cleanMasterLinearLayout);

        _iconImageView = (ImageView) _rootView.findViewById(R.id.iconImageView);

        _optimizationManager = ((VocApplication) _mainActivity.getApplication()).getOptimizationManager();

        _isOptimizing = false;

        initializeOptimization();

        return _rootView;
    }

    /**
     * Clearing the queue and the flag under the lock and then calling notifyAll releases a worker
     * waiting for a result. It finds the queue empty and calls finalizeOptimization, which does
     * nothing because the flag is now false.
     */
    @Override
    public void onDetach() {
        ((VocApplication) _mainActivity.getApplication()).unregisterOptimizationManagerListener(_optimizationManagerListener);
        synchronized (_optimizationLock) {
            _optimizationQueue.clear();
            _isOptimizing = false;
            _optimizationLock.notifyAll();
        }

        super.onDetach();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every item before the superclass runs, so this screen shows no options menu
        // entries.
        menu.clear();

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = _mainActivity.getSupportActionBar();

        // Calling getClass on a null reference throws, so this block returns early when the
        // activity has no support action bar.
        try {
            actionBar.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // setDisplayOptions with a single mask replaces all display flags, leaving only the up
        // arrow and the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        super.updateActionBar();
    }

    @Override
    public void updateContents() {
        super.updateContents();
    }

    /**
     * Called from the worker thread; the flag is cleared right away, while the UI update runs
     * later on the handler's thread.
     */
    protected void finalizeOptimization() {
        if (_isOptimizing) {
            _handler.post(new Runnable() {

                @Override
                public void run() {
                    _optimizationStatusTextView.setText(_mainActivity.getString(R.string.optimization_completed));
                    // The foreground image is removed so the check animation, set as the
                    // background, is visible; getBackground must return an AnimationDrawable for
                    // the cast to succeed.
                    _iconImageView.setImageResource(0);
                    _iconImageView.setBackgroundResource(R.drawable.complete_check);
                    _iconImageView.setAlpha(1f);
                    AnimationDrawable animation = (AnimationDrawable) _iconImageView.getBackground();

                    animation.setColorFilter(_mainActivity.getResources().getColor(R.color.i), PorterDuff.Mode.SRC_ATOP);
                    animation.start();

                    // Results appear 400 ms after the check animation starts.
                    _handler.postDelayed(new Runnable() {

                        // Encoded strings, decoded lazily and cached
                        public static final String[] resultStrings = new String[2];

                        static char[] xorDecodeResult(final char[] strCharArr, final char[] key)
                        {
                            for(int i = 0, j = 0; i < strCharArr.length;i++)
                            {
                                strCharArr[i] ^= key[j++];
                                if(j >= key.length) j = 0;
                            }
                            return strCharArr;
                        }

                        @Override
                        public void run() {
                            ViewGroup ramLinearLayout = (ViewGroup) _rootView.findViewById(R.id.ramLinearLayout);
                            ViewGroup diskLinearLayout = (ViewGroup) _rootView.findViewById(R.id.diskLinearLayout);
                            TextView ramResultTextView = (TextView) _rootView.findViewById(R.id.ramResultTextView);
                            TextView diskResultTextView = (TextView) _rootView.findViewById(R.id.diskResultTextView);
                            // Converts bytes to whole megabytes with rounding, for example
                            // 157,286,400 bytes / 1024 / 1024 = 150, so 150 is shown.
                            int savedRAMSize = Math.round(_savedRAMSize / 1024f / 1024f);
                            int savedDiskSize = Math.round(_savedDiskSize / 1024f / 1024f);

                            // Cached decoded strings for the log line, filled on first use in the
                            // same way as the listener's.
                            String prefix = resultStrings[0];
                            if (prefix == null) {
                                prefix = new String(xorDecodeResult("".toCharArray(), new char[]{})).intern();
                                resultStrings[0] = prefix;
                            }
                            String separator = resultStrings[1];
                            if (separator == null) {
                                separator = new String(xorDecodeResult("".toCharArray(), new char[]{})).intern();
                                resultStrings[1] = separator;
                            }

                            Log.d(_TAG, prefix + savedRAMSize + separator + savedDiskSize);

                            String result = _mainActivity.getString(R.string.ram_disk_optimization_result);
                            float availableRAMSize = getAvailableRAMSize();
                            float totalRAMSize = getTotalRAMSize();

                            // The result format takes three arguments in order: megabytes freed,
                            // available gigabytes and total gigabytes, each with its unit string
                            // appended.
                            ramResultTextView.setText(String.format(result,
                                    savedRAMSize + _mainActivity.getString(R.string.unit_mb),
                                    availableRAMSize + _mainActivity.getString(R.string.unit_gb),
                                    totalRAMSize + _mainActivity.getString(R.string.unit_gb)));

                            result = _mainActivity.getString(R.string.ram_disk_optimization_result);

                            float availableDiskSize = getAvailableDiskSize();
                            long totalDiskSize = getTotalDiskSize();

                            diskResultTextView.setText(String.format(result,
                                    savedDiskSize + _mainActivity.getString(R.string.unit_mb),
                                    availableDiskSize + _mainActivity.getString(R.string.unit_gb),
                                    totalDiskSize + _mainActivity.getString(R.string.unit_gb)));

                            // Both result rows and the extra layout stay hidden until this point
                            // and are revealed together.
                            ramLinearLayout.setVisibility(View.VISIBLE);
                            diskLinearLayout.setVisibility(View.VISIBLE);
                            _cleanMasterLinearLayout.setVisibility(View.VISIBLE);

                            Drawable drawable = _mainActivity.getDrawable(R.drawable.sm_battery_ic_check_10);
                            // If the final icon cannot be loaded, this returns early, leaving the
                            // check animation as the icon.
                            try {
                                drawable.getClass();
                            } catch (NullPointerException e) {
                                return;
                            }

                            drawable.setColorFilter(_mainActivity.getResources().getColor(R.color.i), PorterDuff.Mode.SRC_ATOP);
                            _iconImageView.setImageDrawable(drawable);
                            _iconImageView.setBackground(null);
                        }
                    }, 400);
                }

            });

            _isOptimizing = false;
        }
    }

    /**
     * Free space on the data partition in GiB, rounded to two decimals by scaling by 100, rounding
     * and dividing by 100f; for example, 3,758,096,384 bytes × 100 / 1,073,741,824 = 350, which
     * gives 3.5.
     */
    protected float getAvailableDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return Math.round(((float) blockSize * availableBlocks * 100) / (1024 * 1024 * 1024)) / 100f;
    }

    protected float getAvailableRAMSize() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Slot 1 of decodedStrings holds the system service name passed to getSystemService; it is
        // decoded once and shared with getTotalRAMSize.
        String serviceName = decodedStrings[1];
        if (serviceName == null) {
            serviceName = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[1] = serviceName;
        }
        ActivityManager activityManager = (ActivityManager) _mainActivity.getSystemService(serviceName);

        // Returns 0 when no ActivityManager is obtained, so the result line shows 0.0.
        try {
            activityManager.getClass();
        } catch (NullPointerException e) {
            return 0;
        }

        activityManager.getMemoryInfo(memoryInfo);

        // Uses the same two-decimal GiB rounding as getAvailableDiskSize, applied to availMem.
        return Math.round((memoryInfo.availMem * 100f) / (1024 * 1024 * 1024)) / 100f;
    }

    /**
     * Returns a whole number of gigabytes as a power of two, for display as total storage.
     */
    protected long getTotalDiskSize() {
        long totalDiskSize = 0;

        // Below API level M, the total is read from a system setting whose name is cached in
        // decodedStrings slot 0, with 0 when it is absent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ContentResolver contentResolver = _mainActivity.getContentResolver();
            String settingName = decodedStrings[0];
            if (settingName == null) {
                settingName = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                decodedStrings[0] = settingName;
            }
            totalDiskSize = Settings.System.getLong(contentResolver, settingName, 0);
        }

        // A zero from the setting, or any run on M and later, falls back to the total size of the
        // external storage directory.
        if (totalDiskSize == 0) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

            totalDiskSize = stat.getTotalBytes();
        }

        // Rounds up to the next power of two in GB, starting at 4 GB
        for (int i = 2;; i++) {
            // The first factor is a long, so the whole product is computed in long arithmetic. For
            // example, 50 GiB fails at 4, 8, 16 and 32 and returns 64, while exactly 32 GiB
            // returns 32 because the test uses <=.
            if (totalDiskSize <= (long) Math.pow(2, i) * 1024 * 1024 * 1024) {
                return (long) Math.pow(2, i);
            }
        }
    }

    /**
     * Maps total memory, in megabytes, to a marketed size in GB through fixed thresholds. For
     * example, 2,900 MB is above 2,048 but not above 3,072, so it returns 3; 600 MB is above 512,
     * so it returns 0.7.
     */
    protected float getTotalRAMSize() {
        String serviceName = decodedStrings[1];
        if (serviceName == null) {
            serviceName = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[1] = serviceName;
        }
        ActivityManager activityManager = (ActivityManager) _mainActivity.getSystemService(serviceName);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(memoryInfo);

        long totalMemorySize = memoryInfo.totalMem / 1024 / 1024;

        if (totalMemorySize > 3 * 1024) {
            return 4;
        } else if (totalMemorySize > 2 * 1024) {
            return 3;
        } else if (totalMemorySize > 1024 + 512) {
            return 2;
        } else if (totalMemorySize > 1024) {
            return 1.5f;
        } else if (totalMemorySize > 512 + 256) {
            return 1;
        } else if (totalMemorySize > 512) {
            return 0.7f;
        } else {
            return 0.5f;
        }
    }

    /**
     * Does nothing while a run is already in progress. The flag is set before the worker starts,
     * so the animation loop sees it as true.
     */
    protected void initializeOptimization() {
        if (!_isOptimizing) {
            _isOptimizing = true;

            // DISK is queued before MEMORY, so the disk optimizer always runs first when both are
            // available.
            if (_optimizationManager.isOptimizerAvailable(OptimizerBase.Type.DISK)) {
                _optimizationQueue.add(OptimizerBase.Type.DISK);
            }

            if (_optimizationManager.isOptimizerAvailable(OptimizerBase.Type.MEMORY)) {
                _optimizationQueue.add(OptimizerBase.Type.MEMORY);
            }

            CircleProgressBar circleProgressBar = (CircleProgressBar) _rootView.findViewById(R.id.diagnosisProgressBar);

            circleProgressBar.setProgress(0);
            // The maximum equals the number of queued optimizers, and each completion adds one
            // step.
            circleProgressBar.setMax(_optimizationQueue.size());

            Thread optimizationThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    _index = 0;

                    // With an empty queue, no animation starts and the thread goes straight to
                    // finalizeOptimization.
                    if (_optimizationQueue.size() > 0) {
                        startAnimation();
                    }

                    while (_optimizationQueue.size() > 0) {
                        final OptimizerBase.Type type = _optimizationQueue.poll();

                        try {

                            // startOptimization runs while this thread holds the lock, and wait()
                            // releases it until onOptimized or onDetach calls notifyAll.
                            synchronized (_optimizationLock) {
                                startOptimization(type);
                                _optimizationLock.wait();

                                // This posts only after waking, so the bar advances once per
                                // finished optimizer; the pre-increment makes the first step 1.
                                _handler.post(new Runnable() {
                                    public void run() {
                                        CircleProgressBar circleProgressBar = (CircleProgressBar)_rootView.findViewById(R.id.diagnosisProgressBar);
                                        circleProgressBar.setProgressWithAnimation(++_index);
                                    }
                                });
                            }

                        } catch (InterruptedException e) {
                            // An interrupt is logged and the loop carries on with the next queued
                            // type rather than stopping.
                            Log.e(_TAG, e.getMessage(), e);
                        }

                    }

                    finalizeOptimization();
                }

            });

            optimizationThread.start();
        }
    }

    /**
     * Pulses three stacked rings: each scales to a different size, the rings are started 100, 50
     * and 0 ms apart, and all fade out through one shared alpha animation that begins at 600 ms
     * and lasts 660 ms.
     */
    protected void startAnimation() {
        final ImageView viImageView1 = (ImageView) _rootView.findViewById(R.id.viImageView1);
        final ImageView viImageView2 = (ImageView) _rootView.findViewById(R.id.viImageView2);
        final ImageView viImageView3 = (ImageView) _rootView.findViewById(R.id.viImageView3);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1.11f, 1, 1.11f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1, 1.33f, 1, 1.33f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation1.setDuration(400);
        scaleAnimation2.setDuration(450);
        scaleAnimation3.setDuration(500);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        alphaAnimation.setDuration(660);
        alphaAnimation.setStartOffset(600);

        // Passing true shares the set's DecelerateInterpolator with its scale and alpha children.
        final AnimationSet animationSet1 = new AnimationSet(true);

        animationSet1.setInterpolator(new DecelerateInterpolator());
        animationSet1.addAnimation(scaleAnimation1);
        animationSet1.addAnimation(alphaAnimation);
        animationSet1.setStartOffset(100);

        final AnimationSet animationSet2 = new AnimationSet(true);

        animationSet2.setInterpolator(new DecelerateInterpolator());
        animationSet2.addAnimation(scaleAnimation2);
        animationSet2.addAnimation(alphaAnimation);
        animationSet2.setStartOffset(50);

        final AnimationSet animationSet3 = new AnimationSet(true);

        animationSet3.setInterpolator(new DecelerateInterpolator());
        animationSet3.addAnimation(scaleAnimation3);
        animationSet3.addAnimation(alphaAnimation);

        // Only the first set has a listener, because with its 100 ms offset it finishes last; its
        // end restarts all three rings after a 500 ms pause, for as long as a run is active.
        animationSet1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viImageView1.clearAnimation();
                viImageView2.clearAnimation();
                viImageView3.clearAnimation();

                if (_isOptimizing) {
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viImageView1.startAnimation(animationSet1);
                            viImageView2.startAnimation(animationSet2);
                            viImageView3.startAnimation(animationSet3);
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The first start is posted because this method runs on the worker thread.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                viImageView1.startAnimation(animationSet1);
                viImageView2.startAnimation(animationSet2);
                viImageView3.startAnimation(animationSet3);
            }
        });
    }

    /**
     * Returns without starting anything when no manager is set. Otherwise it posts the status text
     * and icon for the type, then calls optimize on the calling thread.
     */
    protected void startOptimization(final OptimizerBase.Type type) {
        try {
            _optimizationManager.getClass();
        } catch (NullPointerException e) {
            return;
        }

        _handler.post(new Runnable() {

            @Override
            public void run() {
                String name = null;

                switch (type) {

                    case MEMORY:
                        name = _mainActivity.getString(R.string.optimizing_memory);

                        // If the icon cannot be loaded, the break skips the tint and icon change,
                        // but the status text below is still set.
                        Drawable drawable = _mainActivity.getDrawable(R.drawable.optimizing_ic_ram);
                        try {
                            drawable.getClass();
                        } catch (NullPointerException e) {
                            break;
                        }

                        drawable.setColorFilter(_mainActivity.getResources().getColor(R.color.i), PorterDuff.Mode.SRC_ATOP);

                        _iconImageView.setImageDrawable(drawable);
                        break;

                    case DISK:
                        name = _mainActivity.getString(R.string.optimizing_disk);

                        drawable = _mainActivity.getDrawable(R.drawable.optimizing_ic_storage);
                        try {
                            drawable.getClass();
                        } catch (NullPointerException e) {
                            break;
                        }

                        drawable.setColorFilter(_mainActivity.getResources().getColor(R.color.i), PorterDuff.Mode.SRC_ATOP);

                        _iconImageView.setImageDrawable(drawable);
                        break;

                    default:
                        break;
                }

                // For a type that neither case handles, name stays null and the status text is set
                // to null.
                _optimizationStatusTextView.setText(name);
            }
        });

        _optimizationManager.optimize(type);
    }

    // Encoded strings, decoded lazily and cached
    public static final String[] decodedStrings = new String[2];

    /**
     * Same position-wise XOR as the listener's decoder, used for the two slots of decodedStrings.
     */
    static char[] xorDecode(final char[] strCharArr, final char[] key)
    {
        for(int i = 0, j = 0; i < strCharArr.length;i++)
        {
            strCharArr[i] ^= key[j++];
            if(j >= key.length) j = 0;
        }
        return strCharArr;
    }
}
