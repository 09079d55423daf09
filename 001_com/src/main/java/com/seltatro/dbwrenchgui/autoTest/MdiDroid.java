/*
 * Operates the application's main frame the way a user would: it finds a menu by component name,
 * moves the mouse onto it, clicks, and presses the key of the wanted item. Most public methods
 * wrap these steps in a Foxtrot Job passed to Worker.post. Worker.post runs the job on a worker
 * thread while the calling event thread keeps dispatching events, and returns only when the job
 * ends, so each step is finished before SmokeTest moves on. Fixed delays between steps give menus
 * and dialogs time to appear. setMdiFrame, which the constructor calls, must run first, because it
 * supplies the frame, the desktop and the File menu used as mouse base.
 */
package com.seltatro.dbwrenchgui.autoTest;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.dbwrenchgui.run.MdiFrame;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;

public class MdiDroid extends BasicDroid{

    private MdiFrame mdi_ = null;
    private JDesktopPane _desktop = null;

    private JMenu mnuFile_ = null;

    public MdiDroid(MdiFrame mdi){
        setMdiFrame(mdi);
    }

    /**
     * findComponents must run before setMouseBaseComp, because it is what fills mnuFile_.
     */
    public void setMdiFrame(MdiFrame mdi) {
        mdi_ = mdi;
        _desktop = mdi_.getDesktopPane();
        findComponents();
        setMouseBaseComp(mnuFile_);
    }

    private void findComponents(){
        mnuFile_ = (JMenu)findComponent(mdi_, "mnuFile");

    }

    /**
     * Saves the currently open database first, then opens the File menu, presses N, types the name
     * and confirms with Enter. The returned DataEntryResult is built with true on every call.
     */
    public ITestResult addEmptyDb(String name){
        saveDb();

        JMenu mnu = (JMenu)findComponent(mdi_, "mnuFile");
        // The mouse is moved onto the File menu before the job starts. The click and the key
        // presses run inside the job, with delays that let the menu and then the name dialog open.
        moveMouse(mnuFile_, mnuFile_);
        Job job = new Job() {
             public Object run() {
                 clickMouseInvokeLater(MouseEvent.BUTTON1_MASK);
                 delayFoxTrot(2000);
                 pressKeyInvokeLater(KeyEvent.VK_N, false, false);
                 delayFoxTrot(1200);
                 pressKeys(name);
                 delayFoxTrot(500);
                 pressKey(KeyEvent.VK_ENTER);

                 delayFoxTrot(2000);
                 return null;

             }
        };
        Worker.post(job);

        return new DataEntryResult(true);
    }

    /**
     * Reopens the database file through openDbFile before choosing Tools then D; showForEng
     * follows the same two steps with F.
     */
    public void showDbDoc(){
        Job job = new Job() {
             public Object run() {
                 openDbFile();
                 clickMenuItem("mnuTools", KeyEvent.VK_D);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showRename(){
        Job job = new Job() {
             public Object run() {
                 clickMenuItem("mnuEdit", KeyEvent.VK_R);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showPrefs(){
        Job job = new Job() {
             public Object run() {
                 clickMenuItem("mnuEdit", KeyEvent.VK_E);
                 return null;
             }
        };
        Worker.post(job);
    }

    /**
     * Unlike the other show methods, this one moves the mouse onto the Edit menu before posting
     * the job, then clicks and presses L inside it.
     */
    public void showSwingCode(){
        JMenu mnu = (JMenu)findComponent(mdi_, "mnuEdit");
        moveMouse(mnu, mnu);
        Job job = new Job() {
             public Object run() {
                 clickMouseInvokeLater(MouseEvent.BUTTON1_MASK);
                 delayFoxTrot(1200);
                 pressKeyInvokeLater(KeyEvent.VK_L, false, false);
                 delayFoxTrot(2000);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showRevEng(){
        Job job = new Job() {
            public Object run() {
                clickMenuItem("mnuTools", KeyEvent.VK_R);
                return null;
            }
        };
        Worker.post(job);
    }

    public void showForEng(){
        Job job = new Job() {
             public Object run() {
                 openDbFile();
                 clickMenuItem("mnuTools", KeyEvent.VK_F);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showSqlComm(){
        Job job = new Job() {
             public Object run() {
                 clickMenuItem("mnuTools", KeyEvent.VK_Q);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showConnections(){
        Job job = new Job() {
             public Object run() {
                 clickMenuItem("mnuTools", KeyEvent.VK_C);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showDataViewer(){
        Job job = new Job() {
             public Object run() {
                 clickMenuItem("mnuTools", KeyEvent.VK_V);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showAbout(){
    }

    public void showRuntimeInfo(){
        Job job = new Job() {
             public Object run() {
                 clickMenuItem("mnuHelp", KeyEvent.VK_R);
                 return null;
             }
        };
        Worker.post(job);
    }

    public void showHelpContents(){
        Job job = new Job() {
             public Object run() {
                 clickMenuItem("mnuHelp", KeyEvent.VK_C);
                 return null;
             }
        };
        Worker.post(job);
    }

    /**
     * Sends S through the three-argument pressKey, then waits three 2000 delays for the save to
     * finish. If a dialog is still showing after that, Enter is pressed to answer it and two more
     * delays follow, so callers get control back only after that dialog has been handled.
     */
    public void saveDb(){
        Job job = new Job() {
             public Object run() {
                 pressKey(KeyEvent.VK_S, false, true);
                 delayFoxTrot(2000);
                 delayFoxTrot(2000);
                 delayFoxTrot(2000);
                 if(getShowingDialogCount() > 0){
                     pressKey(KeyEvent.VK_ENTER);
                     delayFoxTrot(2000);
                     delayFoxTrot(2000);
                 }
                 return null;
             }
        };
        Worker.post(job);
    }

    /**
     * Clicks the File menu with clickMouse directly, not through the invokeLater variant, then
     * presses 1 inside its own job. The 6000 delay that follows, the longest in this class, leaves
     * time for the file to load before the caller picks the next menu item.
     */
    private void openDbFile(){
        JMenu mnu = (JMenu)findComponent(mdi_, "mnuFile");
        moveMouse(mnuFile_, mnuFile_);
        clickMouse(MouseEvent.BUTTON1_MASK);
        delayFoxTrot(1200);

        Job job = new Job() {
             public Object run() {
                 pressKeyInvokeLater(KeyEvent.VK_1, false, false);
                 delayFoxTrot(6000);
                 return null;

             }
        };
        Worker.post(job);
    }

    /**
     * The shared menu step used by most show methods. It runs on the calling thread, so those
     * methods wrap it in a Job. For example, ("mnuTools", VK_R) opens Tools and presses R to reach
     * reverse engineering, while the same key R under mnuEdit or mnuHelp reaches a different item.
     */
    public void clickMenuItem(String menuName, int keyEvent){
        JMenu mnu = (JMenu)findComponent(mdi_, menuName);
        moveMouse(mnu, mnu);
        clickMouseInvokeLater(MouseEvent.BUTTON1_MASK);
        delayFoxTrot(1200);
        pressKeyInvokeLater(keyEvent, false, false);
        delayFoxTrot(2000);
    }

}
