/*
 * A fragment that shows a layout with one clickable view, which hands a link string to the main
 * activity's performActionLink. The shop URL and the click link are each built on first use by
 * XOR-ing a char array with a repeating key. Each result is interned and kept in a one-element
 * static array, so later uses skip decoding. updateActionBar sets the action bar to up-navigation
 * with title, when the activity has one.
 */
package com.samsung.android.voc.beta;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GalaxyShopFragment extends FragmentBase
{
    /**
     * Holds the decoded URL for all instances; it stays null until the first constructor runs.
     */
    public static final String[] URL_CACHE = new String[1];
    private static final String _TAG = GalaxyShopFragment.class.getSimpleName();
    private final String GALAXY_SHOP_URL;
    private GalaxyShopFragment _this = null;

    private View _rootView;
    private View _openGalaxyShop;

    public GalaxyShopFragment()
    {
        String url = URL_CACHE[0];
        // Only the first construction decodes; later instances reuse the cached interned string.
        if (url == null)
        {
            char[] chars = decodeUrl(""
                    .toCharArray(),
                    new char[]{});
            url = new String(chars).intern();
            URL_CACHE[0] = url;
        }
        GALAXY_SHOP_URL = url;
    }

    // XORs the characters in place with a repeating key
    static char[] decodeUrl(char[] chars, char[] key)
    {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            // The key index wraps to zero at the key's length, so a 3-char key over 5 chars uses
            // key positions 0, 1, 2, 0, 1.
            if (keyIndex >= key.length)
            {
                keyIndex = 0;
            }
        }
        return chars;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _this = this;
        _rootView = inflater.inflate(R.layout.fragment_galaxy_shop, container, false);

        _openGalaxyShop = _rootView.findViewById(R.id.openGalaxyShop);
        _openGalaxyShop.setOnClickListener(new View.OnClickListener()
        {
            // Static inside the anonymous listener class, so the cached link is shared by
            // listeners from every onCreateView call.
            public static final String[] LINK_CACHE = new String[1];

            // XORs the characters in place with a repeating key
            static char[] decodeLink(char[] chars, char[] key)
            {
                int keyIndex = 0;
                for (int i = 0; i < chars.length; i++)
                {
                    chars[i] = (char) (key[keyIndex] ^ chars[i]);
                    keyIndex++;
                    if (keyIndex >= key.length)
                    {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View view)
            {
                // The activity is read when the click happens, not when the listener is created.
                MainActivity activity = GalaxyShopFragment.this._mainActivity;
                String link = LINK_CACHE[0];
                if (link == null)
                {
                    char[] chars = decodeLink(""
                            .toCharArray(),
                            new char[]{});
                    link = new String(chars).intern();
                    LINK_CACHE[0] = link;
                }
                activity.performActionLink(link);
            }
        });

        _title = _mainActivity.getResources().getString(R.string.after_sales_service);

        return _rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void updateActionBar()
    {
        super.updateActionBar();

        ActionBar localActionBar = _mainActivity.getSupportActionBar();

        try
        {
            // getClass on a null reference throws NullPointerException, so with no support action
            // bar the method returns after the first base call.
            localActionBar.getClass();
        }
        catch(NullPointerException e)
        {
            return;
        }

        // Replaces all display options with just these two flags, clearing any others.
        localActionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        // The base update runs again, now with the new display options set.
        super.updateActionBar();
    }
}
