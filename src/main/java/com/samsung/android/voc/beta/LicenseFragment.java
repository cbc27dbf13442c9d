package com.samsung.android.voc.beta;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LicenseFragment extends FragmentBase {

    protected View _rootView;
    private static final String _TAG = LicenseFragment.class.getSimpleName();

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

	public static final String[] decodedStrings = new String[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_license, container, false);

        _title = _mainActivity.getString(R.string.app_info_fragment_open_source_license);

        TextView licenseTextView = (TextView) _rootView.findViewById(R.id.licenseTextView);
        AssetManager am = _mainActivity.getAssets();
        StringBuilder buf=new StringBuilder();

        try {
			if(decodedStrings[0] == null){
				char value[] = xorChars("".toCharArray(), new char[]{});
				decodedStrings[0] = new String(value).intern();
			}
			try (InputStream is=am.open(decodedStrings[0])) {
				if(decodedStrings[1] == null){
					char value[] = xorChars("".toCharArray(), new char[]{});
					decodedStrings[1] = new String(value).intern();
				}
				try (BufferedReader in=
							 new BufferedReader(new InputStreamReader(is, decodedStrings[1]))) {
	                String line;
					if(decodedStrings[2] == null){
						char value[] = xorChars("".toCharArray(), new char[]{});
						decodedStrings[2] = new String(value).intern();
					}
					if(decodedStrings[3] == null){
						char value[] = xorChars("".toCharArray(), new char[]{});
						decodedStrings[3] = new String(value).intern();
					}
					String LINE_SEPARATOR = System.getProperty(decodedStrings[2],decodedStrings[3]);

	                while ((line=in.readLine()) != null) {
	                    buf.append(line + LINE_SEPARATOR);
	                }
				}
			}
        }catch (IOException e) {
			Log.e(_TAG, e.getMessage(), e);
        }
        licenseTextView.setText(buf.toString());

        return _rootView;
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = _mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            super.updateActionBar();
        }
    }
}
