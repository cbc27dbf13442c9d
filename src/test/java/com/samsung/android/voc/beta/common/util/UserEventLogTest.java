package com.samsung.android.voc.beta.common.util;

import static org.junit.Assert.assertEquals;

import com.samsung.android.community.ui.CommunityBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserEventLogTest {
    @Test
    public void communityEventReachesTheApplicationsLog() {
        final StringBuilder logged = new StringBuilder();
        UserEventLog.getInstance().setUserEventLog(new IUserEventLog() {
            @Override
            public void addUserEventLog(String screenId, int objectId, String logData) {
                logged.append(screenId).append('|').append(objectId).append('|').append(logData);
            }
        });
        CommunityBaseFragment board = new CommunityBaseFragment() {
            @Override
            protected UserEventLog.ScreenID getUserEventLogScreenID() {
                return UserEventLog.ScreenID.COMM_BOARD_FRAGMENT;
            }
        };

        board.usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SEARCH, new String[]{"q"}, new String[]{"wifi"});

        assertEquals("BoardFragment|" + UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SEARCH.getId() + "|{\"q\":\"wifi\"}",
                logged.toString());
    }
}
