/*
 * Defines an undoable command that labels itself "Add " plus the display name that the diagram's
 * collector gives for a map name. It publishes that label, a null icon and the N key as its action
 * properties. The public constructor starts in the do state with no identifiable. duplicate builds
 * a copy around the stored identifiable in the undo state; the copy takes its map name from that
 * identifiable when one is present.
 */
package com.seltatro.obdadex.fx.command.glyph;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.input.KeyCode;

public final class AddDiagramIdfCmd extends Command{

	//constructors
                  public AddDiagramIdfCmd(final Diagram diagram, final String mapNm){
	                 // The delegated constructor already runs init while mapNm_ is still null, so
	                 // the label it builds there is based on a null map name.
	                 this(diagram, null, getStateDo());
	                         mapNm_ = mapNm;
	                 // Runs init a second time so that name_ and the action properties are rebuilt
	                 // from the map name stored on the line above.
	                 init();
	        }

	        private AddDiagramIdfCmd(final Diagram diagram, final Identifiable idf, final int state){
                         diagram_ = diagram;
                         addedIdf_ = idf;
                        // The map name is taken from the identifiable only when one is given;
                        // otherwise mapNm_ keeps whatever the caller sets after this returns.
                        if(idf != null)mapNm_ = idf.getMapName();

                        setState(state);
                         init();
        }

        private void init(){
	                 final String displayNm = diagram_.getDiagramCollector().getDisplayName(mapNm_);
	                 name_ = "Add " + displayNm;
	                 setProps();
	         }

       public void setOrigin(final Point pt){
                 origin_ = pt;
        }

	//overridden
	        @Override
	        public Command duplicate(){
	                 // The copy keeps the same diagram and identifiable but starts in the undo
	                 // state, and it goes through cloneCommon before being returned.
	                 final Command cmdNew = new AddDiagramIdfCmd(diagram_, addedIdf_, getStateUndo());
	                    cloneCommon(cmdNew);
	                 return cmdNew;
	         }

        @Override
        public void execute(){ }


       @Override
        protected void setProps(){
                 // The display text is the base class's do prefix followed by name_, so init must
                 // set name_ before this runs.
                 final String display = getDoPrefix() + name_;

                putValue(NAME, display);
                putValue(SHORT_DESCRIPTION, display);
                putValue(LONG_DESCRIPTION, display);
                putValue(SMALL_ICON, getIcon());
                putValue("MNEMONIC_KEY", KeyCode.N);
        }

       @Override
        protected void undo(){     }


       private DataEditor getDataEditor(){
                return null;
        }

	        private Object getIcon(){
                return null;
        }



//members
        private Diagram diagram_;
        private String mapNm_;
        private String name_;
        private Identifiable addedIdf_ = null;
        /**
         * Stays at (0, 0) until setOrigin replaces it.
         */
        private Point origin_ = new Point(0, 0);
}
