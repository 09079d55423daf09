/*
 * Explorer tree view that, on each mouse press in the tree, brings the diagram glyph for the
 * selected table, note or zone into view through GlyphLocateMgr. The selection is read from the
 * ExplorerManager found from this view's component hierarchy. The constructor installs only the
 * mouse listener. A separate key listener logs key presses and releases together with the selected
 * node's name.
 */
package com.seltatro.dbwrenchnb.tree.panel;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchnb.diagram.GlyphLocateMgr;
import com.seltatro.dbwrenchnb.tree.node.NoteNbNode;
import com.seltatro.dbwrenchnb.tree.node.TableNbNode;
import com.seltatro.dbwrenchnb.tree.node.ZoneNbNode;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;
import com.seltatro.util.LogUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;

public class myBTV extends BeanTreeView
{
    public myBTV()
    {
        addMouseListener();
    }
    
    private void addMouseListener()
    {
        // Listens on the inner JTree held by BeanTreeView, because clicks land on the tree rather
        // than on the view itself.
        tree.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                super.mousePressed(e);
                checkFindableGlyph();
            }
        
        });
    }
    
    private void addKeyListener()
    {
        tree.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                ExplorerManager mgr = ExplorerManager.find(myBTV.this);
                // Requires at least one selected node; only the first node's display name is
                // logged.
                String selectedNode = mgr.getSelectedNodes()[0].getDisplayName();
        
                // getKeyText yields a readable key name, such as "Enter", instead of the numeric
                // key code.
                String pressedKey = KeyEvent.getKeyText(e.getKeyCode());
                LogUtil.logMsg(selectedNode + " in myBtv.press: is being pressed by the " + pressedKey + " key!");
            }
    
            @Override
            public void keyReleased(KeyEvent e)
            {
                ExplorerManager mgr = ExplorerManager.find(myBTV.this);
                String selectedNode = mgr.getSelectedNodes()[0].getDisplayName();
        
                String pressedKey = KeyEvent.getKeyText(e.getKeyCode());
                LogUtil.logMsg(selectedNode + " in myBtv.release: is being pressed by the " + pressedKey + " key!");
            }
        
        });
    }
    
    private void checkFindableGlyph()
    {
        ExplorerManager mgr = ExplorerManager.find(this);
        Node[] selectedNodes = mgr.getSelectedNodes();
        
        // With an empty selection nothing is located; with several nodes selected, only the first
        // is used.
        if (selectedNodes.length > 0)
        {
            Node selectedNode = selectedNodes[0];
            
            // The domain object comes from the CollectorIdf in the node's lookup and is cast to
            // match the node type. A table's glyph is located by getDotNote, while notes and zones
            // use getQN.
            if (selectedNode instanceof TableNbNode)
            {
                TableNbNode tblNode = (TableNbNode) selectedNode;
                CollectorIdf collIdf = tblNode.getLookup().lookup(CollectorIdf.class);
                Table tbl = (Table) collIdf.getIdentifiable();
                
                GlyphLocateMgr.getInstance().locateGlyph(tbl.getDotNote());
            }
            if (selectedNode instanceof NoteNbNode)
            {
                NoteNbNode node = (NoteNbNode) selectedNode;
                CollectorIdf collIdf = node.getLookup().lookup(CollectorIdf.class);
                Note note = (Note) collIdf.getIdentifiable();
                
                GlyphLocateMgr.getInstance().locateGlyph(note.getQN());
            }
            if (selectedNode instanceof ZoneNbNode)
            {
                ZoneNbNode node = (ZoneNbNode) selectedNode;
                CollectorIdf collIdf = node.getLookup().lookup(CollectorIdf.class);
                Zone zone = (Zone) collIdf.getIdentifiable();
                
                GlyphLocateMgr.getInstance().locateGlyph(zone.getQN());
            }
        }
    }
}
