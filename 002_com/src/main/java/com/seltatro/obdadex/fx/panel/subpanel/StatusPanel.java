package com.seltatro.obdadex.fx.panel.subpanel;

import com.seltatro.obdadex.fx.sub.StatusLabel;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

/**
 * This panel is used to display multiple information status labels.
 *
 * It can also display a corner resize icon.
 *
 *
 * @see StatusLabel
 */
public final class StatusPanel extends HBox {

    private List statusLabels_;
    private Label cornerLbl_;
    private boolean useCornerIcon_;

    public StatusPanel(List statusLabels) {
        this(statusLabels, false);
    }

    /**
     * Creates the panel with the label list and corner icon
     * setting.
     *
     * @param statusLabels List, the gui labels to display.
     * @param useCornerIcon boolean, whether to draw the corner resize icon.
     */
    public StatusPanel(List statusLabels, boolean useCornerIcon) {
        useCornerIcon_ = useCornerIcon;
        // The corner variant is 2 pixels taller to make room for the extra bottom border line
        // drawn in drawXpExpShading.
        int height = useCornerIcon_ ? 22 : 20;
        Bounds bounds = FxUtils.getNodeBounds(this);
        setPrefSize(bounds.getWidth(), height);
        // Validation runs before the copy, so a bad list throws before the label list is set.
        checkInput(statusLabels);
        // The list is copied, so later changes to the caller's list cannot shift the indexes used
        // by getStatusLabel.
        statusLabels_ = new ArrayList(statusLabels);
        buildPanel();
        setCosmetics();
    }

    /**
     * Reports the zero-based index of the first offending item. Null items fail instanceof and are
     * rejected too. An empty list passes.
     */
    private void checkInput(List statusLabels) {
        int i = 0;
        for (Iterator it = statusLabels.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (!(obj instanceof StatusLabel)) {
                StrHelper.throwProgrammingException("The list must contain only StatusLabels.\nItem: " + i + " is not instance of StatusLabel!");
            }
            i++;
        }
    }

    /**
     * Paints the shading, divider lines and optional corner icon.
     *
     * @param g GraphicsContext
     */
    public void paintComponent(GraphicsContext g) {
        // Drawing order matters: the shading goes first, so dividers and the corner are painted on
        // top of it.
        drawXpExpShading(g);
        drawDividerLinesDisp(g);
        if (useCornerIcon_) {
            drawCorner(g);
        }
    }

    private void drawXpExpShading(GraphicsContext g) {
        int y = 0;
        // Four top lines at y = 0 to 3, going from darkest to lightest.
        drawBorderLine(g, 160, 160, 148, y++);
        drawBorderLine(g, 196, 194, 183, y++);
        drawBorderLine(g, 218, 215, 201, y++);
        drawBorderLine(g, 233, 231, 217, y++);
        // bottom edge.
        y = (int) getHeight() - 3;
        drawBorderLine(g, 233, 232, 218, y++);
        drawBorderLine(g, 221, 221, 220, y++);
        if (useCornerIcon_) {
            drawBorderLine(g, 196, 194, 183, y++);
        }
    }

    private void drawDividerLinesDisp(GraphicsContext g) {
        // Starts at 1, so a divider is drawn to the left of every label except the first.
        for (int i = 1; i < statusLabels_.size(); i++) {
            Label label = (Label) statusLabels_.get(i);
            drawDividerLine(g, label);
        }
        if (useCornerIcon_) {
            drawDividerLine(g, cornerLbl_);
        }
    }

    private void drawCorner(GraphicsContext g) {
        int h = (int) getHeight();
        int w = (int) getWidth();
        g.setStroke(Color.GRAY);
        // shows it is resizable.
        g.strokeLine(w - 1, h - 9, w - 9, h - 1);
        g.strokeLine(w - 1, h - 6, w - 6, h - 1);
        g.strokeLine(w - 1, h - 3, w - 3, h - 1);
        g.setStroke(Color.WHITE);
        // bottom-right shadow.
        g.strokeLine(w - 1, h - 8, w - 8, h - 1);
        g.strokeLine(w - 1, h - 5, w - 5, h - 1);
        g.strokeLine(w - 1, h - 2, w - 2, h - 1);
    }

    private void drawBorderLine(GraphicsContext g, int r, int gr, int b, int y) {
        g.setStroke(Color.rgb(r, gr, b));
        g.strokeLine(0, y, getWidth(), y);
    }

    private void drawDividerLine(GraphicsContext g, Label statusLbl) {
        Bounds bounds = FxUtils.getNodeBounds(statusLbl);
        // The divider sits 4 pixels left of the label. For example, minX 100 gives a gray line at
        // x = 96 and a white one at 97, running from y = 4 to height - 4.
        int x = (int) bounds.getMinX() - 4;
        int y = 4;
        g.setStroke(Color.GRAY);
        g.strokeLine(x, y, x, getHeight() - 4);
        x++;
        g.setStroke(Color.WHITE);
        g.strokeLine(x, y, x, getHeight() - 4);
    }

    private void buildPanel() {
        
    }

    /**
     * Returns the status label at the specified index position.
     *
     * @param index int
     * @return StatusLabel
    */
    public StatusLabel getStatusLabel(int index) {
        // An index outside the list throws IndexOutOfBoundsException. The cast holds because
        // checkInput admits only StatusLabels.
        return (StatusLabel) statusLabels_.get(index);
    }

    private void setCosmetics() {
        
    }




}
