/*
 * Defines a deprecated undoable command that swaps a diagram's render configuration and diagram
 * properties between an old pair and a new pair. The public constructor captures the diagram's
 * current pair as the old values and leaves the new pair null. Redo writes the new pair to the
 * diagram, undo writes the old pair back, and the do state is routed to showDlg. duplicate
 * rebuilds the command from all five stored references.
 */
package com.seltatro.obdadex.fx.command.props;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.xml.DiagramProps;

import javafx.scene.input.KeyCode;


@Deprecated
public class UpdateDiagramSettings extends Command{
        //constructors
        public UpdateDiagramSettings(final Diagram diagram){
                init(diagram, diagram.getRenderConfig(), diagram.getDiagramProps(), null, null);
                // init already ends with buildObject, so this call rebuilds the same label and
                // properties a second time.
                buildObject();
        }

        private UpdateDiagramSettings(final Diagram diagram, final RenderConfig oldRc, final DiagramProps oldProps, final RenderConfig newRc, final DiagramProps newProps){
                init(diagram, oldRc, oldProps, newRc, newProps);
        }

        private void init(final Diagram diagram, final RenderConfig oldRc, final DiagramProps oldProps, final RenderConfig newRc, final DiagramProps newProps){
                diagram_ = diagram;
                newRc_ = newRc;
                newProps_ = newProps;
                oldRc_ = oldRc;
                oldProps_ = oldProps;
                buildObject();
        }

        private void buildObject(){
                // The label reads the diagram's name once, at construction, and feeds only the two
                // descriptions in setProps.
                cmdName_ = "Update Diagram Setting: " + diagram_.getName();
                setProps();
        }

        //overridden
        @Override
        public void execute(){
                // Only the do and redo states take action; in any other state execute leaves the
                // diagram as it is.
                if(getState() == getStateDo())showDlg();
                else if(getState() == getStateRedo()){
                        // Redo writes both settings together, mirroring undo, which restores the
                        // same two values as a pair.
                        diagram_.setRenderConfig(newRc_);
                        diagram_.setDiagramProps(newProps_);
                }
        }

        private void showDlg(){
        }


        @Override
        protected void undo(){
                // Restores the references captured at construction; for the public constructor
                // these are whatever the diagram's getters returned at that time.
                diagram_.setRenderConfig(oldRc_);
                diagram_.setDiagramProps(oldProps_);
        }


       @Override
        public Command duplicate(){
                final Command cmdNew = new UpdateDiagramSettings(diagram_, oldRc_, oldProps_, newRc_, newProps_);
                    cloneCommon(cmdNew);
                 return cmdNew;
         }


       @Override
        protected void setProps(){
                 final String display = getDoPrefix() + cmdName_;
                // NAME stays fixed, while the descriptions carry the prefixed label for this
                // diagram.
                putValue(NAME, "Diagram Properties");
                putValue(SHORT_DESCRIPTION, display);
                putValue(LONG_DESCRIPTION, display);
                putValue(SMALL_ICON, "PROPS");
                putValue(MNEMONIC_KEY, KeyCode.P);
        }


        //members

        private Diagram diagram_;
        /**
         * Applied on redo; null for a command built by the public constructor until something
         * assigns it.
         */
        private RenderConfig newRc_;
        private DiagramProps newProps_;
        private RenderConfig oldRc_; //restored on undo.
        private DiagramProps oldProps_; //restored on undo.
        private String cmdName_;
}
