/*
 * Writes a diagram to a jpg or png image through DiagramExporter, using the given orderer for
 * drawables. If a file-use manager is present, the file is then recorded as recently used. The
 * constructor picks a localized display name from the format and passes any other format to
 * StrHelper.throwProgExcept. setName must run before setProps, because the display text uses
 * name_. Undo does nothing, and export errors are shown in a dialog rather than propagated.
 */
package com.seltatro.sketch.command;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.j2d.DiagramExporter;
import com.seltatro.sketch.j2d.draw.IDrawableOrderer;
import com.seltatro.util.ResMgr;

import java.io.File;

public final class ExportDiagram extends Command
{
    private Diagram diagram_;
    private IFileUseMgr fileUseMgr_;
    private String formatName_;
    private File file_;
    private String name_;
    private IDrawableOrderer drawableOrderer;
    
    public ExportDiagram(Diagram diagram, IDrawableOrderer drawableOrderer, String formatName, File file,
                         IFileUseMgr fileUseMgr)
    {
        diagram_ = diagram;
        formatName_ = formatName;
        file_ = file;
        fileUseMgr_ = fileUseMgr;
        this.drawableOrderer = drawableOrderer;
        
        setName();
        setProps();
    }
    
    private void setName()
    {
        // Matching is exact and case-sensitive: only "jpg" and "png" are accepted, so "JPG" or
        // "jpeg" reach the last branch.
        if (formatName_.equals("jpg"))
        {
            name_ = ResMgr.getRes("image.export.jpeg.label");
        }
        else if (formatName_.equals("png"))
        {
            name_ = ResMgr.getRes("image.export.png.label");
        }
        else
        {
            StrHelper.throwProgExcept("Unknown formatName: " + formatName_);
        }
    }
    
    @Override
    public Command duplicate()
    {
        Command cmdNew = new ExportDiagram(diagram_, drawableOrderer, formatName_, file_, fileUseMgr_);
        cloneCommon(cmdNew);
        return (cmdNew);
    }
    
    protected void undo()
    {
    }
    
    protected void execute()
    {
        try
        {
            DiagramExporter.export(diagram_, drawableOrderer, formatName_, file_);
            
            if (fileUseMgr_ != null)
            {
                String fileUseName = DiagramExporter.mapToFileUseName(formatName_);
                // The recent-file entry is keyed by the file-use name mapped from the format, for
                // example the one DiagramExporter gives for "png".
                fileUseMgr_.addRecentFile(fileUseName, new File(file_.getPath()), true);
            }
        }
        catch (Exception e)
        {
            // Any exception from the export or from recording the file is shown with no parent
            // window and is not rethrown.
            GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
        }
    }
    
    protected void setProps()
    {
        // The same text serves as the name and as both descriptions.
        String display = getDoPrefix() + name_;
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
    }
}
