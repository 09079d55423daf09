/*
 * Writes an Empty Diagram notice with instructions onto a JavaFX pane as light grey italic text
 * nodes, and removes them on request. drawWatermark remembers the pane and records every text node
 * it adds. clear removes those recorded nodes from that pane, and isDrawn reports which of the two
 * ran last.
 */
package com.seltatro.obdadex.fx.drawer;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.javafx.utils.FxUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Watermark displayed when the diagram is empty.
 */
public class WatermarkDrawer {

    private Pane pane;
    private boolean isDrawn; // will be true when watermark is drawn
    private List<Text> texts = new ArrayList<>();

    public void drawWatermark(Pane pane) {
        this.pane = pane;
        int y = 150;
        drawText(pane, "Empty Diagram", 32, 300, y);

        int yInc = 50;
        // The title sits at y 150, then a two-step gap: the instruction lines sit at y 250, 300,
        // 350 and 400, all at x 150.
        y=y+2*yInc;
        int x = 150;
        drawText(pane, "To add table glyphs to this diagram, either:", 24, x, y);
        y=y+yInc;
        drawText(pane, "Right click on this panel and select 'Add Table'", 24, x, y);
        y=y+yInc;
        drawText(pane, "Or", 24, x, y);
        y=y+yInc;
        drawText(pane, "Drag and drop table nodes from the 'Tables' tree folder onto this panel", 24, x, y);

        isDrawn = true;
    }

    /**
     * Clear the watermark from the pane.
     */
    public void clear() {
        // Removes only the recorded nodes, from the pane remembered by the last drawWatermark
        // call.
        texts.forEach(text -> pane.getChildren().remove(text));
        isDrawn = false;
    }

    public boolean isDrawn() {
        return isDrawn;
    }

    private void drawText(Pane pane, String str, int fontSize, int x, int y) {
        Text text = new Text();
        text.setText(str);
        text.setFont(Font.font ("verdana", FontWeight.NORMAL, FontPosture.ITALIC, fontSize));
        text.setX(x);
        text.setY(y);
        text.setFill(FxUtils.getFxColor(Colors.LIGHT_GRAY));
        pane.getChildren().add(text);
        texts.add(text);
    }
}
