/*
 * Asks the user for a color and applies it to a list of shapes. execute opens a color picker
 * dialog starting at blue. Unless that dialog was cancelled, it runs a SetColor command for all
 * the shapes through the shared CommandChain. The command is enabled only when the shape list is
 * non-empty, and its label is a resource string chosen by the key.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.command.core.SetColor;
import com.seltatro.obdadex.display.ActionListener;
import com.seltatro.coreclasses.display.ColorGrouping;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.fx.panel.color.UsedColorsPanel;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.util.ResMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;

public final class PromptSetColor extends Command {
    /**
     * Elements are treated as EnhancedShape, although the constructor accepts a raw List.
     */
    private List<EnhancedShape> colorables_;
    private String key_;
    private String name_;
    private List colorGroupings_;
    private IObserver observer_;

    /**
     * Static, so one picker and one list of used-color panels are shared by every instance.
     */
    private static ColorPicker chooser__ = new ColorPicker();
    private static List usedColorsPanels__ = new ArrayList();
    private CommandChain cmdChain_;

    public PromptSetColor(List colorables, String key, List colorGroupings, CommandChain cmdChain) {
        setValues(colorables, key, colorGroupings, cmdChain);
        setProps();
    }

    public void setObserver(IObserver observer) {
        observer_ = observer;
    }

    private void setValues(List colorables, String key, List colorGroupings,
            CommandChain cmdChain) {
        colorables_ = colorables;
        key_ = key;
        colorGroupings_ = colorGroupings;
        cmdChain_ = cmdChain;

        // An empty shape list disables the command, and a null list throws here.
        setEnabled(!colorables_.isEmpty());
        setName();
    }

    private void setName() {
        // Only "MainBox" and "MainText" get their own labels, the background and foreground
        // resource keys; any other key gets the unknown-type label, and a null key throws.
        if (key_.equals("MainBox")) {
            name_ = ResMgr.getCommonValue("color.back");
        }
        else if (key_.equals("MainText")) {
            name_ = ResMgr.getCommonValue("color.fore");
        }
        else {
            name_ = ResMgr.getCommonValue("color.type.unknown");
        }
    }

    @Override
    public Command duplicate() {
        // The copy shares the same lists and chain and also keeps the observer, which the
        // constructor alone would not set.
        PromptSetColor cmdNew = new PromptSetColor(colorables_, key_, colorGroupings_, cmdChain_);
        cmdNew.setObserver(observer_);
        cloneCommon(cmdNew);

        return cmdNew;
    }

    /**
     * Listener for the OK button of the color chooser
     */
    class OkListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            javafx.scene.paint.Color newColor = chooser__.getValue();
        }
    }

    @Override
    public void execute() {
        DialogResult<Color> result = DialogUtils.showColorPicker(getClass(), Colors.BLUE);
        Color newColor = result.getNewValue();

        // Any button other than CANCEL counts as accepting the chosen color.
        if (result.getButtonTypeClicked() != ButtonType.CANCEL) {
            SetColor setColor = new SetColor(colorables_, newColor);
            // SetColor runs on the global CommandChain instance, not on the chain passed to the
            // constructor.
            CommandChain.getInstance().execute(setColor);
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + name_;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

    @Override
    protected void undo() {

    }

    private void createUsedPanels() {
        int i = 0;
        for (Iterator it = colorGroupings_.iterator(); it.hasNext(); i++) {
            ColorGrouping grouping = (ColorGrouping) it.next();
            UsedColorsPanel usedPanel = new UsedColorsPanel();
            usedPanel.setTitle(grouping.getTitle());
            usedPanel.setDescText(grouping.getDesc());

            usedColorsPanels__.add(usedPanel);
        }
    }

    private void updateUsedPanels() {
        int i = 0;
        for (Iterator it = usedColorsPanels__.iterator(); it.hasNext(); i++) {
            UsedColorsPanel usedPanel = (UsedColorsPanel) it.next();
            ColorGrouping grouping = (ColorGrouping) colorGroupings_.get(i);
            usedPanel.setUsedColors(grouping.getColors());
        }
    }
}
