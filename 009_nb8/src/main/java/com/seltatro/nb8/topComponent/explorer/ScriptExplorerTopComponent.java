/*
 * NetBeans explorer window that shows the full script held by ScriptMgr as a node tree and reports
 * the user's selection back to it. It observes ScriptMgr and the central lookup. A new full script
 * replaces the tree root, and a switch to a different database resets the tree to the empty
 * script. Each root swap stores the expanded nodes and the selected path first and restores them
 * afterwards, except while the root is the comparing placeholder. Steps or scripts selected in the
 * global action context are forwarded to ScriptMgr as the selected step.
 */
package com.seltatro.nb8.topComponent.explorer;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.script.ScriptMgr;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.dbwrenchnb.nb.NodeExpansionMgr;
import com.seltatro.dbwrenchnb.server.forward.tree.ScriptNbNode;
import com.seltatro.util.ResMgr;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.TreeView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

@TopComponent.Description(
        preferredID = "ScriptExplorerTopComponent",
        iconBase = "com/seltatro/nb8/topComponent/explorer/ScriptCalcEc15.gif",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
public final class ScriptExplorerTopComponent 
    extends TopComponent implements ExplorerManager.Provider, IObserver, LookupListener
{
    /**
     * Owns the tree's root and selection; its lookup is associated with this window so that
     * selected nodes reach the global context.
     */
    private ExplorerManager mgr_ = new ExplorerManager();
    private ScriptMgr scriptMgr_ = ScriptMgr.getInstance();
    private CentralLookup centralLookup_ = CentralLookup.getDefault();
    /**
     * Database last seen through the lookup; null until the first database update arrives.
     */
    private Database db_ = null;
    /**
     * Script shown as the tree root; it is not null after construction because the constructor
     * sets the empty script.
     */
    private IScript fullScript_ = null;
    private NodeExpansionMgr expansionMgr_;  
    /**
     * Lookup results are kept in fields so they stay referenced; an unreferenced NetBeans lookup
     * result can be garbage collected together with its listeners.
     */
    private Lookup.Result lookupResultStep_ = null;
    private Lookup.Result lookupResultScript_ = null;
    
    public static final String PREFERRED_ID = "ScriptExplorerTopComponent";

    public ScriptExplorerTopComponent()
    {
        initComponents();
        this.setName(Bundle.CTL_ScriptExplorerTopComponent());
        this.setToolTipText(Bundle.HINT_ScriptExplorerTopComponent());
        // Created before setFullScript, which uses it to store and restore expansion.
        expansionMgr_ = new NodeExpansionMgr((TreeView) jScrollPane1);
        // Starts with the empty script, which isEmptyScript stops from activating the window.
        this.setFullScript(DatabaseScriptBuilder.getEmptyScript());
        scriptMgr_.addObserver(this);
        centralLookup_.addObserver(this);
        associateLookup(ExplorerUtils.createLookup(mgr_, getActionMap()));
        this.addLookupListeners();
        jScrollPane1.setBackground(Color.WHITE);
    }
	
    /**
     * Fills the whole area with white; the child tree view is painted separately by Swing.
     */
    public void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setPaint(Color.WHITE);
        g2d.fillRect(0, 0, this.getWidth(), this.getHeight());		
    }

    public void setFullScript(IScript script)
    {
        fullScript_ = script;
        // Expansion and selection are read from the old root before setRootContext replaces it;
        // reExpand and selectLastNode then apply them to the new root.
        this.storeExpanded();
        this.storeSelectedNode();
        mgr_.setRootContext(new ScriptNbNode(fullScript_));
        this.reExpand();
        // Only a non-empty script brings the window to the front.
        if(! this.isEmptyScript(script)) this.requestActive();
        this.selectLastNode();        
    }
    
    @Override
    public ExplorerManager getExplorerManager(){
        return mgr_;
    }

    @Override
    public void update(UpdateChain chain) 
    {
        // A database change is checked against the old db_ before db_ is refreshed, so
        // isNewDbSet compares old and new.
        if(chain.hasClassName(ScriptMgr.class.getName())) this.checkFullScript();
        if(LookupUtil.isDbLookupUpdate(chain)){
            this.checkDbChanged();
            db_ = LookupUtil.getLookupDb();
        }
    }
    
    private void addLookupListeners()
    {
       this.addScriptLookupListener();
       this.addStepLookupListener();    
    }
    
    private void addStepLookupListener()
    {
        // Tracks BasicStep instances in the global action context, which follows the focused
        // window's lookup.
        Lookup.Template tplStep = new Lookup.Template(BasicStep.class);
        lookupResultStep_ = Utilities.actionsGlobalContext().lookup(tplStep);
  
		lookupResultStep_.addLookupListener (new LookupListener() 
        {
            public void resultChanged (LookupEvent ev) 
            {
                // Only the first instance is used; anything that is not an IStep is ignored.
                Object obj = LookupUtil.getFirstInstance(ev);
                if (obj instanceof IStep) 
                   {
                    IStep step = (IStep)obj;
                    scriptMgr_.setSelectedStep(step);                    
                   }
			}
		});
    }
            
    private void addScriptLookupListener()
    {
        Lookup.Template tplScript = new Lookup.Template(BasicScript.class);
        lookupResultScript_ = Utilities.actionsGlobalContext ().lookup(tplScript);
  
		lookupResultScript_.addLookupListener(new LookupListener() 
        {
            public void resultChanged (LookupEvent ev) 
            {
                Object obj = LookupUtil.getFirstInstance(ev);
                if (obj instanceof IScript) 
                   {
                    IScript script = (IScript)obj;
                    // Scripts go through setSelectedStep in the same way as steps.
                    scriptMgr_.setSelectedStep(script);                    
                   }
			}
		});
    }

	@Override
	public void resultChanged(LookupEvent ev)
	{
	    Object obj = LookupUtil.getFirstInstance(ev);
		if(obj instanceof IStep)
		  {
		   IStep step = (IStep)obj;
		   scriptMgr_.setSelectedStep(step);                    
		  }
	}

    private void checkDbChanged()
    {
        // Clears only when isNewDbSet reports a different database from the one last stored in
        // db_.
        if(LookupUtil.isNewDbSet(db_, LookupUtil.getLookupDb())) this.clear();
    }
    
    private void checkFullScript()
    {
        IScript mgrScript = scriptMgr_.getFullScript();
        // Compared with equals, so a script from ScriptMgr that is equal to the one shown does not
        // rebuild the tree or disturb its expansion.
        if(!fullScript_.equals(mgrScript))  this.setFullScript(mgrScript);
    }
    
    private void clear() 
    {
        this.setFullScript(DatabaseScriptBuilder.getEmptyScript());
    }  

    private boolean isEmptyScript(IScript script)
    {
        String scpNm = script.getName();
        // Empty is recognised by the localized empty-script label, so a real script with exactly
        // that name also counts as empty.
        String emptyNm = ResMgr.getRes("script.empty.label");
        return emptyNm.equals(scpNm);
    }
    
    private void reExpand()
    {
        Node root = mgr_.getRootContext();
        if(root != null && expansionMgr_ != null) expansionMgr_.expandNodes(root);
    }
    
    private void storeExpanded()
    {
        Node root = mgr_.getRootContext();
        // Nothing is stored while the comparing placeholder is the root, so the placeholder cannot
        // overwrite the saved state of the real script.
        if(root != null && expansionMgr_ != null  && !this.isComparing())
           expansionMgr_.storeExpanded(root);
    }
    
    private void storeSelectedNode()
    {
        if(!this.isComparing())
          {
           Node[] selectedNodes = mgr_.getSelectedNodes();
           Node selectedNode = null;
           // With nothing selected, null is stored as the last selected path.
           if(selectedNodes.length > 0) selectedNode = selectedNodes[0];
           expansionMgr_.storeLastSelectedPath(selectedNode);;
           }
        }
    
    private void selectLastNode()
    {
        expansionMgr_.selectLastSelectedNode(mgr_);
    }
    
    private boolean isComparing()
    {
        Node root = mgr_.getRootContext();
                // The comparing state is recognised only by this exact display name on the root
                // node.
                String comparingStr = "Comparing Databases...";
                return root.getDisplayName().equals(comparingStr);
    }
        
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        // The field is declared as JScrollPane but holds a BeanTreeView, which the constructor
        // casts to TreeView for the expansion manager.
        jScrollPane1 = new BeanTreeView();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The tree fills the window both ways, with a preferred size of 400 by 300 and no upper
        // limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }                       

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Only a version entry is written, so no tree state is kept between sessions.
     */
    void writeProperties(Properties p) 
    {
        String version = "1.0";
        p.setProperty("version", version);
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }
   
    private JScrollPane jScrollPane1;
}
