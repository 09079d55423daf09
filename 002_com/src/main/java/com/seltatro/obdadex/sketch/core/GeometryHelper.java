package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Ellipse;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;

import java.util.ArrayList;
import java.util.Iterator;

public final class GeometryHelper {

    public static Point getCenterPoint(Rectangle rect){
        return new Point(rect.getCenterX(), rect.getCenterY());
    }

    public static Point getOrigin(Rectangle rect){
        return new Point(rect.getX(), rect.getY());
    }

    /** 
     * @param rectA
     * @param rectB
     * @return distance between the centers of rectA and rectB
     */
    public static int getDistance(Rectangle rectA, Rectangle rectB){
        // Centers are compared rather than origins, so rects of different sizes are measured from
        // their middles.
        Point centerA = GeometryHelper.getCenterPoint(rectA);
        Point centerB = GeometryHelper.getCenterPoint(rectB);
        return centerA.distance(centerB);
    }

    public static Rectangle getMaxBounds(Rectangle rectA, Rectangle rectB){
        double minX = rectA.getMinX() < rectB.getMinX() ? rectA.getMinX() : rectB.getMinX();
        double minY = rectA.getMinY() < rectB.getMinY() ? rectA.getMinY() : rectB.getMinY();
        double maxX = rectA.getMaxX() > rectB.getMaxX() ? rectA.getMaxX() : rectB.getMaxX();
        double maxY = rectA.getMaxY() > rectB.getMaxY() ? rectA.getMaxY() : rectB.getMaxY();

        // The result is the smallest rectangle covering both inputs, for example (0,0,10,10) and
        // (5,5,10,10) give (0,0,15,15).
        return new Rectangle(minX, minY, maxX-minX, maxY-minY);
    }

    public static boolean isRectNorth(Rectangle rectA, Rectangle rectB){
        // Screen Y grows downward, so a smaller center Y means B is above A; equal centers count
        // as north, and the same goes for west.
        boolean b = rectB.getCenterY() <= rectA.getCenterY();
        return b;
    }

    public static boolean isRectWest(Rectangle rectA, Rectangle rectB){
        return rectB.getCenterX() <= rectA.getCenterX();
    }

    public static Rectangle getRectFromPoints(Point ptA, Point ptB){
        return Rectangle.buildFrom(ptA, ptB);
    }

    public static Rectangle cloneRectangle(Rectangle rect){
        return rect.clone();
    }

