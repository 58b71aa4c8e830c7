/*
 * Tests the runner tab's chat: sending a message, seeing the runner's reply, and ending the chat.
 * send types and sends a message, then idles until the reply text appears. memberChat reads the
 * chat straight from the shared backend's state JSON, so the tests can check what the server
 * stored as well as what the screen shows.
 */
package com.dordavia.fragments.mall_home.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** The runner tab: chatting with a runner through RunnerChatService, and ending the chat. */
@RunWith(AppTestRunner.class)
public class RunnerChatTest {

    private TabPagerSetupActivity home;
    private Fragment chat;

    @Before
    public void openRunnerTab() {
        home = MallHome.open();
        // This is the runner tab's fragment. Every view lookup in the tests goes through its
        // getView.
        chat = MallHome.tab(home, MallHome.RUNNER);
    }

    private static JsonObject memberChat() {
        // The state is parsed fresh on each call, and the member is taken to be the first entry of
        // "users".
        JsonObject state = new JsonParser().parse(BackendServer.shared().stateJson()).getAsJsonObject();
        return state.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("chat");
    }

    private void send(String message) {
        ((EditText) chat.getView().findViewById(R.id.et_chat_input)).setText(message);
        chat.getView().findViewById(R.id.iv_text_send_camera).performClick();
        // the service asks for new messages every 5 seconds
        for (int i = 0; i < 12 && MallHome.findText(chat.getView(), "Let me check the shelf for you.") == null; i++) {
            AppHost.idle(Duration.ofSeconds(1));
        }
    }

    @Test
    public void aMessageReachesTheRunnerAndTheAnswerIsShown() {
        send("Is the bread in stock?");

        // The stored chat must contain the sent text, which shows the message reached the server
        // and not just the screen.
        assertTrue(memberChat().toString(), memberChat().toString().contains("Is the bread in stock?"));
        assertNotNull(MallHome.texts(chat.getView()).toString(),
                MallHome.findText(chat.getView(), "Let me check the shelf for you."));
        // Alex Kim is the runner name expected on the chat screen.
        assertTrue(MallHome.texts(chat.getView()).contains("Alex Kim"));
    }

    @Test
    public void endingTheChatClosesItAndAsksForAReview() {
        send("Is the bread in stock?");
        View end = chat.getView().findViewById(R.id.btn_chat_end);
        assertTrue(end.isShown());

        end.performClick();
        AppHost.idle(Duration.ofSeconds(2));

        // Ending the chat must set the server's chat status to CLOSED.
        assertEquals("CLOSED", memberChat().get("status").getAsString());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ReviewFragment"));
        // An empty status means the chat service dropped the chat, and the reply must be gone from
        // the screen.
        assertEquals("", RunnerChatService.getInstance(home).getChatStatus());
        assertTrue(MallHome.findText(chat.getView(), "Let me check the shelf for you.") == null);
    }
}
