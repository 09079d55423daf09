/*
 * Holds a diagram panel reference and a table layouter, which a caller may replace.
 */
package com.seltatro.obdadex.fx.diagram;

import com.seltatro.obdadex.diagram.bldr.DbTableLayoutDisp;
import com.seltatro.obdadex.diagram.bldr.ITableLayouter;

public class DbwDiagramDropListener
{
    private Object diagramPanel_;
    /**
     * Defaults to DbTableLayoutDisp until setTableLayouter replaces it.
     */
    private ITableLayouter tableLayouter = new DbTableLayoutDisp();

    /**
     * Constructor.
     * @param diagramPanel.
     */
    public DbwDiagramDropListener(Object diagramPanel)
    {
        diagramPanel_ = diagramPanel;
    }

    /**
     * @param tableLayouter the tableLayouter to set
     */
    public void setTableLayouter(ITableLayouter tableLayouter)
    {
        this.tableLayouter = tableLayouter;
    }

}
