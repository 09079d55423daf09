/*
 * Tree node that stands for one Diagram in a Swing tree, named after the diagram and carrying a
 * collector and an optional property panel that also serves as its edit panel.
 */
package com.seltatro.sketch.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.sketch.core.Diagram;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class DiagramNode extends AbstractBasicTreeNode {

    private Collector collector_;
    private JPanel propertyPanel_;

    public DiagramNode(Diagram diagram, Collector collector) {
        super();
        // diagram_ has to be assigned before setUserObject and setName read it.
        diagram_ = diagram;
        collector_ = collector;
        setUserObject(diagram_);
        setName(diagram_.getName());
        addChildNodes();
    }

    public void setPropertyPanel(JPanel propertyPanel) {
        propertyPanel_ = propertyPanel;
    }

    public JPanel getPropertyPanel() {
        return propertyPanel_;
    }

    /**
     * Returns null until setPropertyPanel has been called.
     */
    public JPanel getEditPanel() {
        return getPropertyPanel();
    }

    /**
     * Any name other than the three listed gives null; a null name throws, since equals is called
     * on it.
     */
    public ImageIcon getIcon(String name) {
        ImageIcon icon = null;
        if (name.equals("ClosedIcon")) {
            icon = Icons.CLOSE;
        } else if (name.equals("LeafIcon")) {
            icon = Icons.DIAGRAM;
        } else if (name.equals("OpenIcon")) {
            icon = Icons.OPEN;
        }
        return icon;
    }

    public Collector getCollector() {
        return collector_;
    }

    //private:

    private Diagram diagram_;
}
