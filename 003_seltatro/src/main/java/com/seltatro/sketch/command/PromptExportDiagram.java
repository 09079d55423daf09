/*
 * Asks the user for a target file with a save dialog and then runs ExportDiagram on it. This
 * command is the interactive front, and ExportDiagram does the actual writing. The default file
 * comes from the file-use manager for this format and diagram when a manager is given; otherwise
 * it is a file named after the diagram. The display text is supplied by the caller, and undo is
 * empty.
 */
package com.seltatro.sketch.command;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.j2d.DiagramExporter;
import com.seltatro.sketch.j2d.draw.IDrawableOrderer;
import com.seltatro.util.ResMgr;

import java.io.File;

import javax.swing.JFileChooser;

public final class PromptExportDiagram extends Command
{
    private Diagram diagram_;
    private IFileUseMgr fileUseMgr_;
    private String formatName_;
    private File file_;
    private String name_;
    private final IDrawableOrderer drawableOrderer;
    
    public PromptExportDiagram(Diagram diagram, IDrawableOrderer drawableOrderer, String formatName,
                               IFileUseMgr fileUseMgr, String displayText)
    {
        diagram_ = diagram;
        formatName_ = formatName;
        fileUseMgr_ = fileUseMgr;
        name_ = displayText;
        this.drawableOrderer = drawableOrderer;
        
        setProps();
    }
    
    @Override
    public Command duplicate()
    {
        Command cmdNew = new PromptExportDiagram(diagram_, drawableOrderer, formatName_, fileUseMgr_, name_);
        cloneCommon(cmdNew);
        return (cmdNew);
    }
    
    protected void undo()
    {
    }
    
    protected void execute()
    {
        String fileUseName = DiagramExporter.mapToFileUseName(formatName_);
        // With no manager and a diagram named "Sales", the default is File("Sales"), and no
        // extension is added.
        File defaultFile = fileUseMgr_ != null ? fileUseMgr_.getDefaultFile(fileUseName, diagram_) :
                           new File(diagram_.getName());
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(ResMgr.getRes("image.export.label"));
        chooser.setSelectedFile(defaultFile);
        
        // The dialog is parented to the application's default parent and blocks until the user
        // closes it.
        int state = chooser.showSaveDialog(GuiMessageHelper.getDefaultParent());
        
        File file = chooser.getSelectedFile();
        
        // Only an approved dialog with a chosen file leads to an export; cancelling or closing the
        // dialog exports nothing.
        if (file != null && state == JFileChooser.APPROVE_OPTION)
        {
            // The format is passed on unchecked, so an unsupported format surfaces only here,
            // after the user has already picked a file.
            Command exportCmd = new ExportDiagram(diagram_, drawableOrderer, formatName_, file, fileUseMgr_);
            exportCmd.actionPerformed(null);
        }
    }
    
    protected void setProps()
    {
        String display = getDoPrefix() + name_;
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
        putValue(SMALL_ICON, Icons.DIAGRAM);
    }
}
