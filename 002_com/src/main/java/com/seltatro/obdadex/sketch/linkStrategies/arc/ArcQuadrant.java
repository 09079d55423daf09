/*
 * Names the four corner quadrants an arc can turn through. Each one gives its start angle, in
 * 90-degree steps from 0, and through getOriginPt a point offset from a reference point by the
 * radius.
 */
package com.seltatro.obdadex.sketch.linkStrategies.arc;

import com.seltatro.obdadex.element.geo.Point;

public enum ArcQuadrant {

    QUAD_1 {
        // lines move down and to the left
        int getStartAngle(){
            return 0;
        }

        // With r = 3 and point (50, 20) this gives (44, 16): left by the diameter and up by r plus
        // one.
        Point getOriginPt (Point ptA, double r){
            return new Point(ptA.getX() - (r * 2), ptA.getY() - r - 1);
        }
    },
    QUAD_2 {
        // lines below and to the right
        int getStartAngle(){
            return 90;
        }

        Point getOriginPt (Point ptA, double r){
            return new Point(ptA.getX(), ptA.getY() - r - 1);
        }
    },
    QUAD_3 {
        int getStartAngle(){
            return 180;
        }

        Point getOriginPt (Point ptA, double r){
            // QUAD_3 and QUAD_4 move up by r minus one instead of r plus one.
            return new Point(ptA.getX(), ptA.getY() - r + 1);
        }
    },
    QUAD_4 {
        int getStartAngle(){
            return 270;
        }

        Point getOriginPt (Point ptA, double r){
            return new Point(ptA.getX() - (r * 2), ptA.getY() - r + 1);
        }
    };

    abstract int getStartAngle();
    abstract Point getOriginPt(Point ptA, double r);

}
