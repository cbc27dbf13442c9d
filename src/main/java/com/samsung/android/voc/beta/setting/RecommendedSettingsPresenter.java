/*
 * Keeps an ordered list of setting items for a settings screen and keeps the view in step with
 * device state. The constructor builds one item per SETTING_ORDER entry, creates the
 * SettingManager that reads and writes state, and registers two listeners: a broadcast receiver
 * for adapter-style changes, and a content and sync observer for system setting values. Both
 * listeners turn an event into a SettingType, get a State from SettingManager and call updateUI,
 * which maps the type to its list position and forwards it to the view given to setView. mUIViewer
 * starts null, so setView has to run before onResume or any event reaches updateUI.
 */
package com.samsung.android.voc.beta.setting;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RecommendedSettingsPresenter
        implements SettingsPresenter
                 , EnableManager {

    /**
     * Fixes the row order: an item's index in mSettingList is its index here, so BLUETOOTH is
     * position 2 and AUTO_ROTATE is position 8.
     */
    private static final SettingManager.SettingType[] SETTING_ORDER = {
        SettingManager.SettingType.BRIGHTNESS,
        SettingManager.SettingType.SCREEN_TIMEOUT,
        SettingManager.SettingType.BLUETOOTH,
        SettingManager.SettingType.WIFI,
        SettingManager.SettingType.WIFI_AP,
        SettingManager.SettingType.SMART_STAY,
        SettingManager.SettingType.NFC,
        SettingManager.SettingType.AUTO_SYNC,
        SettingManager.SettingType.AUTO_ROTATE
    };


    /**
     * Lazily filled cache: each slot is computed by xorDecodeChars and interned on first use, then
     * read back on later uses.
     */
    public static final String[] stringTable = new String[7];
		/**
		 * Filled from slot 2 of the cache when the class is initialised.
		 */
		static final String TAG = stringTable[2] != null
                 ? stringTable[2]
                 : (stringTable[2] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern());
	
    /**
     * Target of every updateUI call; null until setView is called.
     */
    private SettingsView mUIViewer;
    private Context mContext;
    private SettingManager mSettingManager;
    
    /**
     * Filled once in the constructor and never reordered, so positions stay valid for the
     * presenter's lifetime; getSettingsList returns this same list object.
     */
    private ArrayList<SettingItem> mSettingList = new ArrayList<SettingItem>();

    private AdapterReceiver mAdapterReceiver;
	
    /**
     * System setting URIs watched by SettingsReceiver; register adds each one to its UriMatcher
     * with one of the codes below.
     */
    private static final Uri SMART_STAY_URI = Settings.System.getUriFor(
            		stringTable[3] != null
            				? stringTable[3]
            				: (stringTable[3] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));
    		
    	private static final Uri SCREEN_ROTATION_URI = Settings.System.getUriFor(
    			stringTable[4] != null
    					? stringTable[4]
    					: (stringTable[4] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));
    	
    	private static final Uri SCREEN_BRIGHNESS_URI = Settings.System.getUriFor(
    			stringTable[5] != null
    					? stringTable[5]
    					: (stringTable[5] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));
    	
    	private static final Uri SCREEN_TIMEOUT_URI = Settings.System.getUriFor(
    			stringTable[6] != null
    					? stringTable[6]
    					: (stringTable[6] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));

    	/**
    	 * Codes that mMatcher.match returns; they must differ from each other and from
    	 * UriMatcher.NO_MATCH (-1) for onChange to tell the URIs apart.
    	 */
    	private static final int SMART_STAY_CODE = 1;
    	private static final int SCREEN_ROTATION_CODE = 2;
    	private static final int SCREEN_BRIGHNESS_CODE = 3;
    	private static final int SCREEN_TIMEOUT_CODE = 4;
	
    /**
     * Items are created first, and `this` is passed to each of them before mSettingManager is
     * assigned; the receivers are registered last, after every field they read has been set.
     */
    RecommendedSettingsPresenter(@NonNull Context context) {
        mContext = context;
        addSettingItems();

        mSettingManager = new SettingManager(mContext);
        
        mAdapterReceiver = new AdapterReceiver();
        mAdapterReceiver.register();
        
        // A null Handler makes the ContentObserver run onChange on whatever thread delivers the
        // notification rather than posting it to a looper.
        mSettingsReceiver = new SettingsReceiver(null);
        mSettingsReceiver.register();
    }
	
    /**
     * Passes `this` as the EnableManager each item reports back to.
     */
    private void addSettingItems() {
        for(SettingManager.SettingType t: SETTING_ORDER) {
            mSettingList.add(SettingItem.create(mContext, this, t));
        }
    }
	
    /**
     * Linear search that returns the index of the first item with the given type, or -1 when no
     * item has it; for example, WIFI returns 3.
     */
    private int getPos(SettingManager.SettingType type) {
        for (int i=0, size=mSettingList.size(); i < size; i++) {

            if (mSettingList.get(i).mType == type) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Maps a list position back to its SettingType; an out-of-range pos ends in an
     * IndexOutOfBoundsException from the list lookup.
     */
    private SettingManager.SettingType getType(int pos) {
        if (pos < 0 && mSettingList.size() < pos) {
            throw new IndexOutOfBoundsException(
            		(stringTable[0] != null
            				? stringTable[0]
            				: (stringTable[0] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
            		+ pos
            		+ (stringTable[1] != null
            				? stringTable[1]
            				: (stringTable[1] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
            		+ mSettingList.size());
        }
        return mSettingList.get(pos).mType;
    }

    /**
     * SettingsPresenter
     */
    @Override
    public State getCurrentState(SettingManager.SettingType type) {
        // Delegates to SettingManager; this presenter keeps no state of its own.
        return mSettingManager.getState(type);
    }

    @Override
    public boolean getSettingStatus(int pos) {
        // Chains position to type, type to State, and State to boolean, so an invalid pos throws
        // in getType.
        return mSettingManager.getState(getType(pos)).toBoolean();
    }

    @Override
    public List<SettingItem> getSettingsList() {
        // Hands out the live list, so whatever a caller does to it also changes the list getPos
        // and getType search.
        return mSettingList;
    }

    @Override
    public void onDestroyView() {
        // Undoes the two registrations made in the constructor; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mAdapterReceiver.unregister();
        mSettingsReceiver.unregister();
    }

    @Override
    public void onResume() {
        // Walks every SettingType value rather than SETTING_ORDER, reading each state afresh and
        // sending it to the view at the position getPos returns.
        for(SettingManager.SettingType t: SettingManager.SettingType.values()) {
            final int pos = getPos(t);
            final boolean state = mSettingManager.getState(t).toBoolean();
            mUIViewer.updateUI(pos, state);
        }
    }

    @Override
    public void onSettingsClicked(int pos, boolean state, boolean isDoubleTap, boolean isTalkBackEnabled) {
        // While a setting is turning, the click is not forwarded: a single tap redraws the row
        // with !state, and a double tap leaves the row alone.
        SettingManager.SettingType type = getType(pos);
        if (mSettingManager.getState(type).isTurning()) {
            if (!isDoubleTap) {
                updateUI(type
                        , !state
                );
            }
        } else {
            // Items without an enabler ignore clicks once the setting is not turning.
            if (mSettingList.get(pos).mEnabler == null) {
                return;
            }
            mSettingList.get(pos).mEnabler.onStateClicked(type, state, isDoubleTap, isTalkBackEnabled);
        }
    }

    @Override
    public void setSettingEnable(SettingManager.SettingType type, boolean enable) {
        // Passes the write straight to SettingManager; the UI is updated later, when a listener
        // reports the new state.
        mSettingManager.setEnable(type, enable);
    }

    @Override
    public void setView(@NonNull SettingsView view) {
        mUIViewer = view;
    }
	
    /**
     * Converts a raw integer code, such as a broadcast extra, into a State through
     * SettingManager.toState before drawing it.
     */
    void updateUI(SettingManager.SettingType type, int code) {
        State newState = mSettingManager.toState(type, code);
        updateUI(type, newState);
    }
	
    void updateUI(SettingManager.SettingType type, State state) {
        // Transitional states are not drawn, so the row keeps its last look until a final state
        // arrives.
        if (!state.isTurning()) {
            updateUI(type, state.toBoolean());
        }
    }
    
    /**
     * EnableManager
     */
    @Override
    public void updateUI(SettingManager.SettingType type, boolean state) {
        // The view receives the position from getPos, which is the SETTING_ORDER index of the
        // type.
        int pos = getPos(type);
        mUIViewer.updateUI(pos, state);
    }

    /**
     * Maps four broadcast actions to BLUETOOTH, WIFI, WIFI_AP and NFC, each with an integer state
     * extra read from the intent.
     */
    private class AdapterReceiver extends BroadcastReceiver {

        /**
         * This cache is separate from the outer class's stringTable, which it hides inside
         * AdapterReceiver.
         */
        public static final String[] stringTable = new String[10];
		
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingManager.SettingType type = null;

            String action = intent.getAction();
            // index of the matching action in stringTable, -1 when none matches
            int actionIndex = -1;
            // Same shape as a Java string switch: the hash picks a candidate and equals confirms
            // it, because different strings can share a hash. Each constant must equal the
            // hashCode of the action in the matching slot.
            switch (action.hashCode()) {
                case -1875733435:
                    if (action.equals(stringTable[1] != null
                            ? stringTable[1]
                            : (stringTable[1] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))) {
                        actionIndex = 1;
                    }
                    break;
                case -1530327060:
                    if (action.equals(stringTable[0] != null
                            ? stringTable[0]
                            : (stringTable[0] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))) {
                        actionIndex = 0;
                    }
                    break;
                case 409953495:
                    if (action.equals(stringTable[2] != null
                            ? stringTable[2]
                            : (stringTable[2] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))) {
                        actionIndex = 2;
                    }
                    break;
                case 1943044864:
                    if (action.equals(stringTable[3] != null
                            ? stringTable[3]
                            : (stringTable[3] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))) {
                        actionIndex = 3;
                    }
                    break;
                default:
                    break;
            }

            // Each extra is read with default 0 when the intent lacks it; WIFI and WIFI_AP read
            // the extra key in slot 5.
            int extraState;
            switch (actionIndex) {
                case 0:
                    type = SettingManager.SettingType.BLUETOOTH;
                    extraState = intent.getIntExtra(
                            stringTable[4] != null
                                    ? stringTable[4]
                                    : (stringTable[4] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()),
                            0);
                    break;
                case 1:
                    type = SettingManager.SettingType.WIFI;
                    extraState = intent.getIntExtra(
                            stringTable[5] != null
                                    ? stringTable[5]
                                    : (stringTable[5] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()),
                            0);
                    break;
                case 2:
                    type = SettingManager.SettingType.WIFI_AP;
                    extraState = intent.getIntExtra(
                            stringTable[5] != null
                                    ? stringTable[5]
                                    : (stringTable[5] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()),
                            0);
                    break;
                case 3:
                    type = SettingManager.SettingType.NFC;
                    extraState = intent.getIntExtra(
                            stringTable[6] != null
                                    ? stringTable[6]
                                    : (stringTable[6] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()),
                            0);
                    break;
                // An action that matched no case leaves actionIndex at -1 and returns before any
                // state or UI is touched.
                default:
                    return;
            }

            // The item's enabler gets the boolean form of the new state before the row is redrawn,
            // and updateUI then skips the redraw if the State is transitional.
            int pos = getPos(type);
            State newState = mSettingManager.toState(type, extraState);
            mSettingList.get(pos).mEnabler.onStateReceived(type, newState.toBoolean());
            updateUI(type, newState);
            // Logs the type and the raw extra value under the tag in slot 7.
            Log.d(stringTable[7] != null
					? stringTable[7]
					: (stringTable[7] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()),
            			(stringTable[8] != null
					? stringTable[8]
					: (stringTable[8] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
            			+ type
            			+ (stringTable[9] != null
					? stringTable[9]
					: (stringTable[9] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
            			+ extraState
            		);
        }

        /**
         * Slots 0 to 3 are the same actions onReceive checks, so adding an action means changing
         * the filter, the hash switch and the index switch together.
         */
        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(stringTable[0] != null
                    ? stringTable[0]
                    : (stringTable[0] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));
            filter.addAction(stringTable[1] != null
                    ? stringTable[1]
                    : (stringTable[1] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));
            filter.addAction(stringTable[2] != null
                    ? stringTable[2]
                    : (stringTable[2] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));
            filter.addAction(stringTable[3] != null
                    ? stringTable[3]
                    : (stringTable[3] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()));
            // Registered on mContext, which unregister also uses, so both calls act on the same
            // Context.
            mContext.registerReceiver(this, filter);
        }
        public void unregister() {
            mContext.unregisterReceiver(this);
        }
    }

    /**
     * Created and registered in the constructor, and unregistered in onDestroyView.
     */
    private SettingsReceiver mSettingsReceiver;
	/**
	 * One object does two jobs: it observes four system setting URIs and listens for sync-setting
	 * changes that drive AUTO_SYNC.
	 */
	private class SettingsReceiver extends ContentObserver 
    implements SyncStatusObserver {

    	public SettingsReceiver(Handler handler) {
    		super(handler);
    	}
    	
    	public final static String[] stringTable = new String[3];
    	
    	/**
    	 * Empty until register runs; before then every URI matches NO_MATCH and onChange returns
    	 * early.
    	 */
    	private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    	
    	@Override
    	public void onChange(boolean selfChange, Uri uri) {
    		super.onChange(selfChange, uri);
    		SettingManager.SettingType type = null;
            // Turns the matched code into a SettingType; URIs that are not in the matcher return
            // without any work.
            switch (mMatcher.match(uri)) {
                case SMART_STAY_CODE:
                	type = SettingManager.SettingType.SMART_STAY;
                	break;
                case SCREEN_ROTATION_CODE:
                	type = SettingManager.SettingType.AUTO_ROTATE;
                	break;
                case SCREEN_BRIGHNESS_CODE:
                	type = SettingManager.SettingType.BRIGHTNESS;
                	break;
                case SCREEN_TIMEOUT_CODE:
                	type = SettingManager.SettingType.SCREEN_TIMEOUT;
                	break;
                default:
                	return;
            }
            // The State that updateState returns goes to updateUI, which skips transitional
            // states.
            State state = mSettingManager.updateState(type);
            
            updateUI(type, state);
            Log.d(stringTable[0] != null
					? stringTable[0]
					: (stringTable[0] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()),
					(stringTable[1] != null
					? stringTable[1]
					: (stringTable[1] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
					+ type
					+ (stringTable[2] != null
					? stringTable[2]
					: (stringTable[2] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
            		+ state);
    	}
    	
    	@Override
    	public void onStatusChanged(int which) {
    		// Only SYNC_OBSERVER_TYPE_SETTINGS changes are handled; every other mask value does
    		// nothing.
    		switch (which) {
                case ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS:
                    SettingManager.SettingType type = SettingManager.SettingType.AUTO_SYNC;
                    State state = mSettingManager.updateState(type);
                    updateUI(type, state);
                    Log.d(stringTable[0] != null
        					? stringTable[0]
        					: (stringTable[0] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()),
					(stringTable[1] != null
					? stringTable[1]
					: (stringTable[1] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
					+ type
					+ (stringTable[2] != null
					? stringTable[2]
					: (stringTable[2] = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern()))
            		+ state);
            // The settings case has no break, but this default is empty, so falling through
            // changes nothing.
            default:
        	}
    	}

    	
    	/**
    	 * Passing false for notifyForDescendants means only changes to these exact URIs notify
    	 * this observer.
    	 */
    	public void register() {
    		ContentResolver resolver = mContext.getContentResolver();
    		resolver.registerContentObserver(SMART_STAY_URI, false, this);
    		resolver.registerContentObserver(SCREEN_ROTATION_URI, false, this);
    		resolver.registerContentObserver(SCREEN_BRIGHNESS_URI, false, this);
    		resolver.registerContentObserver(SCREEN_TIMEOUT_URI, false, this);
    		
    		// Each matcher entry takes its authority and path from the same URI that was
    		// registered, so match(uri) gives back that URI's code.
    		mMatcher.addURI(SMART_STAY_URI.getAuthority(), 
    				SMART_STAY_URI.getPath(), SMART_STAY_CODE);
    		mMatcher.addURI(SCREEN_ROTATION_URI.getAuthority(), 
    				SCREEN_ROTATION_URI.getPath(), SCREEN_ROTATION_CODE);
    		mMatcher.addURI(SCREEN_BRIGHNESS_URI.getAuthority(), 
    				SCREEN_BRIGHNESS_URI.getPath(), SCREEN_BRIGHNESS_CODE);
    		mMatcher.addURI(SCREEN_TIMEOUT_URI.getAuthority(), 
    				SCREEN_TIMEOUT_URI.getPath(), SCREEN_TIMEOUT_CODE);
    		
    		// This listener is registered process-wide through a static ContentResolver call, not
    		// through mContext.
    		ContentResolver.addStatusChangeListener(
                    ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, 
                    this);
    	}
    	
    	
    	/**
    	 * One call removes all four content-observer registrations, because every one of them used
    	 * this same observer instance.
    	 */
    	public void unregister() {
    		mContext.getContentResolver().unregisterContentObserver(this);
    	}
    }

    // XORs e in place with the repeating key k
    static char[] xorDecodeChars(char[] e, char[] k) {
		// j wraps to 0 when it reaches the key length, so a 5-char input with a 2-char key uses
		// key indices 0, 1, 0, 1, 0.
		for (int i = 0, j = 0; i < e.length; ++i, ++j) {
			if (j >= k.length)
				j = 0;
			e[i] ^= k[j];
		}
		return e;
	}

}
