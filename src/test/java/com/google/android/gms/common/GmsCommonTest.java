/*
 * Checks two helpers of the common library under Robolectric with a plain Application. The first
 * is the account chooser intent built by AccountPicker.zza, which carries the extra it was given.
 * The second is zzg, which turns status codes into user texts taken from resources, and the device
 * it names depends on the screen-size qualifier.
 */
package com.google.android.gms.common;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.zzg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GmsCommonTest {
    @Test
    public void chooserIntentCarriesWhatTheCallerPassed() {
        // The eleven arguments are positional: an account, two nulls, true, four nulls, false, 0
        // and 0x336699. The trailing int is the value the assertion below reads back.
        Intent intent = AccountPicker.zza(new Account("member", "test"), null, null, true, null, null, null, null,
                false, 0, 0x336699);

        // Every extra key is a hidden value, blank at run time: the last value put stands under it.
        assertEquals(0x336699, intent.getIntExtra("", -1));
        // getAction returns the empty string rather than null, so the builder does set an action,
        // even though it reads as blank.
        assertEquals("", intent.getAction());
    }

    @Test
    public void errorTextsComeFromTheResources() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("Update Google Play services", zzg.zzg(context, 2));
        assertEquals("app needs Google Play services, which this phone lacks.", zzg.zzc(context, 1, "app"));
        // Code 99 gets the generic problem text. Code 1 above gets the install text, with the
        // passed name "app" put at its start.
        assertEquals("Google Play services has a problem.", zzg.zzc(context, 99, "app"));
    }

    /**
     * The large qualifier switches the resources, so the same code 1 now names a tablet instead of
     * a phone.
     */
    @Test
    @Config(qualifiers = "large")
    public void installTextNamesATabletOnALargeScreen() {
        assertEquals("app needs Google Play services, which this tablet lacks.",
                zzg.zzc(RuntimeEnvironment.getApplication(), 1, "app"));
    }
}
