package com.seltatro.dbwrenchnb.server.forward.tree;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.script.ScriptMgr;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.dbwrenchnb.nb.NodeExpansionMgr;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.TreeView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Tree view of the script held by ScriptMgr. It observes ScriptMgr to rebuild the tree when the
 * script changes, and it pushes selections from the global action context back to ScriptMgr as the
 * selected step.
 */
final public class ScriptHierarchyTopComponent extends TopComponent implements ExplorerManager.Provider, IObserver, LookupListener{
    private static ScriptHierarchyTopComponent instance;
    private ExplorerManager mgr_ = new ExplorerManager();
    private ScriptMgr scriptMgr_ = ScriptMgr.getInstance();
    private IScript fullScript_ = null;
    private NodeExpansionMgr expansionMgr_;
    private Lookup.Result lookupResultStep_ = null;
    private Lookup.Result lookupResultScript_ = null;

    public static final String PREFERRED_ID = "ScriptHierarchyTopComponent";

    private ScriptHierarchyTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(ScriptHierarchyTopComponent.class, "CTL_ScriptHierarchyTopComponent"));
        setToolTipText(NbBundle.getMessage(ScriptHierarchyTopComponent.class, "HINT_ScriptHierarchyTopComponent"));
        expansionMgr_ = new NodeExpansionMgr((TreeView)jScrollPane1);
        // An empty script is set here so that fullScript_ is never null when checkFullScript later
        // calls equals on it.
        this.setFullScript(DatabaseScriptBuilder.getEmptyScript());
        //start listening to script mgr and update tree if needed
        scriptMgr_.addObserver(this);
        //set up lookup 
        associateLookup(ExplorerUtils.createLookup(mgr_, getActionMap()));
        // add listeners for Step and Script lookups
        addLookupListeners();

    }

    
    /**
     * The order matters. Expansion and selection are stored from the old root before it is
     * replaced. The tree is re-expanded, and only then is the last selection restored, because the
     * stored path can only be reselected once its parent nodes are expanded again.
     */
    public void setFullScript(IScript script){
        fullScript_ = script;
        storeExpanded();
        storeSelectedNode();
        // A new root node is always built, even when the script is the same, so the stored
        // expansion state is the only thing that carries the user's view across.
        mgr_.setRootContext(new ScriptNbNode(fullScript_));
        reExpand();
        requestActive();
        selectLastNode();
    }
    
    @Override
    public ExplorerManager getExplorerManager() {
        return mgr_;
    }


    @Override
    public void update(UpdateChain chain) {
        // Only notifications that pass through ScriptMgr lead to a rebuild. Others are ignored.
        if (chain.hasClassName(ScriptMgr.class.getName())) {
            checkFullScript();
        }
    }

    private void addLookupListeners() {
        // attach a listener to lookup for Script in the global action context
        addScriptLookupListener();
        // attach a listener to lookup for Step in the global action context
        addStepLookupListener();
    }
    
    private void addStepLookupListener() {
        Lookup.Template tplStep =
                new Lookup.Template(BasicStep.class);
        // store fields as class members so no garbage collection
        lookupResultStep_ =
                Utilities.actionsGlobalContext().lookup(tplStep);
        // This listener is held through lookupResultStep_. If only the local Lookup.Result
        // existed, it could be collected and the listener would stop firing.
        lookupResultStep_.addLookupListener(new LookupListener() {
            @Override
            public void resultChanged(LookupEvent ev) {
                Object obj = LookupUtil.getFirstInstance(ev);
                if (obj instanceof IStep) {
                    IStep step = (IStep) obj;
                    scriptMgr_.setSelectedStep(step);
                }
            }
        });
    }
    
    private void addScriptLookupListener() {
        Lookup.Template tplScript =
                new Lookup.Template(BasicScript.class);
        // store fields as class members so no garbage collection
        lookupResultScript_ =
                Utilities.actionsGlobalContext().lookup(tplScript);
        // Selecting a whole script node is also reported through setSelectedStep, so ScriptMgr
        // sees the script itself as the current selection.
        lookupResultScript_.addLookupListener(new LookupListener() {
            @Override
            public void resultChanged(LookupEvent ev) {
                Object obj = LookupUtil.getFirstInstance(ev);
                if (obj instanceof IScript) {
                    IScript script = (IScript) obj;
                    scriptMgr_.setSelectedStep(script);
                }
            }
        });
    }

    /**
     * This is the LookupListener required by the interface. It is never registered on a result in
     * this class, so only the anonymous listeners above react to lookup changes.
     */
    @Override
    public void resultChanged(LookupEvent ev) {
        Object obj = LookupUtil.getFirstInstance(ev);
        if (obj instanceof IStep) {
            IStep step = (IStep) obj;
            scriptMgr_.setSelectedStep(step);
        }
    }

       
    private void checkFullScript() {
        IScript mgrScript = scriptMgr_.getFullScript();
        // The tree is rebuilt only when the manager's script is not equal to the one shown. This
        // keeps expansion and selection from being reset on every unrelated ScriptMgr
        // notification.
        if (!fullScript_.equals(mgrScript)) {
            setFullScript(mgrScript);
        }
    }
    
    private void reExpand() {
        Node root = mgr_.getRootContext();
        if (root != null && expansionMgr_ != null) {
            expansionMgr_.expandNodes(root);
        }
    }
    
    private void storeExpanded() {
        Node root = mgr_.getRootContext();
        // While the placeholder "Comparing Databases..." root is shown, expansion is not stored.
        // This keeps the placeholder's state from overwriting what was saved for the real script.
        if (root != null && expansionMgr_ != null && !isComparing()) {
            expansionMgr_.storeExpanded(root);
        }
    }
    
    // called when new script is set to trigger re-expand
    private void storeSelectedNode() {
        // This is skipped during a comparison for the same reason as storeExpanded. When nothing
        // is selected, null is stored.
        if (!isComparing()) {
            Node[] selectedNodes = mgr_.getSelectedNodes();
            Node selectedNode = null;
            if (selectedNodes.length > 0) {
                selectedNode = selectedNodes[0];
            }
            expansionMgr_.storeLastSelectedPath(selectedNode);
        }
    }
    
    // called when new script is set and last selected node is known
    // by the time this is called, re-expansion of tree should be complete
    private void selectLastNode() {
        // set back selection from prior tree
        expansionMgr_.selectLastSelectedNode(mgr_);
    }
    
    /**
     * This depends on the root's display name matching this exact text. A different placeholder
     * label would stop the comparison from being detected. The root must already be set, which the
     * constructor ensures by calling setFullScript first.
     */
    private boolean isComparing() {
        Node root = mgr_.getRootContext();
        String comparingStr = "Comparing Databases...";
        return root.getDisplayName().equals(comparingStr);
    }
        
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
// <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The scroll pane is a BeanTreeView, and the constructor casts it to TreeView for
        // NodeExpansionMgr. Replacing it with a plain JScrollPane would make that cast fail.
        jScrollPane1 = new BeanTreeView();

        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Gets default instance. Do not use directly: reserved for * .settings
     * files only, i.e. deserialization routines; otherwise you could get a
     * non-deserialized instance. To obtain the singleton instance, use {
     * @see findInstance}.
     */
    
    public static synchronized ScriptHierarchyTopComponent getDefault() {
        if (instance == null) {
            instance = new ScriptHierarchyTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the ScriptHierarchyTopComponent instance. Never call
     * {@link #getDefault} directly!
     */
    public static synchronized ScriptHierarchyTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(ScriptHierarchyTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            // When the window system does not know this ID, a lazily created singleton is returned
            // instead, so callers never get null.
            return getDefault();
        }
        if (win instanceof ScriptHierarchyTopComponent) {
            return (ScriptHierarchyTopComponent) win;
        }
        Logger.getLogger(ScriptHierarchyTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
    
    /**
     * Replaces this in object stream.
     *
     * @return alternative object
     */
    @Override
    public Object writeReplace() {
            // Serialization stores only this helper. On restore, it resolves to the singleton
            // instead of a second component.
            return new ResolvableHelper();
    }

    final static class ResolvableHelper implements Serializable{
            private static final long serialVersionUID = 1L;

            public Object readResolve() {
                    return ScriptHierarchyTopComponent.getDefault();
            }
    }
// Variables declaration - do not modify//GEN-BEGIN:variables
private JScrollPane jScrollPane1;
// End of variables declaration//GEN-END:variables
}
