/*
 * Starts the whole program on a daemon thread with user.home pointing at a new temporary folder.
 * It waits for the main stage and then drives the program only through menus, dialogs and lookups
 * by id. The tests run in @Order order and share one running program: the tables added first leave
 * the design dirty for the exit test. Every read or change of the scene goes through fx, which
 * runs a callable on the JavaFX thread and waits for its result. fireMenuItem and the button
 * presses only post their clicks, because a modal dialog holds that thread until it closes.
 */
package com.seltatro.obdadex.javafx.root;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Menu jobs of the JavaFX program, started as ObdaDex.main starts it for a new user, worked through
 * its menus and dialogs. File > Exit ends the program, so it runs last, and the class runs in a JVM
 * of its own. Needs a display (xvfb-run where there is none).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MainWindowJobsTest {

    @BeforeAll
    public static void startProgram() throws Exception {
        // A fresh, empty home folder means the program finds no saved profile, as for a new user.
        System.setProperty("user.home", Files.createTempDirectory("i24home").toString());
        Thread launcher = new Thread(() -> ObdaDex.main(new String[0]), "ObdaDex launcher");
        // As a daemon, the launcher thread does not keep the JVM alive after the tests end.
        launcher.setDaemon(true);
        launcher.start();
        // Waits up to 600 rounds of 100 ms, about one minute, for the main stage to be showing.
        for (int i = 0; i < 600 && (App.getStage() == null || !App.getStage().isShowing()); i++) {
            Thread.sleep(100);
        }
        // An empty round trip returns only after every runnable already queued on the JavaFX
        // thread has run.
        fx(() -> null);
    }

    @Test
    @Order(1)
    public void explorerRefreshesOncePerEdit() throws Exception {
        // Counts each time the explorer tree's root is replaced, which is what a refresh is
        // measured as here.
        AtomicInteger refreshes = new AtomicInteger();
        fx(() -> {
            App.getDatabaseExplorerController().getDatabaseExplorerTree().rootProperty()
                    .addListener((observable, oldRoot, newRoot) -> refreshes.incrementAndGet());
            return null;
        });
        List<Integer> perEdit = new ArrayList<>();
        // Adds tables i24t1 to i24t4 one at a time and records how many root changes each add
        // caused.
        for (int i = 1; i <= 4; i++) {
            int before = refreshes.get();
            String name = "i24t" + i;
            fireMenuItem("Add Table...");
            Window dialog = window("Add Table");
            fx(() -> {
                ((TextField) dialog.getScene().lookup("#nameField")).setText(name);
                return null;
            });
            pressButton(dialog, "OK");
            // After the dialog closes, this round trip lets work already queued on the JavaFX
            // thread finish before the count is read.
            fx(() -> null);
            perEdit.add(refreshes.get() - before);
        }
        // The first add must refresh at least once, and every later add exactly as often as the
        // first. For example, [1, 1, 1, 1] passes, while [1, 2, 3, 4], a count that grows with
        // each edit, fails.
        assertThat(perEdit.get(0) > 0, is(true));
        assertThat(perEdit, is(List.of(perEdit.get(0), perEdit.get(0), perEdit.get(0), perEdit.get(0))));
    }

    @Test
    @Order(2)
    public void addConnectionFromDatabaseMenu() throws Exception {
        // Both items are looked up among the direct items of the top-level menus and fired in
        // turn, as a user would.
        fireMenuItem("Connections");
        fireMenuItem("Add Connection...");
        Window dialog = window("Add Database Connection");
        fx(() -> {
            ((ComboBox<String>) dialog.getScene().lookup("#dbmsCombo")).setValue("MySQL");
            ((TextField) dialog.getScene().lookup("#serverField")).setText("localhost");
            ((TextField) dialog.getScene().lookup("#portField")).setText("3306");
            ((TextField) dialog.getScene().lookup("#databaseField")).setText("i24conn");
            return null;
        });
        pressButton(dialog, "OK");

        // The new config must be stored on the current user under that URL.
        assertThat(fx(() -> UserLookup.getUser().getJdbcConfig("jdbc:mysql://localhost:3306/i24conn").isPresent()), is(true));
        // The open Connections tab lists it at once.
        assertThat(fx(() -> ((ListView<String>) App.getScene().lookup("#configsView")).getItems()
                .contains("jdbc:mysql://localhost:3306/i24conn")), is(true));
    }

    @Test
    @Order(3)
    public void exitOffersToSaveChangedDesign() throws Exception {
        // The tables added in the first test are what leave the design dirty.
        assertThat(fx(() -> DatabaseLookup.getDatabase().isDirty()), is(true));
        fireMenuItem("Exit");
        Window prompt = window("Save Changes");
        // The button is fired directly instead of through pressButton, because closing the prompt
        // ends the program. The wait is on the main stage instead.
        Platform.runLater(button(prompt, "Discard Changes")::fire);
        // Waits up to 100 rounds of 100 ms for the main stage to close.
        for (int i = 0; i < 100 && App.getStage().isShowing(); i++) {
            Thread.sleep(100);
        }
        assertThat(App.getStage().isShowing(), is(false));
    }

    /**
     * Exceptions thrown by the callable are passed to the future, so get throws ExecutionException
     * on the test thread. get throws TimeoutException if there is no result within 30 seconds.
     */
    private static <T> T fx(Callable<T> callable) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(callable.call());
            }
            catch (Exception ex) {
                result.completeExceptionally(ex);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Fires a main menu item later, as a click does: a modal dialog it opens holds the JavaFX
     * thread until it closes.
     */
    private static void fireMenuItem(String text) throws Exception {
        // Searches only the direct items of each top-level menu and takes the first exact text
        // match. With no match it throws, and fx rethrows that on the test thread.
        MenuItem item = fx(() -> {
            for (Menu menu : ((MenuBar) App.getScene().lookup("#menuBar")).getMenus()) {
                for (MenuItem menuItem : menu.getItems()) {
                    if (text.equals(menuItem.getText())) {
                        return menuItem;
                    }
                }
            }
            throw new IllegalStateException("No menu item " + text);
        });
        // item::fire is posted without waiting, so a modal dialog the item opens does not block
        // the test thread.
        Platform.runLater(item::fire);
    }

    private static Window window(String title) throws Exception {
        // Polls up to 300 times at 100 ms each for the first showing Stage whose title matches
        // exactly, and throws when none appears.
        for (int i = 0; i < 300; i++) {
            Window found = fx(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()) && w.isShowing())
                    .findFirst().orElse(null));
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("No window " + title);
    }

    private static Button button(Window dialog, String text) throws Exception {
        return fx(() -> {
            // lookupAll(".button") matches nodes with the button style class. The first Button
            // whose text matches exactly is returned.
            for (Node node : dialog.getScene().getRoot().lookupAll(".button")) {
                if (node instanceof Button && text.equals(((Button) node).getText())) {
                    return (Button) node;
                }
            }
            throw new IllegalStateException("No button " + text);
        });
    }

    /**
     * Presses a dialog button and waits until the dialog has closed.
     */
    private static void pressButton(Window dialog, String text) throws Exception {
        // The button is looked up first, then fired later on the JavaFX thread. The loop waits up
        // to 300 rounds of 100 ms while the dialog is still showing, and simply stops if the
        // dialog never closes.
        Platform.runLater(button(dialog, text)::fire);
        for (int i = 0; i < 300 && fx(dialog::isShowing); i++) {
            Thread.sleep(100);
        }
    }
}
