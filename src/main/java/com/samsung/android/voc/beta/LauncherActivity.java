package com.samsung.android.voc.beta;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LauncherActivity extends Activity {
    private static final String _TAG = LauncherActivity.class.getSimpleName();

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

	public static final String[] decodedStrings = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launcherIntent = getIntent();
		String className = null;

		if (launcherIntent != null) {
			if (decodedStrings[0] == null) {
				char value[] = xorChars("".toCharArray(), new char[]{});
				decodedStrings[0] = new String(value).intern();
			}

			className = launcherIntent.getStringExtra(decodedStrings[0]);
		}
		if (decodedStrings[1] == null){
			char value[] = xorChars("".toCharArray(), new char[]{});
			decodedStrings[1] = new String(value).intern();
		}
        Intent intent = new Intent(decodedStrings[1]);

        if (className == null || className.length() == 0 || !isExportedActivity(className)) {
            intent.setComponent(new ComponentName(getApplicationInfo().packageName, MainActivity.class.getName()));
        } else {
            intent.setComponent(new ComponentName(getApplicationInfo().packageName, className));
        }
        startActivity(intent);
        finish();
    }

    /** Another app may only be led to activities that it could start itself. */
    private boolean isExportedActivity(String className) {
        try {
            return getPackageManager().getActivityInfo(new ComponentName(getApplicationInfo().packageName, className), 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
