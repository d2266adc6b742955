/*
 * Exercises the activity's leaderboard, team and chat calls against its Firestore database after a
 * normal start. It checks the callbacks the game receives and reads the documents back directly.
 * Chat messages live at FBLeaderBoard/LeaderBoard/LBChat/{team}/messages/{user}, one document per
 * user per team, with fields keyed by digits only.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.StartUpTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.CollectionReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Start.start();
        received();
    }

    /**
     * Varargs helper that builds the parallel name and value arrays inline.
     */
    private static String[] of(String... values) {
        return values;
    }

    private Map<String, Object> chat(String team, String user) {
        // getResult() is read at once, so these helpers are used only after settle() has run the
        // pending work.
        return activity.db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(team)
                .collection("messages").document(user).get().getResult().getData();
    }

    private CollectionReference chats(String team) {
        return activity.db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(team).collection("messages");
    }

    @Test
    public void playersAreSubmittedReadAndUpdated() {
        AppActivity.LBSubmitScore("T1", "p1", of("score"), of("10"));
        AppActivity.LBSubmitScore("T1", "p2", of("score"), of("20"));
        AppActivity.LBUpdateUser("p1", of("score"), of("15"));
        // ghost has no document, so its update gives the one LBDataUpdateFailCB. The read then
        // reports p1 with its updated 15.
        AppActivity.LBUpdateUser("ghost", of("score"), of("1"));
        AppActivity.readLeaderboard();
        Start.settle();
        assertEquals(List.of("LBDataUpdateSuccessCB()", "LBDataUpdateSuccessCB()", "LBDataUpdateFailCB()",
                "LBUserDetails([p1, p2], [[score], [score]], [[15], [20]])"), received());
    }

    @Test
    public void withTheNetworkDownNothingIsWritten() {
        // Writes made while the network is down leave nothing behind. The user read after
        // reconnecting gives no callback, and the team read reports the empty form
        // LBTeamDetails([], [[null]], [[null]]).
        Start.setNetwork(false);
        AppActivity.LBSubmitScore("T1", "p1", of("score"), of("10"));
        AppActivity.LBSubmitTeam("T1", "team1", of("name"), of("Elves"));
        Start.settle();
        Start.setNetwork(true);
        AppActivity.readLeaderboard();
        AppActivity.readLeaderboardTeam();
        Start.settle();
        assertEquals(List.of("LBTeamDetails([], [[null]], [[null]])"), received());
    }

    @Test
    public void currentUserDataSendsTheMessageToThePlayersTeam() {
        // Only p1 has a TeamID, so only p1's message lands, in team 4711's chat. p2's call writes
        // nothing, leaving one document.
        AppActivity.LBSubmitScore("T1", "p1", of("score", "TeamID"), of("10", "4711"));
        AppActivity.LBSubmitScore("T1", "p2", of("score"), of("20"));
        AppActivity.LBGetCurrentUserData("p1", true, "joined");
        AppActivity.LBGetCurrentUserData("p2", true, "joined");
        Start.settle();
        assertEquals(List.of("joined"), List.copyOf(chat("4711", "p1").values()));
        assertEquals(1, chats("4711").get().getResult().size());
    }

    @Test
    public void teamsAreSubmittedUpdatedAndRemoved() {
        AppActivity.LBSubmitTeam("T1", "team1", of("name", "m1", "m2"), of("Elves", "1", "2"));
        AppActivity.LBUpdateTeam("team1", of("name"), of("Reindeer"));
        // Removing member m1 deletes that field, so the read shows m2 and the renamed team.
        AppActivity.LBRemoveMemberFromTeam("team1", "m1");
        AppActivity.readLeaderboardTeam();
        AppActivity.LBRemoveTeam("team1");
        AppActivity.readLeaderboardTeam();
        Start.settle();
        assertEquals(List.of("LBDataUpdateSuccessCB()", "LBDataUpdateSuccessCB()", "LBDataUpdateSuccessCB()",
                "LBTeamDetails([team1], [[m2, name]], [[2, Reindeer]])", "LBDataUpdateSuccessCB()",
                "LBTeamDetails([], [[null]], [[null]])"), received());
    }

    @Test
    public void listenersGiveDetailsThenUpdatesAndRemovals() {
        AppActivity.LBSubmitScore("T1", "p1", of("score"), of("10"));
        AppActivity.LBSubmitTeam("T1", "team1", of("name"), of("Elves"));
        AppActivity.LBsetBothListener();
        Start.settle();
        // Registered a second time, the listeners add no further details, so each kind is reported
        // once.
        AppActivity.LBsetBothListener();
        Start.settle();
        assertEquals(List.of("LBDataUpdateSuccessCB()", "LBDataUpdateSuccessCB()", "LBUserDetails([p1], [[score]], [[10]])",
                "LBTeamDetails([team1], [[name]], [[Elves]])"), received());
        // After registration, each change reaches the game through the listeners. A new player
        // comes as LBUserUpdateDetails before its write success, a team edit as
        // LBTeamUpdateDetails, and the removal as LBTeamRemoveDetails. The sixth call is not
        // checked.
        AppActivity.LBSubmitScore("T1", "p2", of("score"), of("20"));
        AppActivity.LBUpdateTeam("team1", of("name"), of("Reindeer"));
        AppActivity.LBRemoveTeam("team1");
        Start.settle();
        List<String> calls = received();
        assertEquals(List.of("LBUserUpdateDetails([p2], [[score]], [[20]])", "LBDataUpdateSuccessCB()",
                "LBTeamUpdateDetails([team1], [[name]], [[Reindeer]])", "LBDataUpdateSuccessCB()"), calls.subList(0, 4));
        assertTrue(calls.get(4).startsWith("LBTeamRemoveDetails([team1, null]"));
        assertEquals(6, calls.size());
    }

    @Test
    public void chatMessagesAreSentReadAndListenedTo() {
        AppActivity.LBStartTeamChatListner("T9");
        Start.settle();
        // Starting the T1 listener replaces the T9 one. The message to T9 and the one with an
        // empty team never reach the game, leaving only T1's update and the read.
        AppActivity.LBStartTeamChatListner("T1");
        AppActivity.LBChatSendMsg("T1", "u1", of("m"), of("hi"));
        AppActivity.LBChatSendMsg("T9", "u1", of("m"), of("lost"));
        AppActivity.LBChatSendMsg("", "u1", of("m"), of("nowhere"));
        AppActivity.LBChatReadAllMsg("T1");
        Start.settle();
        List<String> calls = received();
        assertEquals(calls.toString(), 2, calls.size());
        assertTrue(calls.get(0), calls.get(0).matches("LBChatUpdateDetails\\(\\[u1], \\[\\[\\d+]], \\[\\[hi]]\\)"));
        // The read reports the same document as the listener's update, under LBChatDetails.
        assertEquals(calls.get(0).replace("LBChatUpdateDetails", "LBChatDetails"), calls.get(1));
    }

    @Test
    public void chatDocumentsAreEditedCopiedAndRemoved() {
        AppActivity.LBChatSendMsg("T1", "u1", of("m"), of("hi"));
        AppActivity.LBChatSendMsg("T1", "u2", of("m"), of("hello"));
        Start.settle();
        String time = chat("T1", "u1").keySet().iterator().next();
        AppActivity.LBChatUpdateKey("T1", "u1", of("x"), of("y"));
        // Removing the time key leaves only the added x field.
        AppActivity.LBChatRemoveKey("T1", "u1", of(time));
        // Copying also empties T1's chat, so it moves the documents.
        AppActivity.LBCopyTeamChatDoc("T1", "T2");
        Start.settle();
        assertEquals(0, chats("T1").get().getResult().size());
        assertEquals(Map.of("x", "y"), chat("T2", "u1"));
        AppActivity.LBRemoveTeamChat("T2", of("u1"));
        Start.settle();
        assertFalse(chats("T2").document("u1").get().getResult().exists());
        assertTrue(chats("T2").document("u2").get().getResult().exists());
        // An empty list of users removes every chat document of the team.
        AppActivity.LBRemoveTeamChat("T2", of());
        Start.settle();
        assertEquals(0, chats("T2").get().getResult().size());
    }

    @Test
    public void heartRequestsAreFoundAcrossAllTeams() {
        AppActivity.LBChatSendMsg("T1", "u1", of("m"), of("heart for (u9)"));
        AppActivity.LBChatSendMsg("T2", "u2", of("m"), of("heart for (u8)"));
        AppActivity.LBChatSendMsg("T3", "u3", of("m"), of("hearts for (u9)"));
        // The search covers all teams and gathers the messages naming u9 into one callback: T1's
        // and T3's, but not T2's, which names u8.
        AppActivity.LBChatReadAllHeartReqest("u9");
        Start.settle();
        List<String> calls = received();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).matches("LBChatReadAllHeartReqest\\(\\[u1, u3], \\[\\[\\d+], \\[\\d+]], \\[\\[heart for \\(u9\\)], \\[hearts for \\(u9\\)]]\\)"));
    }
}
