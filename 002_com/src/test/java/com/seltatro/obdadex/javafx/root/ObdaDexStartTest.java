package com.seltatro.obdadex.javafx.root;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ToolBar;

import org.junit.jupiter.api.Test;

/**
 * Starts the JavaFX program as ObdaDex.main does and checks that its main window shows its menus
 * and toolbar. The licence check runs as it does for a user; the window is read while it stands.
 * Needs a display (xvfb-run where there is none).
 */
public class ObdaDexStartTest {

    @Test
    public void mainWindowHasMenusAndToolbar() throws Exception {
        // Daemon thread, so a main that does not return cannot keep the JVM running.
        Thread launcher = new Thread(() -> ObdaDex.main(new String[0]), "ObdaDex launcher");
        launcher.setDaemon(true);
        launcher.start();

        // Waits up to 60 seconds for the main window; the asserts below report if it never shows.
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        while ((App.getStage() == null || !App.getStage().isShowing()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertNotNull(App.getStage(), "the main stage was not created");
        assertTrue(App.getStage().isShowing(), "the main window is not showing");

        // The scene graph is read on the JavaFX thread.
        CompletableFuture<int[]> counts = new CompletableFuture<>();
        Platform.runLater(() -> {
            Scene scene = App.getScene();
            // A missing scene or node gives -1, so the asserts name what is missing instead of a
            // NullPointerException.
            MenuBar menuBar = scene == null ? null : (MenuBar) scene.lookup("#menuBar");
            // Takes the first node with the style class tool-bar.
            ToolBar toolBar = scene == null ? null : (ToolBar) scene.lookup(".tool-bar");
            counts.complete(new int[] {
                menuBar == null ? -1 : menuBar.getMenus().size(),
                toolBar == null ? -1 : toolBar.getItems().size()});
        });
        int[] found = counts.get(30, TimeUnit.SECONDS);
        assertTrue(found[0] > 0, "the main window has no menu bar with menus");
        assertTrue(found[1] > 0, "the main window has no toolbar with buttons");
    }
}
