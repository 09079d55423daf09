/*
 * A command labelled with the do prefix plus the diagram's name, using the DIAGRAM icon. It stores
 * the diagram and the table it is built for.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.sketch.core.Diagram;

public class LocateInDiagram extends Command {
	private Diagram diagram_;
        private Table tbl_;
        private String cmdName_;

	/**
	 * diagram must be non-null, because buildObject reads its name straight away.
	 */
	public LocateInDiagram(Object diagramPropertyPanel, Diagram diagram, Table tbl) {
             diagram_ = diagram;
             tbl_ = tbl;
             buildObject();
	}

        private void buildObject() {
             // cmdName_ has to be set before setProps runs, because setProps builds the label from
             // it.
             cmdName_ = diagram_.getName();
             setProps();
        }

	@Override
        public void execute() {
             
        }
  
        @Override
        protected void undo() {
          
        }

	@Override
	public Command duplicate() {
                return null;
	}

	@Override
	protected void setProps() {
		String prefix = getDoPrefix();
		String display = prefix + cmdName_;
                putValue(SMALL_ICON, "DIAGRAM");
                putValue(NAME, display);
                putValue(SHORT_DESCRIPTION, display);
                putValue(LONG_DESCRIPTION, display);
	}
}
