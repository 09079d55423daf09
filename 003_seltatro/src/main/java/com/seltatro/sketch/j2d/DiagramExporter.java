/*
 * Turns a diagram into a raster image and writes it to disk with ImageIO. export builds a fresh
 * DiagramDrawer with the caller's drawable orderer, gets the diagram image from it and writes that
 * image in the requested format. The format-name helpers translate the jpg and png constants into
 * display names and file extensions, and log any other name. The remaining static helpers paint a
 * background, draw a border and upscale an image.
 */
package com.seltatro.sketch.j2d;

import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.image.ImageUtil;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.j2d.draw.DiagramDrawer;
import com.seltatro.sketch.j2d.draw.IDrawableOrderer;
import com.seltatro.util.LogUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public final class DiagramExporter {
    private DiagramDrawer diagramDrawer;

    public static final int BUFFER_MARGIN = 35;
    public static final String JPEG_FORMAT = "jpg";
    public static final String PNG_FORMAT = "png";

    public static void export(Diagram diagram, IDrawableOrderer drawableOrderer, String formatName, File file) throws Exception {
        RenderedImage image = getRenderedImage(diagram, drawableOrderer);
        // When ImageIO has no writer for formatName, it writes nothing and returns false without
        // throwing.
        ImageIO.write(image, formatName, file);
        // Dropping the reference and requesting garbage collection lets the possibly large image
        // be reclaimed right after writing, though System.gc is only a request.
        image = null;
        System.gc();
        System.gc();
    }

    public static RenderedImage getRenderedImage(Diagram diagram, IDrawableOrderer drawableOrderer) {
        // A new drawer is made on each call, so no drawing state carries over between exports.
        DiagramDrawer diagramDrawer = new DiagramDrawer(drawableOrderer);
        return(diagramDrawer.getDiagramImage(diagram));
    }

    private static BufferedImage getHiResImage(BufferedImage bufImg) {
        int res_w = 300;
        int res_h = 300;
        double w = bufImg.getWidth();
        double h = bufImg.getHeight();
        // Scales from 72 to 300 dots per inch, so a 720 by 360 image becomes 3000 by 1500.
        double newW = w * res_w / 72.0;
        double newH = h * res_h / 72.0;

        BufferedImage bigImg = GuiHelper.getBufferedImage((int)newW, (int)newH, true);
        Graphics2D bigGfx = (Graphics2D) bigImg.getGraphics();
        bigGfx.drawImage(bufImg, 0, 0, (int)newW, (int)newH, null);
        return(bigImg);
    }

    public static void setBackColor(Graphics2D g2, Color color, Rectangle2D bounds) {
        // The previous paint is restored after the fill, leaving the caller's graphics state
        // unchanged.
        Paint oldPaint = g2.getPaint();
        g2.setPaint(color);
        g2.fill(bounds);
        g2.setPaint(oldPaint);
    }

    private static void drawBorder(Graphics2D g2, Rectangle2D bounds) {
        // draw3DRect covers width plus one pixel, so one is subtracted to keep the border inside
        // the bounds: 100-wide bounds draw from x to x + 99.
        g2.draw3DRect((int) bounds.getX(),
                (int) bounds.getY(),
                (int) bounds.getWidth() - 1,
                (int) bounds.getHeight() - 1,
                true);
    }

    public static String mapToFileUseName(String formatName) {
        String fileUseName = "";
        if(formatName.equals(JPEG_FORMAT)) {
            fileUseName = "JPEG";
        } else if(formatName.equals(PNG_FORMAT)) {
            fileUseName = "PNG";
        } else {
            // An unknown name is logged and yields an empty string rather than an exception;
            // getFileExtension behaves the same way.
            LogUtil.logErr("DiagramExporter: FileUseName Unknown formatName: " + formatName);
        }
        return(fileUseName);
    }

    public static String getFileExtension(String formatName) {
        String extension = "";
        // For the two known formats, the extension is the format name itself.
        if(formatName.equals(JPEG_FORMAT)) {
            extension = JPEG_FORMAT;
        } else if(formatName.equals(PNG_FORMAT)) {
            extension = PNG_FORMAT;
        } else {
            LogUtil.logErr("DiagramExporter: Extension Unknown formatName: " + formatName);
        }
        return(extension);
    }

    public static void writeImageToFile(ImageIcon image, File file, int width, int height) throws Exception {
        BufferedImage bufImg = ImageUtil.toBufferedImage(image.getImage());
        // The image is always written as PNG, whatever the file's extension.
        ImageIO.write(bufImg, PNG_FORMAT, file);
    }
}
