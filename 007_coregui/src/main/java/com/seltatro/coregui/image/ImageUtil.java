package com.seltatro.coregui.image;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

/**
 * This class helps in image manipulation.
 *
 */
public final class ImageUtil {
    //********************** METHODS ************************************************    
    public static BufferedImage toBufferedImage(Image img)
    {
         // An existing BufferedImage is returned as is, not copied.
         if (img instanceof BufferedImage)
         {
             return (BufferedImage) img;
         }
    
         // This code ensures that all the pixels in the image are loaded
         img = new ImageIcon(img).getImage();
    
         // Determine if the image has transparent pixels
         boolean hasAlpha = hasAlpha(img);
    
         // Create a buffered image with a format that's compatible with the screen
         BufferedImage bimage = null;
         GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
         try
         {
             // Determine the type of transparency of the new buffered image
             int transparency = Transparency.OPAQUE;
             // A translucent target keeps partial alpha; opaque images get a cheaper format.
             if (hasAlpha == true)
             {
                 transparency = Transparency.TRANSLUCENT;
             }
    
             // Create the buffered image
             GraphicsDevice gs = ge.getDefaultScreenDevice();
             GraphicsConfiguration gc = gs.getDefaultConfiguration();
             // A screen-compatible image draws faster on that device.
             bimage = gc.createCompatibleImage(
                 img.getWidth(null), img.getHeight(null), transparency);
         }
         catch (HeadlessException e)
         {
             // The system does not have a screen
             System.out.println("ImageUtil.Error: " + e.getMessage());
         }
    
         // Reached when no screen is available (headless), so a plain image in the default color
         // model is built instead.
         if (bimage == null)
         {
             // Create a buffered image using the default color model
             int type = BufferedImage.TYPE_INT_RGB;
             if (hasAlpha == true)
             {
                 type = BufferedImage.TYPE_INT_ARGB;
             }
             bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), type);
         }
    
         // Copy image to buffered image
         Graphics g = bimage.createGraphics();
    
         // Paint the image onto the buffered image
         g.drawImage(img, 0, 0, null);
         // Releases the graphics resources; the copy is complete after drawImage.
         g.dispose();
    
         return bimage;
    }
    //-------------------------------------------------------------
    public static boolean hasAlpha(Image image)
    {
         // If buffered image, the color model is readily available
         if (image instanceof BufferedImage)
         {
             BufferedImage bimage = (BufferedImage) image;
             // A BufferedImage exposes its color model directly, so no pixel grab is needed.
             return bimage.getColorModel().hasAlpha();
         }
    
         // Use a pixel grabber to retrieve the image's color model;
         // grabbing a single pixel is usually sufficient
         PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
         try
         {
             // If grabbing is interrupted the color model may be null and the next line then
             // throws.
             pg.grabPixels();
         }
         catch (InterruptedException e)
         {
             System.out.println("ImageUtil.Error: " + e.getMessage());
         }
    
         // Get the image's color model
         ColorModel cm = pg.getColorModel();
         return cm.hasAlpha();
    }
}