    public static boolean isRectSame(Rectangle rect, Point pt, long width, long height){
        return isRectSame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), pt, width, height);
    }

    public static boolean isRectSame(RoundedRectangle rect, Point pt, long width, long height){
        return isRectSame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), pt, width, height);
    }

    public static boolean isRectSame(RoundedRectangle oldRect, RoundedRectangle newRect){
        // Two rects count as equal when x, y, width and height each round to the same long; the
        // corner radius is not compared.
        if(Math.round(oldRect.getX())!= Math.round(newRect.getX()))
            return false;
        if(Math.round(oldRect.getY())!= Math.round(newRect.getY()))
            return false;
        if(Math.round(oldRect.getWidth())!= Math.round(newRect.getWidth()))
            return false;
        if(Math.round(oldRect.getHeight())!= Math.round(newRect.getHeight()))
            return false;

        return true;
    }

    /** 
     * @param rectX
     * @param rectY
     * @param rectW
     * @param rectH
     * @param pt
     * @param width
     * @param height
     * @return true if rect with given values is same as Point/Width/Height
     */
    public static boolean isRectSame(double rectX, double rectY, double rectW, double rectH, Point pt, long width, long height){
        // Each double is rounded to the nearest whole pixel before comparing, so 99.6 matches 100
        // but 99.4 does not.
        if(width!= Math.round(rectW)){
            return false;
        }
        if(height!= Math.round(rectH)){
            return false;
        }
        if(pt.getX()!= Math.round(rectX)){
            return false;
        }
        if(pt.getY()!= Math.round(rectY)){
            return false;
        }
        return true;
    }

    public static Point add(Point pA, Point pB){
        return move(pA, pB.getX(), pB.getY());
    }

    public static Point move(Point p, double deltaX, double deltaY){
        return new Point(p.getX() + deltaX, p.getY() + deltaY);
    }

    public static Line move(Line line, double deltaX, double deltaY){
        return new Line((line.getX1() + deltaX), (line.getY1() + deltaY), (line.getX2()  + deltaX), (line.getY2() + deltaY));
    }

    public static RoundedRectangle move(RoundedRectangle rect, Point delta){
        return new RoundedRectangle((rect.getX() + delta.getX()), (rect.getY() + delta.getY()), rect.getWidth(), rect.getHeight(), rect.getRadius());
    }

    public static Rectangle move(Rectangle rect, Point delta){
        return new Rectangle((rect.getX() + delta.getX()), (rect.getY() + delta.getY()), rect.getWidth(), rect.getHeight());
    }

    public static int getArcRadius(Arc arc){
        return arc.getRadius();
    }

    /**
     * rotates p in a coordinate system whose Y axis points down,
     * by flipping Y before and after the rotation
     */
    public static Point rotatePointJ2D(Point p, double degrees){
        // Normalizing first lets callers pass -360 to 360, since rotatePoint rejects negative
        // angles; anything outside that range still throws.
        degrees = normalizeAngle(degrees);
        Point pt = rotatePoint(new Point(p.getX(), -p.getY()), degrees);
        return new Point(pt.getX(), -pt.getY());
    }

    public static double getAngleJ2D(Point ptA, Point ptB){
        // Negating both Y values measures the angle as if Y pointed up, so a point straight above
        // ptA on screen gives 90 and one straight below gives -90; the range is -180 to 180.
        double radians = Math.atan2(-ptB.getY() - -ptA.getY(), ptB.getX() - ptA.getX());
        return Math.toDegrees(radians);
    }

    public static String getLineStr(Line line){
        return "x1=" + line.getX1() + ", y1=" + line.getY1() + ", x2=" + line.getX2() + ", y2=" + line.getY2();
    }

    /** 
     * @param line
     * @param extension
     * @return line that is longer by extension at each end, in the direction away from the other point
     * WARNING: will not work if the line is 0 length
     */
    public static Line extendLine(Line line, double extension){
        Point p1 = line.getP1();
        Point p2 = line.getP2();

        double length = p1.distance(p2);

        // Each end moves by extension along the unit vector pointing away from the other end; a
        // zero length divides by zero and gives NaN coordinates.
        double p3x = p1.getX() + ((p1.getX() - p2.getX()) / length) * (extension);
        double p3y = p1.getY() + ((p1.getY() - p2.getY()) / length) * (extension);

        double p4x = p2.getX() + ((p2.getX() - p1.getX()) / length) * (extension);
        double p4y = p2.getY() + ((p2.getY() - p1.getY()) / length) * (extension);

        return new Line(p3x, p3y, p4x, p4y);
    }


    
    /**
     * @return true if the line is horizontal (+- 0.5D pixels) 
     */
    @Deprecated
    public static boolean isLineHorizontal(Line line){
        return Math.round(line.getY1()) == Math.round(line.getY2());
    }

    /**
     * @return true if the line is vertical (+- 0.5D pixels) 
     */
    @Deprecated
    public static boolean isLineVertical(Line line){
        return Math.round(line.getX1()) == Math.round(line.getX2());
    }

    /**
     * rotate the point p by angle around 0,0
     * result keeps distance from 0,0, but
     * changes it in angle by degrees
     * @param p
     * @param degrees
     * @return point p rotated by degrees around (0, 0) origin
     * @throws IllegalArgumentException if angle outside of range 0 - 360 degrees inclusive
     */
    public static Point rotatePoint(Point p, double degrees) throws IllegalArgumentException{
        // Only 0 to 360 is accepted; callers with negative angles go through normalizeAngle first.
        if((degrees < 0.0D) || (degrees > 360.0D)){
                throw new IllegalArgumentException("Angle must be between 0 and 360, but supplied value was: " + Double.toString(degrees));
        }
        
        double x = p.getX();
        double y = p.getY();
        // The rotation is done in polar form: the distance from the origin is kept and only the
        // angle from atan2 changes.
        double hyp = p.distance(new Point(0, 0));

        double baseAngle = Math.atan2(y, x); // in radians
        double totalRadians = baseAngle + Math.toRadians(degrees);
        double cosTR = Math.cos(totalRadians);
        double newX = hyp * Math.cos(totalRadians);
        double newY = hyp * Math.sin(totalRadians);
        return new Point(newX, newY);
                
    }

    /**
     * same as rotatePoint if you supply 1 element
     * @param points
     * @param degrees
     * @return all points in the array points rotated by degrees
     * around 0,0 origin
     */
    public static ArrayList rotatePoints(ArrayList points, double degrees){
        ArrayList rotated = new ArrayList();
        for (Iterator it = points.iterator(); it.hasNext();) {
            Point p = (Point)it.next();
            rotated.add(rotatePoint(p, degrees));
        }
        return rotated;
    }

    /**
     * angles are reduced to ones whose direction is the same
     * and whose magnitude is below 360, keeping the sign
     * @param degrees
     * @return degrees reduced, eg +560 => +200
     * and -560 => -200
     */
    public static double reduceAngle(double degrees){
        // The int cast truncates toward zero, so 560 gives factor 1 and 200, and exactly 360 gives
        // 0; negatives are handled by mirroring, so -560 gives -200.
        if(degrees >= 0){
            int factor = (int)(degrees / 360.0D);
            return degrees - (factor * 360);
        }else{
            return -reduceAngle(-degrees);
        }
    }

    /** 
     * @param degrees
     * @return degrees shifted so that they are in the range from 0 to 360
     * @throws IllegalArgumentException if angle outside of range -360 - 360 degrees inclusive
     */
    public static double normalizeAngle(double degrees) throws IllegalArgumentException{
        if((degrees > 360.0D) || (degrees < -360.0D)){
                throw new IllegalArgumentException("Angle must be between -360 and 360, but supplied value was: " + Double.toString(degrees));
        }
        
        // Only a single wrap is added, so -90 becomes 270 and -360 becomes 0, while 360 is
        // returned unchanged.
        if(degrees < 0)
            return 360.0D + degrees;
        return degrees;
    }

    public static Ellipse getEllipse(Point center, double width, double height){
        // The center is moved back by half the width and height to get the top-left corner that
        // Ellipse is built from.
        Point basePoint = new Point(center.getX() - (0.5D * width), center.getY() - (0.5D * height));
        return new Ellipse(basePoint.getX(), basePoint.getY(), width, height);
    }
}
