/*
 * Collects device log dumps on a background thread and uploads them as one file through the
 * engine, showing progress in a notification. A caller starts the service with the static
 * collectDump, which packs the log type ordinals, report id, open type and session key into the
 * intent. onStartCommand reads these back into fields, checks them and starts the collection
 * thread. The engine then calls back onUploadProgress, onServerResponse or onException, which post
 * notification updates to the main-thread handler. A failed upload with the current transaction id
 * is retried once before the service stops, and notification id 0 is shared by every update and
 * cancelled on destroy.
 */
package com.samsung.android.voc.beta;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.engine.log.DumpCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DumpUploadService extends Service implements VocEngine.IListener {
	
	private static final String _TAG = DumpUploadService.class.getSimpleName();
	/**
	 * Handler on the main looper, so notification changes from the worker thread and from engine
	 * callbacks all run on one thread, in the order posted.
	 */
	protected final Handler _handler = new Handler(Looper.getMainLooper());
	
	protected DumpCollector _dumpCollector;
	protected VocEngine _engine;
	protected String _fragmentOpenType;
	protected List<Integer> _logTypeOrdinalList;
	protected int _reportId, _transactionId;
	protected Map<String, Object> _parameterMap;
	protected File _dumpFile;
	/**
	 * Set false in onCreate and true after the first retry, so onException re-sends at most once
	 * per service instance.
	 */
	protected boolean _retryFlag;
	protected NotificationManager _notificationManager;
	protected Notification.Builder _notificationBuilder;
	/**
	 * Last whole percent shown; onUploadProgress posts a notification only when the percent
	 * differs from this value.
	 */
	protected int _lastProgress;
	
	public DumpUploadService() {
		Log.d(_TAG, cached(stringCache, 0, "", new char[]{}));
	}

	/**
	 * Scans running app processes for one whose name equals a cached string; returns false when
	 * the manager or list is null, the list is empty, or nothing matches.
	 */
	public static boolean isAlive(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(cached(stringCache, 5, "", new char[]{}));
		if (manager == null)
			return false;
		
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
		if (runningProcesses == null)
			return false;
		
		if (runningProcesses.size() > 0) {
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcesses.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
				if (cached(stringCache, 6, "", new char[]{}).equals(processInfo.processName))
					return true;
			}
		}
		return false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(_TAG, cached(stringCache, 11, "", new char[]{}));
		if (intent == null) {
			Log.e(_TAG, cached(stringCache, 12, "", new char[]{}));
			stopSelf();
			return START_NOT_STICKY;
		}
		
		// Both branches yield the extra itself, so a missing list leaves the field null and the
		// check below stops the service.
		_logTypeOrdinalList = intent.getIntegerArrayListExtra(cached(stringCache, 1, "", new char[]{})) == null ? null : intent.getIntegerArrayListExtra(cached(stringCache, 1, "", new char[]{}));
		// -1 marks a missing report id and leads to stopSelf without collecting.
		_reportId = intent.getIntExtra(cached(stringCache, 3, "", new char[]{}), -1);
		_fragmentOpenType = intent.getStringExtra(cached(stringCache, 2, "", new char[]{}));
		// The session key reaches the engine before any checks, even when the request is then
		// rejected.
		_engine.setSessionKey(intent.getStringExtra(cached(stringCache, 4, "", new char[]{})));
		
		if (_logTypeOrdinalList == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		
		if (_reportId != -1) {
			if (_fragmentOpenType == null) {
				stopSelf();
				return START_NOT_STICKY;
			}
			
			if (intent.getStringExtra(cached(stringCache, 4, "", new char[]{})) == null) {
				stopSelf();
				return START_NOT_STICKY;
			}
			
			// collectDump returns at once because the upload runs on its own thread; the service
			// stops later, from a callback.
			collectDump();
		} else {
			stopSelf();
		}
		
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(_TAG, cached(stringCache, 7, "", new char[]{}));
		
		_dumpCollector = new DumpCollector(this);
		
		// The service passes itself as the listener, so the engine's results arrive at
		// onServerResponse, onException and onUploadProgress below.
		_engine = new VocEngine(this, cached(stringCache, 8, "", new char[]{}), this);
		
		_retryFlag = false;
		
		_notificationManager = (NotificationManager) getSystemService(cached(stringCache, 9, "", new char[]{}));
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
		_notificationBuilder = new Notification.Builder(this).setSmallIcon(R.drawable.stat_sys_samsung_members)
												.setLargeIcon(icon)
												.setContentTitle(getString(R.string.app_name));
	}
	
	@Override
	public void onDestroy() {
		Log.d(_TAG, cached(stringCache, 10, "", new char[]{}));
		
		// The cancel is posted to the handler so it runs after any notification updates already
		// queued there.
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_notificationManager.cancel(0);
			}
		});
		
		_dumpCollector.destroy();
		_dumpCollector = null;
		
		// Ends the whole process, so anything still running in it, such as a collection thread,
		// stops too.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	protected void collectDump() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (_reportId != -1) {
					// For the three open types compared here, generation goes ahead even with a
					// null or empty list. For any other type, such a list ends the thread with
					// nothing uploaded.
					if (!_fragmentOpenType.equals(cached(collectStringCache, 0, "", new char[]{}))) {
						if (!_fragmentOpenType.equals(cached(collectStringCache, 1, "", new char[]{}))) {
							if (!_fragmentOpenType.equals(cached(collectStringCache, 2, "", new char[]{}))) {
								if (_logTypeOrdinalList == null) {
									return;
								}
								
								if (_logTypeOrdinalList.size() <= 0) {
									return;
								}
							}
						}
					}
					
					// A null file or one that doesn't exist ends the thread without a request,
					// notification or stopSelf.
					_dumpFile = _dumpCollector.generateLogs(_fragmentOpenType, _logTypeOrdinalList);
					if (_dumpFile == null) {
						return;
					}
					
					if (_dumpFile.exists()) {
						_parameterMap = new HashMap<String, Object>();
						
						_parameterMap.put(cached(collectStringCache, 3, "", new char[]{}), _reportId);
						_parameterMap.put(cached(collectStringCache, 4, "", new char[]{}), _dumpFile);
						_parameterMap.put(cached(collectStringCache, 5, "", new char[]{}), _fragmentOpenType);
						
						// Map the Samsung account stored in the preferences
						DeviceInfo deviceInfo = _engine.getDeviceInfo();
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						
						// All four stored values must be present. Each is decrypted with the
						// device UUID, and the account info is set only when the third one
						// decrypts to non-null.
						if (sp.getString(cached(collectStringCache, 6, "", new char[]{}), null) != null
								&& sp.getString(cached(collectStringCache, 7, "", new char[]{}), null) != null
								&& sp.getString(cached(collectStringCache, 8, "", new char[]{}), null) != null
								&& sp.getString(cached(collectStringCache, 9, "", new char[]{}), null) != null) {
							
							String decrypted = Utility.decrypt(deviceInfo.getUUID(), sp.getString(cached(collectStringCache, 8, "", new char[]{}), null));
							if (decrypted != null) {
								_engine.setSamsungAccountInfo(Utility.decrypt(deviceInfo.getUUID(), sp.getString(cached(collectStringCache, 6, "", new char[]{}), null)), 
															  Utility.decrypt(deviceInfo.getUUID(), sp.getString(cached(collectStringCache, 7, "", new char[]{}), null)), 
															  Utility.decrypt(deviceInfo.getUUID(), sp.getString(cached(collectStringCache, 8, "", new char[]{}), null)), 
															  Utility.decrypt(deviceInfo.getUUID(), sp.getString(cached(collectStringCache, 9, "", new char[]{}), null)));
							}
						}
						
						_handler.post(new Runnable() {
							@Override
							public void run() {
								_notificationBuilder.setContentText(getString(R.string.uploading_system_log));
								_notificationBuilder.setProgress(0, 0, true);
								_notificationManager.notify(0, _notificationBuilder.build());
							}
						});
						
						// Reset before the request so the first progress callback is compared
						// against 0.
						_lastProgress = 0;
						// The id is kept so callbacks for this upload can be told apart from
						// others; onException checks it before retrying.
						_transactionId = _engine.request(VocEngine.RequestType.FILEUPLOAD, _parameterMap);
					}
				}
			}
		});
		thread.start();
	}
	
	@Override
	public void onServerResponse(int transactionId, VocEngine.RequestType requestType, int result, List<Map<String, Object>> resultList) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_notificationBuilder.setContentText(getString(R.string.uploading_system_log_completed));
				_notificationBuilder.setProgress(0, 0, false);
				_notificationManager.notify(0, _notificationBuilder.build());
			}
		});
		
		if (_transactionId == transactionId) {
			Log.d(_TAG, cached(stringCache, 13, "", new char[]{}));
		}
		stopSelf();
	}
	
	@Override
	public void onException(int transactionId, VocEngine.RequestType requestType, int errorCode, int httpResult, String description) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_notificationBuilder.setContentText(getString(R.string.uploading_system_log_failed));
				_notificationBuilder.setProgress(0, 0, false);
				_notificationManager.notify(0, _notificationBuilder.build());
			}
		});
		
		if (_transactionId == transactionId) {
			Log.d(_TAG, cached(stringCache, 14, "", new char[]{}));
			if (_retryFlag) {
				Log.e(_TAG, cached(stringCache, 16, "", new char[]{}));
				stopSelf();
				
				return;
			}
			
			_retryFlag = true;
			Log.d(_TAG, cached(stringCache, 15, "", new char[]{}));
			// Reuses the parameter map built by the collection thread, so the same file and report
			// id are sent again under a new transaction id.
			_transactionId = _engine.request(VocEngine.RequestType.FILEUPLOAD, _parameterMap);
		}
	}

	@Override
	public void onUploadProgress(int transactionId, final long totalUpload, final long totalLength) {
		// Percent by integer division: 512 of 2048 bytes gives 51200 / 2048 = 25.
		int progress = (int) (totalUpload * 100 / totalLength);

		if (_lastProgress != progress) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					_notificationBuilder.setContentText(getString(R.string.uploading_system_log));
					// The bar takes the raw byte counts, cast to int, as its maximum and position
					// rather than the percent.
					_notificationBuilder.setProgress((int) totalLength, (int) totalUpload, false);
					_notificationManager.notify(0, _notificationBuilder.build());
				}
			});
		}
		
		_lastProgress = progress;
	}

	@Override
	public void onDownloadProgress(int transactionId, long totalDownload, long totalLength) {
	}
	
	/**
	 * Copies the list into an ArrayList because the intent extra needs that type. openType is sent
	 * as its toString, which the collection thread later compares against cached strings.
	 */
	public static void collectDump(Context context, List<Integer> logTypeOrdinalList, int reportId, MainActivity.ComposerFragmentOpenType openType, String sessionKey) {
		Intent intent = new Intent(context, DumpUploadService.class);
		intent.putIntegerArrayListExtra(cached(stringCache, 1, "", new char[]{}), new ArrayList<Integer>(logTypeOrdinalList));
		intent.putExtra(cached(stringCache, 2, "", new char[]{}), openType.toString());
		intent.putExtra(cached(stringCache, 3, "", new char[]{}), reportId);
		intent.putExtra(cached(stringCache, 4, "", new char[]{}), sessionKey);
		context.startService(intent);
	}

	public static final String[] stringCache = new String[17];

	// Cache for the strings used by the dump collecting thread
	static final String[] collectStringCache = new String[10];

	/**
	 * XORs each char with the key in turn, wrapping the key index back to 0 at the key's end; the
	 * text array is changed in place and returned. With a key of length 3, the key indexes run 0,
	 * 1, 2, 0 and so on.
	 */
	static char[] xorChars(char[] text, char[] key) {
		int keyIndex = 0;
		for (int i=0;i<text.length;i++) {
			text[i] = (char) (key[keyIndex] ^ text[i]);
			keyIndex++;
			if (keyIndex >= key.length) keyIndex = 0;
		}
		return text;
	}

	// Decodes the string on first use and keeps it in the given cache
	static String cached(String[] cache, int index, String text, char[] key) {
		String value = cache[index];
		if (value == null) {
			value = new String(xorChars(text.toCharArray(), key)).intern();
			cache[index] = value;
		}
		return value;
	}
}
