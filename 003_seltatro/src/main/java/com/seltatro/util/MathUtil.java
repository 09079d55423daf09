package com.seltatro.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;

public final class MathUtil
{

public static final long BYTES_PER_MB = 1024 * 1024;
/**
 * 86,400,000 fits in an int. Dividing a long by it still promotes to long arithmetic.
 */
public static final int MILLI_SEC_PER_DAY = 24 * 60 * 60 * 1000;
public static final double DOUBLE_EPSILON = 0.000001;


public static Integer dup(Integer intObj){
    // A null input returns null, and anything else returns a separate Integer object.
    Integer newInt = (intObj != null) ? new Integer(intObj.intValue()) : null;
    return newInt;
}

/**
 * dupRect() creates a new independent Rectangle2D with the same coordinates as the input.
 */
public static Rectangle2D dupRect(Rectangle2D rect){
    return (rect != null) ?
        new Rectangle2D.Double(  rect.getX(), rect.getY(),
                                 rect.getWidth(), rect.getHeight() ) : null;

}

public static int round(final double d)
{
    long l = Math.round(d);
    // Narrowing a long to an int keeps the low 32 bits, so values beyond the int range wrap
    // instead of clamping.
    int i = (int) l;
    return i;
}


/**
 * doubleEquals
 *
 * Compares doubles using an epsilon value (DOUBLE_EPSILON), since binary
 * floating point values rarely compare exactly equal.
 */

public static boolean doubleEquals(double doubleA, double doubleB){
    // The tolerance is absolute, not relative. Two values of 1e9 that differ by 1e-5 still count
    // as unequal.
    if(Math.abs( doubleA - doubleB ) < DOUBLE_EPSILON)
        return true;
    return false;
}

public static Point getRectCenter(Rectangle rect){
    // The center is truncated toward zero, so a rectangle at 0,0 with width 3 gives x = 1.
    Point pt = new Point((int) rect.getCenterX(), (int) rect.getCenterY());
    return pt;
}

public static int getDaysElapsed(Calendar calA, Calendar calB){
    long msB = calB.getTimeInMillis();
    long msA = calA.getTimeInMillis();
    long msElapsed = msB - msA;
    // Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1. A
    // day with a daylight-saving shift is 23 or 25 hours long, which can move the result by one.
    int daysElapsed = (int) (msElapsed / MILLI_SEC_PER_DAY);
    return daysElapsed;
}

public static Rectangle getMixMaxRect(Rectangle rectA, Rectangle rectB){

    // Casting truncates each edge before the subtraction. Rectangle edges are ints, so nothing is
    // lost here.
    int minX  = (int) Math.min(rectA.getMinX(), rectB.getMinX() );
    int minY  = (int) Math.min(rectA.getMinY(), rectB.getMinY() );
    int maxX  = (int) Math.max(rectA.getMaxX(), rectB.getMaxX() );
    int maxY  = (int) Math.max(rectA.getMaxY(), rectB.getMaxY() );
    int width = maxX - minX;
    int height= maxY - minY;

    return new Rectangle( minX, minY, width, height );
}

/**
 * isEquivalent()
 * Return true if two things are equal (or both null).
 */
public static boolean isEquivalent( Object objA, Object objB ){
    // 1) Handle the case where one of the input objs is null.
    //    If both obj are null, we have two identical objs.
    //    If only one is null, they are not equivalent.
    if( objA == null && objB == null )
        return true;
    if( objA == null && objB != null )
        return false;
    if( objA != null && objB == null )
        return false;

    // 2) Ok, both objs are non-null, so just pass it off to Java equals().
    if( objA.equals( objB ) )
        return true;
    return false;
}

public static int getVertLineLength(Line2D line){
    double lenDbl = Math.abs(line.getY2() - line.getY1());
    // Truncation drops the fraction, so a length of 2.9 becomes 2.
    int len = (int) lenDbl; // no need to actually round here.
    return len;
}

public static int getHorzLineLength(Line2D line){
    double lenDbl = Math.abs(line.getX2() - line.getX1());
    int len = (int) lenDbl; // no need to round again.
    return len;
}

/**
 * compareNullables()
 *
 * @returns int
 *   -1 if left is null  and right is non-null
 *    1 if left is non-null and right is null
 *    0 if both args null, or the args are of different classes or not Comparable
 *    otherwise the result of compareTo()
 */

public static int compareNullables(Object objA, Object objB){

    // 1) Both null.
    if(objA == null && objB == null){ return 0; }

    // 2) A is null but B is not null.
    if(objA == null && objB != null){ return -1; }

    // 3) B is null but A is not null.
    if(objA != null && objB == null){ return 1; }

    // 4) Now we know neither A nor B is null.
    //  If the types don't match, just return equivalent.
    if(objB.getClass().equals(objA.getClass()) == false){
        return 0;
    }

    // 5) Both objs must be Comparable.
    if(objA instanceof Comparable == false){
       return 0; // invalid comparison.
    }

    if(objB instanceof Comparable == false){
        return 0; // invalid comparison.
    }

    // If we got thus far, then we have objA and objB both the same
    // class, and we know the class has the capability to do comparisons.
    // Time to cast the objs based on the Comparable interface and then
    // compare their relative order.
    Comparable compA = (Comparable)objA;
    Comparable compB = (Comparable)objB;
    // Same-class and Comparable checks above keep this raw call from throwing ClassCastException.
    // Objects of different classes are reported as equal and never reach it.
    return compA.compareTo(objB);
}


public static int compareNulls2(Object objA, Object objB){

    // Nulls sort last here, the opposite of compareNullables, which puts them first.
    if(objA != null && objB == null){
        // Returning -1 when B is null and A is non-null sorts
        // non-null items before null items.
        return -1;
    }

    if(objA == null && objB != null){
        return 1;
    }

    return 0;
}


/**
 * translate()
 * Create a new point that is the indicated point offset by dx, dy integral amounts.
 */
public static Point translate( Point pt, int dx, int dy ){

    return new Point( pt.x + dx, pt.y + dy );
}

/**
 * getOrigin()
 * Handy function for easily converting the upper left coord
 * into a point.
 */
public static Point getOrigin( Rectangle2D rect2D ){
    return new Point( (int) rect2D.getX(), (int) rect2D.getY() );
}

public static void checkGc(){
    // 1) Request a garbage collection.
    Runtime rt = Runtime.getRuntime();
    rt.gc();
    System.out.println("MathUtil.gc()");
}

}
