package com.samsung.android.voc.beta;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	private static final String _TAG = GcmBroadcastReceiver.class.getSimpleName();

	static char[]
	xorChars(char[] value, char[] key)
	{
		for (int i = 0, j = 0; i < value.length; ++i) {
			value[i] ^= key[j];
			j++;
			j %= key.length;
		}
		return value;
	}

	public static final String[] decodedStrings = new String[3];

	@Override
	public void onReceive(Context context, Intent intent){
		if(decodedStrings[0] == null){
			char value[] = xorChars("".toCharArray(), new char[]{});
			decodedStrings[0] = new String(value).intern();
		}
		Log.d(_TAG,decodedStrings[0]);

		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());

		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		if(decodedStrings[1] == null){
			char value[] = xorChars("".toCharArray(), new char[]{});
			decodedStrings[1] = new String(value).intern();
		}
		PowerManager pm = (PowerManager) context.getSystemService(decodedStrings[1]);
		if (pm != null){
			if(decodedStrings[2] == null){
				char value[] = xorChars("".toCharArray(), new char[]{});
				decodedStrings[2] = new String(value).intern();
			}
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, decodedStrings[2]);
			if (wakeLock != null) {
				wakeLock.acquire();
				wakeLock.release();
			}
		}
	}
}
