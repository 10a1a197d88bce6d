package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.reader.menu.ReaderMethodDispatcher;

import com.baidu.searchbox.novel.reader.tts.view.DragViewLayout;
import com.baidu.searchbox.novel.view.activity.NovelVoicePlayerActivity;
import com.baidu.searchbox.reader.ReaderPluginApi;

import novel.sdk.core.reader.tts.player.TtsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NovelPlayerTest {

    @Test
    public void playerShowsTheStoppedBookInADraggableSheetAndLetsGoWhenClosed() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NovelVoicePlayerActivity.class);
        ActivityController<NovelVoicePlayerActivity> controller =
                Robolectric.buildActivity(NovelVoicePlayerActivity.class, intent).setup();
        NovelVoicePlayerActivity player = controller.get();

        assertSame(player, TtsManager.getInstance().playerView);
        assertTrue(player.playContainer.getParent() instanceof DragViewLayout);
        assertFalse(player.previousButton.isClickable());
        assertFalse(player.nextButton.isClickable());

        player.backButton.performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        assertNull(TtsManager.getInstance().playerView);
    }

    @Test
    public void readerCallsGoToTheFirstMethodOfThatNameInAnyCase() {
        ReaderMethodDispatcher dispatcher = new ReaderMethodDispatcher();

        assertEquals(ReaderPluginApi.getInstance().hashCode(), dispatcher.invoke("HASHCODE"));
        assertNull(dispatcher.invoke("openBook", 1L));
        assertNull(dispatcher.invoke(""));
    }
}
