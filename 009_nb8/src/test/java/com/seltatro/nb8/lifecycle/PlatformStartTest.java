package com.seltatro.nb8.lifecycle;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.security.App;

import org.junit.jupiter.api.Test;
import org.openide.filesystems.FileUtil;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The NetBeans Platform boots with the modules from the class path (their manifest, layer and
 * installer) for a new user, and the Window menu's Forward Engineer opens its registered window in
 * the editor mode, beside the Database Explorer that the layer opens at start; a connection that
 * the user adds is the one the server windows read; a profile whose trial has run out ends the
 * start. The platform runs in its own JVM, which this class's main drives.
 */
class PlatformStartTest
{
    @Test
    void platformBootsTheModulesAndOpensARegisteredWindow() throws Exception
    {
        String log = runPlatform("start");
        assertThat(log, containsString("MAIN ObdaDex Database Design and Synchronization"));
        assertThat(log, containsString("OPENED DbExpTopComponent in explorer"));
        assertThat(log, containsString("OPENED ForwardEngineerTopComponent in editor"));
        assertThat(log, containsString("SERVER WINDOWS READ THE ADDED CONNECTION true"));
    }

    /** The installer counts the trial from the profile's install date: 60 days on, the start ends. */
    @Test
    void expiredTrialEndsTheStart() throws Exception
    {
        String log = runPlatform("expired");
        assertThat(log, containsString("DIALOG Trial License Expired"));
        assertThat(log, containsString("EXIT 0"));
    }

    /**
     * Runs main with the given job in a new JVM whose home and user folders lie in a new temp
     * directory, and returns its output ending in "EXIT" with the exit value, or "EXIT none" if
     * still running.
     */
    private static String runPlatform(String job) throws Exception
    {
        File dir = Files.createTempDirectory("platform-start").toFile();
        // The platform takes netbeans.home's parent for its installation, which must not hold the user folder.
        File home = new File(dir, "install/platform");
        home.mkdirs();
        // The --add-opens and --add-exports flags open JDK internals to the platform's reflective
        // access; user.home, netbeans.home and netbeans.user point into the temp directory so
        // every run starts as a new user.
        List<String> cmd = new ArrayList<String>(List.of(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "--add-opens", "java.desktop/java.awt=ALL-UNNAMED", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
            "--add-opens", "java.desktop/javax.swing.text=ALL-UNNAMED", "--add-opens", "java.prefs/java.util.prefs=ALL-UNNAMED",
            "--add-opens", "java.base/java.net=ALL-UNNAMED", "--add-opens", "java.base/java.lang=ALL-UNNAMED",
            "--add-opens", "java.desktop/javax.swing=ALL-UNNAMED",
            "-Duser.home=" + dir, "-Dnetbeans.home=" + home, "-Dnetbeans.user=" + new File(dir, "user"),
            "-cp", System.getProperty("java.class.path"), PlatformStartTest.class.getName(), job));
        File out = new File(dir, "platform.log");
        // Standard error is merged into the same log file.
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // The platform's security manager refuses the JVM's exit to module code: the test ends it.
        String log = "";
        // Polls every 500 ms until DONE appears, the process ends or three minutes pass.
        for (long end = System.currentTimeMillis() + 180000; proc.isAlive() && !log.contains("DONE")
                && System.currentTimeMillis() < end; Thread.sleep(500))
            log = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The exit value is taken before the process is killed; "none" means it was still running.
        String exit = "EXIT " + (proc.isAlive() ? "none" : proc.exitValue());
        proc.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        // The file is read again after the kill to catch output written since the last poll.
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) + exit;
    }

    /**
     * The platform's JVM: boots it, then accepts the licence agreement and opens Forward Engineer,
     * or, for a profile installed 60 days ago, answers the licence check's dialogs.
     */
    public static void main(String[] args) throws Exception
    {
        // The platform takes System.out over for its log: the results go to the JVM's own output.
        java.io.PrintStream out = System.out;
        try
        {
            // The install date is saved before the platform starts, so the installer's licence
            // check reads a profile 60 days old.
            if (args[0].equals("expired"))
            {
                App.startup(null, App.MODE_REGULAR);
                App.getUser().setInstDate(LocalDate.now().minusDays(60));
                App.getUser().write();
            }
            // The platform boots on its own thread while this thread answers or drives its
            // dialogs.
            new Thread(() -> {
                try
                {
                    org.netbeans.core.startup.Main.main(new String[] {"--nosplash"});
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }).start();
            if (args[0].equals("expired"))
                answerDialogs(out);
            else
                drivePlatform(out);
        }
        finally
        {
            // DONE is printed even when driving fails, so runPlatform stops polling.
            out.println("DONE");
        }
    }

    /** The expired trial's message, then the licence dialog: Close ends the platform. */
    private static void answerDialogs(java.io.PrintStream out) throws Exception
    {
        // A dialog joins this set when first seen, so it is answered only once while it stays
        // showing.
        Set<Window> shown = new HashSet<Window>();
        // The loop always runs its full two minutes; the test sees the end sooner when Close makes
        // the JVM exit.
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; Thread.sleep(200))
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && shown.add(w))
                {
                    out.println("DIALOG " + ((Dialog) w).getTitle());
                    // The option pane resets its value when its shown event comes, so OK waits for it.
                    Thread.sleep(1000);
                    AbstractButton btn = button(w, "OK");
                    // OK is preferred; Close is pressed only in a dialog without OK.
                    btn = btn != null ? btn : button(w, "Close");
                    if (btn != null)
                        SwingUtilities.invokeLater(btn::doClick);
                }
    }

    private static void drivePlatform(java.io.PrintStream out) throws Exception
    {
        long end = System.currentTimeMillis() + 120000;
        AbstractButton accept = null;
        // Waits up to two minutes for the licence agreement's Accept button.
        while (accept == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing())
                    accept = button(w, "Accept");
        }
        final AbstractButton acceptBtn = accept;
        SwingUtilities.invokeLater(() -> acceptBtn.doClick());
        // Gives the main window a fixed three seconds to come up after accepting.
        Thread.sleep(3000);
        SwingUtilities.invokeAndWait(() -> {
            out.println("MAIN " + WindowManager.getDefault().getMainWindow().getTitle());
            // Opening through the layer's menu entry checks the registration, not just the class.
            Action open = FileUtil.getConfigObject("Menu/Window/ForwardEngineerTopComponent-OpenAction.instance", Action.class);
            open.actionPerformed(null);
            // Prints every opened window's ID and mode, including the explorer that the layer
            // opens at start.
            for (TopComponent tc : TopComponent.getRegistry().getOpened())
                out.println("OPENED " + WindowManager.getDefault().findTopComponentID(tc) + " in "
                    + WindowManager.getDefault().findMode(tc).getName());
            // The connection the user adds becomes the one the server windows read.
            JdbcConfig added = new JdbcConfig(Dbms.getDbms("MySql"), "127.0.0.1", "dbmstestdb", "", "testuser", "", 3306);
            App.getUser().add(added);
            // Compared by identity: the current config must be the very object just added.
            out.println("SERVER WINDOWS READ THE ADDED CONNECTION " + (ConnMgr.getInstance().getCurrentCfg() == added));
        });
    }

    /**
     * Depth-first search for a button whose text matches exactly; null when there is none.
     */
    private static AbstractButton button(Container parent, String text)
    {
        for (Component comp : parent.getComponents())
        {
            AbstractButton found = comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText())
                ? (AbstractButton) comp : comp instanceof Container ? button((Container) comp, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
