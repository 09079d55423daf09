package com.obdadex.fx.root;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.javafx.root.CreateNewDatabase;
import com.seltatro.obdadex.javafx.root.OpenDatabase;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.system.AppLookup;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.text.Font;

public class SplashController implements Initializable
{
    public static Label lblLoading_;
    public Label loadingLabel;
    public Label versionLabel;

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {

        // Copies the injected label into a static field so the worker threads in checkFunctions
        // can reach it; initialize must run before checkFunctions.
        lblLoading_ = loadingLabel; // static property used to update the label (thread)

        displayLoading(); // set font, style and color of the loading text

        displayVersion();
    }

    public String checkFunctions()
    {
        // One-element array so the lambdas can reassign the message; the last value written is
        // what the method returns.
        final String[] message =
        {
            ""
        };

        // start async startup flow
        Thread t1 = new Thread(() -> { // Starting the loading process
            message[0] = "Starting...";
            // Label updates are posted to the JavaFX Application Thread because worker threads
            // must not touch UI controls directly.
            Platform.runLater(() -> {
                lblLoading_.setText(message[0]);
            }); // runLater - Runs the specified Runnable on the JavaFX Application Thread

            try
            {
                // simulate work to load info
                Thread.sleep(2000); // Sleep 2 sec, once it's done it starts the next process (T2)
            } catch (InterruptedException ex)
            {
                Logger.getLogger(SplashController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });//End T1

        Thread t2 = new Thread(() -> { //Init Appender
            message[0] = "Initializating application files...";
            Platform.runLater(() -> lblLoading_.setText(message[0]));
            try
            {
                LogUtil.initFileAppender();
            } catch (IOException ex)
            {
                // A failed log-file setup does not stop startup; the log panel is flagged to show
                // instead.
                System.out.println("Could not init Log File: " + ex.getMessage());
                LogUtil.exception(ex);
                DatabaseLookup.setShowApplicationLogPanel(true);
            }
        }); //End T2

        Thread t3 = new Thread(() -> { // Load last database
            message[0] = "Loading previous database...";
            Platform.runLater(() -> lblLoading_.setText(message[0]));

            try
            {
                loadLastDatabase();
            } catch (Exception e)
            {
                LogUtil.exception(e);
                DatabaseLookup.setShowApplicationLogPanel(true);
            }
        });

        //Execute threads one at a time
        try
        {
            // Each thread is joined before the next starts, so the three steps run strictly in
            // order and the method blocks until all finish; no two threads write the message at
            // once.
            t1.start();
            t1.join();
            t2.start();
            t2.join();
            t3.start();
            t3.join();
        } catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
        // Returns the last step's message, normally "Loading previous database...", unless
        // interrupted earlier.
        return message[0];
    }

    private void loadLastDatabase() throws Exception
    {
        UserLookup.init();
        // The unit-test flag is turned on only around the read or create call and reset
        // afterwards, also when that call throws.
        DatabaseLookup.setIsUnitTest(true);
        try
        {
            List<File> recentFiles = UserLookup.getUser().getFileUseMgr().getRecentFiles("Database");
            // Index 0 is used as the most recent file; with no recent files a fresh database is
            // created instead.
            if (!recentFiles.isEmpty())
            {
                Database db = OpenDatabase.readDatabase(recentFiles.get(0));
                DatabaseLookup.setDatabase(db);
            } else
            {
                DatabaseLookup.setDatabase(CreateNewDatabase.createNewDatabase());
            }
        } finally
        {
            DatabaseLookup.setIsUnitTest(false); // Sets Unit Test back to false
        }
    }

    private void displayLoading()
    {
        lblLoading_.setFont(new Font("Verdana", 12));
        lblLoading_.setStyle("-fx-font-weight: bold");
        lblLoading_.setTextFill(FxUtils.getFxColor(Colors.getBlueKeyword()));
    }

    private void displayVersion()
    {
        versionLabel.setTextFill(FxUtils.getFxColor(Colors.getBlueKeyword()));
        versionLabel.setFont(new Font("Verdana", 14));
        versionLabel.setStyle("-fx-font-weight: bold");
        versionLabel.setText("v" + AppLookup.getAppVersion());
    }
}
