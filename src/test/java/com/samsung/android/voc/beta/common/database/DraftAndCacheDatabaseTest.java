package com.samsung.android.voc.beta.common.database;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.samsung.android.voc.beta.common.network.http.NetworkCache;
import com.samsung.android.voc.beta.common.util.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Saving a community draft (MembersDatabase) and caching a response (NetworkCache) both stop
 * where the hidden database file name, blank at run time, is turned into a path: the helper's
 * context.getDatabasePath("") fails before any table (whose column names are hidden too) is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DraftAndCacheDatabaseTest {
    private static void assertStopsAtDatabasePath(Throwable t, Class<?> helper) {
        StringBuilder frames = new StringBuilder();
        for (StackTraceElement e : t.getStackTrace()) {
            frames.append(e.getClassName()).append('.').append(e.getMethodName()).append('\n');
        }
        assertTrue(frames.toString(), frames.indexOf("android.content.ContextWrapper.getDatabasePath\n"
                + helper.getName() + ".<init>\n") >= 0);
    }

    @Test
    public void draftSaveStopsAtBlankDatabaseName() {
        Throwable t = assertThrows(StringIndexOutOfBoundsException.class,
                () -> MembersDatabase.getInstance(RuntimeEnvironment.getApplication()));
        assertStopsAtDatabasePath(t, MembersSQLiteHelper.class);
    }

    @Test
    public void responseCacheStopsAtBlankDatabaseName() {
        CommonData.getInstance().init(RuntimeEnvironment.getApplication());
        Throwable t = assertThrows(StringIndexOutOfBoundsException.class, NetworkCache::openDB);
        assertStopsAtDatabasePath(t, NetworkCacheSQLiteHelper.class);
    }
}
