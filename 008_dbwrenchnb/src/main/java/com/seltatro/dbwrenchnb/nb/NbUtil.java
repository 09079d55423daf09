/*
 * Static helpers over the NetBeans platform: logging to an output tab, setting the main window
 * title, and finding, opening, activating and closing top components. They also build explorer
 * leaf nodes. Most methods read the shared TopComponent registry or WindowManager on each call,
 * and keep no state of their own.
 */
package com.seltatro.dbwrenchnb.nb;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.dbwrenchnb.diagram.DiagramTC;
import com.seltatro.dbwrenchnb.editor.EditorTC;
import com.seltatro.util.LogUtil;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * NetBeans-specific changes should be captured here if possible.
 */
public class NbUtil {
    /**
     * Name of the output tab that logMsg() writes to.
     */
    public static final String DBW_LOG_NM = "ObdaDex Log";

    public static void logMsg(String msg) {
        // false asks the IOProvider for an existing tab with this name, if there is one. The out
        // stream is closed after each message.
        InputOutput io = IOProvider.getDefault().getIO(DBW_LOG_NM, false);
        io.getOut().println(msg);
        io.getOut().close();
    }

    public static String getFolderClosedImgPath() {
        return "com/seltatro/coregui/images/FileClosedEc16.gif";
    }

    /**
     * Logs every instance the lookup holds, each on its own line.
     */
    public static void viewLookup(Lookup lookup, String msg) {
        logMsg("============= NbUtil.Lookup: " + msg + " =================");
        Collection objs = lookup.lookupResult(Object.class).allInstances();
        for (Object obj: objs) {
            logMsg("NbUtil.obj: " + obj);
        }
    }

    public static void listOpenWindows() {
        logMsg("=============== NbUtil.Open TCs ================");
        Set<TopComponent> comps = TopComponent.getRegistry().getOpened();
        for (TopComponent tc: comps) {
            logMsg("NbUtil.tc.class/displayName: " + tc.getClass() + "/" + tc.getDisplayName());
        }
    }

    // set title to what is passed to method
    public static void setTitleBarText(final String title) {
        // Deferred until the window system is ready, because the main window may not exist yet
        // when this is called. It is cast to JFrame to reach setTitle.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            @Override
            public void run() {
                JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
                frame.setTitle(title);
            }
        });
    }

    public static Frame getMainWindow() {
        return WindowManager.getDefault().getMainWindow();
    }

    public static String getTitleBarText() {
        JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
        return frame.getTitle();
    }

    public static Set<TopComponent> getOpenWindows() {
        return TopComponent.getRegistry().getOpened();
    }

    /**
     * Returns the last showing component found in the mode named modeNm. It returns null when no
     * mode has that name or none of its components is showing.
     */
    public static TopComponent getShowingTcInMode(String modeNm) {
        Set <? extends Mode> modes = WindowManager.getDefault().getModes();
        TopComponent showingTc = null;
        for(Mode mode: modes) {
            if (mode.getName().equals(modeNm)) {
                TopComponent[] tcs = mode.getTopComponents();
                for (TopComponent tc: tcs) {
                    if (tc.isShowing()) {
                        showingTc = tc;
                    }
                }
            }
        }

        return showingTc;
    }

    /**
     * Closes every open DiagramTC and EditorTC and leaves other windows open. The components are
     * gathered first and closed in a second pass, after the loop over the registry's set has
     * finished.
     */
    public static void closeEditors() {
        List<TopComponent> toClose = new ArrayList();

        Set<TopComponent> comps = TopComponent.getRegistry().getOpened();
        for (TopComponent tc : comps) {
            boolean isDiagramTC = tc instanceof DiagramTC;
            boolean isEditorTC = tc instanceof EditorTC;
            if(!isDiagramTC && !isEditorTC) {
                continue;
            }
            toClose.add(tc);
        }
        
        for (TopComponent tc : toClose) {
            tc.close();
        }

    }

    public static void openActivateTc(String preferredId) {
        // Looks up by preferred ID, opens the component if it is closed, and always activates a
        // found one. A missing ID is only logged.
        TopComponent tc = WindowManager.getDefault().findTopComponent(preferredId);
        if (tc != null) {
            if (!tc.isOpened()) {
                tc.open();
            }
            tc.requestActive();
        } else {
            LogUtil.logErr("NbUtil: Couldn't find top component: " + preferredId);
        }
    }

    /*
        Find a top component by classNm and displayName.
        - classNm is required.
        - displayName is only used if passed.
        - displayName can contain wildcard(*)
     */
    public static TopComponent findTopComponent(String classNm, String displayNm) {
        // The class name is compared ignoring case, and the first opened component that matches
        // wins. For example, findTopComponent(EditorTC.class.getName(), null) returns the first
        // open EditorTC, whatever its title.
        ArrayList comps = new ArrayList(TopComponent.getRegistry().getOpened());
        int size = comps.size();

        TopComponent tcFound = null;
        for (int i = 0; tcFound == null && i < size; i++) {
            TopComponent tc = (TopComponent) comps.get(i);
            String tcClassNm = tc.getClass().getName();
            if (tcClassNm.equalsIgnoreCase(classNm)) {
                if (displayNm != null) {
                    if (StrHelper.getMatchesAsteriskable(tc.getDisplayName(), displayNm)) {
                        tcFound = tc;
                    }
                } else {
                    tcFound = tc;
                }
            }
        }
        return tcFound;
    }

    /**
     * The activated component if it is of the class, else the first showing one of the class, else
     * null.
     */
    public static TopComponent findShowingSelectedTC(String classNm) {
        // The activated component is preferred. If it is not of this class, the result is the
        // first open one of the class that is showing.
        TopComponent activeTc = TopComponent.getRegistry().getActivated();
        if (activeTc != null && activeTc.getClass().getName().equals(classNm)) {
            return activeTc;
        }
        for (TopComponent tc : getOpenWindows()) {
            if (tc.getClass().getName().equals(classNm) && tc.isShowing()) {
                return tc;
            }
        }
        return null;
    }

    /**
     * Explorer leaf for an object with no children; its lookup holds the object with its collector,
     * which the details window shows.
     */
    public static Node getLeafNode(Collector collector, Identifiable idf, String iconPath) {
        // Leaf node that has no children. Its display name is the object's name, and its icon
        // comes from iconPath.
        AbstractNode node = new AbstractNode(Children.LEAF, Lookups.singleton(new CollectorIdf(collector, idf)));
        node.setDisplayName(idf.getName());
        node.setIconBaseWithExtension(iconPath);
        return node;
    }
}
