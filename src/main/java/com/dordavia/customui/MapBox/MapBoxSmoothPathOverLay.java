package com.dordavia.customui.MapBox;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.mapbox.mapboxsdk.overlay.Overlay;
import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.util.Projection;

import java.util.ArrayList;

/**
 * Generic class for drawing paths on the map. A path is a series of
 * waypoints from the start to the end of the route.
 */
public class MapBoxSmoothPathOverLay extends Overlay {

    protected Paint paint;
    private int pathId;
    /**
     * List of points that should be connected.
     */
    private ArrayList<PointF> points;

    /**
     * Path rebuilt on every draw.
     */
    private final Path path = new Path();

    private int projectedCount;
    private final PointF scratchStart = new PointF();
    private final PointF scratchPoint = new PointF();
    private final Rect bounds = new Rect();

    private boolean dashed = false;

    /**
     * Creates a blue path with a width of 10.
     */
    public MapBoxSmoothPathOverLay() {
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10.0f);
        paint.setStyle(Paint.Style.STROKE);
        // Round joins soften the corners where segments meet.
        paint.setStrokeJoin(Paint.Join.ROUND);
        reset();
    }

    /**
     * Creates a custom path
     * @param paint_color the color of the path (e.g. Color.BLUE)
     * @param width_in_pixels the width of the path in pixels
     */
    public MapBoxSmoothPathOverLay(int paint_color, float width_in_pixels) {
        paint = new Paint();
        paint.setColor(paint_color);
        paint.setStrokeWidth(width_in_pixels);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        reset();
    }


    public void reset() {
        // A new list is created instead of clearing the old one. projectedCount goes back to 0 so
        // the new points are handled from the start.
        points = new ArrayList<PointF>();
        projectedCount = 0;

    }

    public void addPoint(final double aLatitude, final double aLongitude) {
        points.add(new PointF((float) aLatitude, (float) aLongitude));
    }

    @Override protected void draw(final Canvas aCanvas, final MapView aMapView, final boolean aForSnapshot) {
        final int size = points.size();
        // Nothing is drawn for snapshots, and fewer than two points cannot form a segment.
        if (aForSnapshot || size < 2) {
            return;
        }

        final Projection pj = aMapView.getProjection();
        //project
        for (; projectedCount < size; projectedCount++) {
            // projectedCount survives between draws, so each point goes through Projection.toMapPixelsProjected only
            // once. Only points added since the last draw are handled here.
            PointF point = points.get(projectedCount);
            Projection.toMapPixelsProjected(point.x, point.y, point);
        }

        PointF lastProjectedPoint = null;
        final Rect viewRect = pj.fromPixelsToProjected(pj.getScreenRect());

        path.rewind();
        PointF point = points.get(size - 1);
        bounds.set((int) point.x, (int) point.y, (int) point.x, (int) point.y);
        // Walks from the last point back to the first. bounds grows to hold every stored point,
        // truncated to int.
        for (int i = size - 2 ; i >= 0; i--) {
            PointF nextPoint = points.get(i);
            bounds.union((int) nextPoint.x, (int) nextPoint.y);
            if (lastProjectedPoint == null) {
                lastProjectedPoint = pj.toMapPixelsTranslated(point, scratchStart);
                path.moveTo(lastProjectedPoint.x, lastProjectedPoint.y);
            }
            PointF curPointF = pj.toMapPixelsTranslated(nextPoint, scratchPoint);
            // A vertex is added only when its x plus y distance from the last drawn vertex is over
            // 1 pixel. E.g. a step from (10, 10) to (10.5, 10.4) is 0.9 and is skipped.
            if ((Math.abs(curPointF.x - lastProjectedPoint.x) + Math.abs(curPointF.y - lastProjectedPoint.y) > 1)) {
                path.lineTo(curPointF.x, curPointF.y);
                lastProjectedPoint.x = curPointF.x;
                lastProjectedPoint.y = curPointF.y;
                point = nextPoint;
            }
        }

        // The path is drawn only when the points' bounding box meets viewRect.
        if (Rect.intersects(viewRect, bounds)) {
            //correct the stroke width:
            float curStroke = paint.getStrokeWidth();
            // Dividing by the map scale keeps the on-screen width steady; e.g. width 10 at scale 2
            // draws at 5. The width is restored afterwards so the next draw does not divide again.
            paint.setStrokeWidth(curStroke / aMapView.getScale());
            aCanvas.drawPath(path, paint);
            paint.setStrokeWidth(curStroke);
        }
    }

    public int getPathId() {
        return pathId;

    }
    public void setPathId(int id){
        this.pathId = id;
    }

    /**
     * Sets whether the path is drawn dashed, and its color.
     * @param dashAttribute true to draw the path dashed, false to draw it solid
     * @param color the color of the path
     */
    public void setDashed(boolean dashAttribute, int color) {

        this.dashed = dashAttribute;
        // The color changes whether or not dashes are turned on. The dash pattern is 30 on and 15
        // off, starting at phase 0. false removes any path effect, including one set elsewhere on
        // this paint.
        this.setColor(color);
        if (dashAttribute)
            this.paint.setPathEffect(new DashPathEffect(new float[]{30, 15}, 0));
        else
            this.paint.setPathEffect(null);
    }

    /**
     * Sets the color of the path.
     * @param color the color of the path
     */
    public void setColor(int color) {
        this.paint.setColor(color);
    }
}
