/*
 * Traces the outline of a shape in a bitmap pixel by pixel, where an edge pixel is a
 * non-transparent pixel with a transparent 4-neighbour. findBorder walks from a start point to the
 * nearest untraced edge pixel found by findNextPoint, widening its search window and recursing at
 * dead ends. It stores each step in borderPoints and as a 1x1 rect in the caller's Path.
 * borderPoints, lastPoint and recursiveNum persist between calls, so one instance serves one
 * trace, and the static isValidRegion(List) then judges whether the trace is long enough.
 */
package com.zalrolix.slazzer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ImagePathHelper {
    public static final int TRANSPARENCY_THRESHOLD = 255;
    /**
     * Number of dead ends in a row after which findBorder gives up and returns what it has.
     */
    public static final int RECURSIVE_THRESHOLD = 10;
    /**
     * Distance in pixels between the first and latest points above which a dead end first retries
     * from the latest point with radius 8.
     */
    public static final int PIXELS_DISTANCE_THRESHOLD = 30;

    /**
     * Visited points in trace order; findNextPoint skips any point already here, running a linear
     * contains scan for each candidate.
     */
    List<Point> borderPoints = new ArrayList<>();
    private Point  lastPoint = new Point();



    private int recursiveNum = 0;

    public ImagePathHelper() {

    }


    /**
     * True only for a non-transparent pixel with at least one transparent 4-neighbour inside the
     * bitmap. Transparent means exactly Color.TRANSPARENT (0), so a pixel with alpha 0 but other
     * bits set counts as filled. The point itself must be within bounds.
     */
    public static boolean isValidRegion(Bitmap image, Point point) {
        int colorOfPixel = image.getPixel(point.x,point.y);
        // if bitmap has transparent pixel,return;
        if(colorOfPixel == Color.TRANSPARENT) {
            return false;
        }

        return ((point.x > 0 && image.getPixel(point.x - 1,point.y) == Color.TRANSPARENT)
                ||(point.x < image.getWidth() - 1 && image.getPixel(point.x + 1,point.y) == Color.TRANSPARENT)
                ||(point.y > 0 && image.getPixel(point.x,point.y - 1) == Color.TRANSPARENT)
                ||(point.y < image.getHeight() - 1 && image.getPixel(point.x,point.y + 1) == Color.TRANSPARENT));


    }

    private static boolean isTransparent(Bitmap image, Point point) {
        int XOfPoint = point.x;
        int YOfPoint = point.y;
        int XFrom = XOfPoint - 1;
        int YFrom = YOfPoint - 1;
        int XTo = XOfPoint + 1;
        int YTo = YOfPoint + 1;

        int x1 = XFrom;
        int y1 = YFrom;
        while (x1 <= XTo) {
            y1 = YFrom;
            while (y1 <= YTo) {
                int border = TRANSPARENCY_THRESHOLD;

                if (x1 >= 0  && x1 < (image.getWidth() - 1) && y1 >= 0 && y1 < (image.getHeight() - 1)){
                    int alpha = Color.alpha(image.getPixel(x1, y1));
                    if((XOfPoint != x1 || YOfPoint != y1) && alpha < border) {
                        return  true;
                    }
                }
                y1 += 1;
            }
            x1 += 1;
        }
        return false;

    }

    private static boolean isOpaque(Bitmap image, Point point) {
        int XOfPoint = point.x;
        int YOfPoint = point.y;
        int XFrom = XOfPoint - 1;
        int YFrom = YOfPoint - 1;
        int XTo = XOfPoint + 1;
        int YTo = YOfPoint + 1;

        int x1 = XFrom;
        int y1 = YFrom;
        while (x1 <= XTo) {
            y1 = YFrom;
            while (y1 <= YTo) {
                int border = TRANSPARENCY_THRESHOLD;

                if (x1 >= 0  && x1 < (image.getWidth()) && y1 >= 0 && y1 < (image.getHeight())){
                    int alpha = Color.alpha(image.getPixel(x1, y1));
                    if((XOfPoint != x1 || YOfPoint != y1) && alpha >= border) {
                        return  true;
                    }
                }
                y1 += 1;
            }
            x1 += 1;
        }
        return false;

    }

    /**
     * direction is the search radius: 1 on normal steps, and 8 or 4 after a dead end. Each
     * accepted point is followed in the loop below, not by one more recursion level, and is
     * recorded both in the list and as a 1x1 rect in rPath. Only a dead end recurses.
     */
    public List<Point> findBorder(Path rPath, Bitmap img, Point point, int direction ) {
        int width = img.getWidth();
        int height = img.getHeight();
        // The first call seeds the trace with its start point; later calls, including recursive
        // ones, keep the list.
        if(this.borderPoints.isEmpty()) {
            this.borderPoints.add(point);
            lastPoint = point;
            rPath.addRect(point.x - 1,point.y - 1,point.x ,point.y ,Path.Direction.CCW);

        }

        // Searches the square of radius direction around point, ignoring point itself; for
        // example, radius 1 at (10, 10) covers 9 to 11 on each axis.
        Point nextPoint = findNextPoint(img,point,point.x - direction,point.x + direction, point.y - direction, point.y +  direction);

        Point firstPoint = this.borderPoints.get(0);
        Point latestPoint = this.borderPoints.get(this.borderPoints.size() -1);
        if (nextPoint == null) {
            if (recursiveNum > RECURSIVE_THRESHOLD) {
                return this.borderPoints;
            }
            // lastPoint is set alongside every add, so this holds at each dead end, and
            // recursiveNum counts the dead ends since the last found point.
            if (latestPoint.equals(lastPoint)) {
                recursiveNum++;
            }

            double d = distance(firstPoint, latestPoint);
            // Example: a start at (0, 0) and a latest point at (30, 40) are 50 apart, which is
            // over 30. The search then retries around the latest point with radius 8 before
            // retrying around point with radius 4.
            if (d > (double) PIXELS_DISTANCE_THRESHOLD) {
                findBorder(rPath, img, latestPoint, 8);
            }
            findBorder(rPath, img,point,4);
            return this.borderPoints;
        }
        else {
            // Any found point resets the dead-end count.
            recursiveNum = 0;
            // Following stops once a point lands on the outermost row or column, including the (0,
            // 0) reported for an out-of-bounds window; the list gathered so far is returned.
            while (nextPoint.x > 0 && nextPoint.x < width - 1 && nextPoint.y > 0 && nextPoint.y < height - 1) {
                lastPoint = nextPoint;
                this.borderPoints.add(nextPoint);
                rPath.addRect(nextPoint.x - 1, nextPoint.y - 1, nextPoint.x, nextPoint.y, Path.Direction.CCW);

                point = nextPoint;
                // Each step after the first uses radius 1; a miss re-enters findBorder so that the
                // dead-end handling runs.
                nextPoint = findNextPoint(img, point, point.x - 1, point.x + 1, point.y - 1, point.y + 1);
                if (nextPoint == null) {
                    return findBorder(rPath, img, point, 1);
                }
            }

        }
        return this.borderPoints;

    }

    private double distance(Point x, Point y) {
        return Math.sqrt(Math.pow((y.x - x.x),2) + Math.pow((y.y - x.y),2));
    }


    /**
     * Scans the window column by column, top to bottom within each column. It returns the first
     * candidate that differs from point, is an edge pixel and is not yet traced, so left and upper
     * neighbours win ties; it returns null if none qualifies.
     */
    private Point findNextPoint(Bitmap image,Point point, int XFrom, int XTo, int YFrom, int YTo) {
        int x1 = XFrom;
        int y1 = YFrom;
        while (x1 <= XTo) {
            y1 = YFrom;
            while (y1 <= YTo) {
                Point resultPoint = new Point();
                resultPoint.x = x1;
                resultPoint.y = y1;

                // A cell in the last column or row, or outside the bitmap, ends the search with
                // (0, 0) even if later cells would qualify.
                if( x1 >= 0 && x1 < (image.getWidth() - 1) && y1 >= 0 && y1 < (image.getHeight() - 1)) {
                    if(!point.equals(resultPoint) && isValidRegion(image,resultPoint) && !borderPoints.contains(resultPoint)) {
                        return resultPoint;
                    }
                    else {
                        y1++;

                    }
                }
                else {
                    // out of bounds: report the origin so the caller stops tracing
                    resultPoint.x = 0;
                    resultPoint.y = 0;
                    return resultPoint;
                }
            }
            x1++;

        }
        return null;

    }


    /**
     * True only when the trace holds at least 50 points; null counts as too short.
     */
    public static boolean isValidRegion(List<Point> borderPoints) {
        return  !(borderPoints == null || borderPoints.size()==0 || borderPoints.size()<50);
    }

}
