package com.dordavia.malls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.dordavia.malls.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: the backend stand-in, then the app from its launcher as Android starts it. Run alone it
 * is README's start command: it prints the visible texts of the screen it reaches and writes a
 * screenshot of it to target/start-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstLaunchGoesFromTheSplashToOnboarding() throws Exception {
        BackendServer.shared();
        Activity screen = AppHost.launch();

        List<String> texts = AppHost.visibleTexts(screen);
        File png = AppHost.screenshot(screen, new File("target/start-screen.png"));
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + png.getPath());

        assertTrue(screen instanceof OnBoardingActivity);
        assertFalse(texts.isEmpty());
    }
}
