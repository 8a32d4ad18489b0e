/*
 * Holds the points of one pen stroke with its color and width, and draws them as a smooth path.
 * Each segment between consecutive points is a cubic curve whose control points follow the
 * direction of the neighboring points. Draw renders the whole stroke, while DrawLastCurve and
 * DrawSecondToLastCurve render only the newest segments so a caller can draw as points arrive.
 * PushBounds grows a caller's rectangle to cover the stroke.
 */
package com.quasalio.iforce;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;

import java.util.ArrayList;

public class Stroke {
	
	private RGBColor m_Color = new RGBColor(0, 0, 0);
	private int m_StrokeWidth;
	ArrayList<PointF> m_PointList = new ArrayList<PointF>();
	
	boolean m_SavedToDefault = false;
	boolean m_SavedToFile = false;
	
	public Stroke(int StrokeWidth)
	{
		setStrokeWidth(StrokeWidth);
	}
	
	protected void AddPoint(float X, float Y)
	{
		PointF newPoint = new PointF(X, Y);
		if(m_PointList.size() > 0)
		{
			// The spacing threshold is width / 4 in integer division. Width 8 rejects points
			// closer than 2 units to the last point, while any width below 4 gives 0 and rejects
			// nothing. The first point is always kept.
			PointF lastPoint = m_PointList.get(m_PointList.size() - 1);
			
			// Don't add the point if it is too close (within 1/4 the pen size) to the last point
			if(distanceBetween2Points(newPoint, lastPoint) < m_StrokeWidth / 4)
			{
				return;
			}
		}
		
		m_PointList.add(newPoint);
	}
	
	private float distanceBetween2Points(PointF fromPoint, PointF toPoint)
	{
		float dx = fromPoint.x - toPoint.x;
		float dy = fromPoint.y - toPoint.y;

		return Math.abs(FloatMath.sqrt(dx*dx + dy*dy));
	}
	
	public void setColor(RGBColor color)
	{
		// Copies the components into this stroke's own RGBColor, so later changes to the argument
		// do not reach it; getColor returns that internal object.
		m_Color.setColor(color.getR(), color.getG(), color.getB());
	}
	
	public RGBColor getColor()
	{
		return m_Color;
	}
	
	public void setStrokeWidth(int width)
	{
		m_StrokeWidth = width;
	}
	
	public int getStrokeWidth()
	{
		return m_StrokeWidth;
	}
	
	/**
	 * Expands bounds in place by each point plus or minus the stroke width, and returns the same
	 * object; an empty stroke leaves it untouched. Example: point (10, 20) at width 5 pushes left
	 * to at most 5 and bottom to at least 25.
	 */
	public RectF PushBounds(RectF bounds) {
		
		for(PointF point : m_PointList)
		{
			if (point.x - m_StrokeWidth < bounds.left)
			{
				bounds.left = point.x - m_StrokeWidth;
			}
			if (point.x + m_StrokeWidth > bounds.right)
			{
				bounds.right = point.x + m_StrokeWidth;
			}
			if (point.y - m_StrokeWidth < bounds.top)
			{
				bounds.top = point.y - m_StrokeWidth;
			}
			if (point.y + m_StrokeWidth > bounds.bottom)
			{
				bounds.bottom = point.y + m_StrokeWidth;
			}
		}
		
		return bounds;
	}

	protected void DrawLastCurve(Canvas canvas, Paint paint) {
		
    	// Draw the last 2 points with 2 others to draw the curve properly
		if (m_PointList.size() < 2)
		{
			return;
		}
		
		paint.setStrokeWidth(getStrokeWidth());
		paint.setARGB(255, m_Color.getR(), m_Color.getG(), m_Color.getB());
		
		PointF firstPoint = m_PointList.get(m_PointList.size() - 2);
		
		Path path = new Path();
		path.moveTo(firstPoint.x, firstPoint.y);
		
		// The last point has no successor yet, so its end tangent falls back to the chord
		// direction.
		addCurveToPoint(m_PointList.size() - 1, path);
		
		canvas.drawPath(path, paint);
	}

	protected void DrawSecondToLastCurve(Canvas canvas, Paint paint) {
		
    	// Draw the second to last point from the last point with 2 others to draw the curve properly
		if (m_PointList.size() < 3)
		{
			return;
		}
		
		paint.setStrokeWidth(getStrokeWidth());
		paint.setARGB(255, m_Color.getR(), m_Color.getG(), m_Color.getB());
		
		PointF firstPoint = m_PointList.get(m_PointList.size() - 3);
		
		Path path = new Path();
		path.moveTo(firstPoint.x, firstPoint.y);
		
		// Redraws the segment ending at the second-to-last point now that a following point
		// exists, so its end tangent can use that neighbor.
		addCurveToPoint(m_PointList.size() - 2, path);
		
		canvas.drawPath(path, paint);
	}

	protected void Draw(Canvas canvas, Paint paint) {
		
		if(m_PointList.isEmpty())
		{
			return;
		}
		
		paint.setStrokeWidth(getStrokeWidth());
		paint.setARGB(255, m_Color.getR(), m_Color.getG(), m_Color.getB());
		
		PointF firstPoint = m_PointList.get(0);
		
		if(m_PointList.size() == 1)
		{
			// A single point has no segment, so it is drawn as a dot.
			canvas.drawPoint(firstPoint.x, firstPoint.y, paint);
			return;
		}
		
		Path path = new Path();
		path.moveTo(firstPoint.x, firstPoint.y);
		int pointCount = m_PointList.size();
		for(int i = 1; i < pointCount; i++)
		{				
			addCurveToPoint(i, path);
		}
		
		canvas.drawPath(path, paint);
	}

	private void addCurveToPoint(int pointNum, Path path) {
		// use Catmull–Rom spline algorithm

		int pointCount = m_PointList.size();
		// pointNum must be at least 1, and values at or past the point count are ignored; the
		// caller must first move the path to point pointNum-1.
		if (pointNum < pointCount) {
			PointF prevPoint = m_PointList.get(pointNum-1);
			PointF point = m_PointList.get(pointNum);
			
			float middleOfDistance = distanceBetween2Points(point, prevPoint) / 3.0f;
			
			PointF controlPoint1, controlPoint2;
			float dist;
			
			if (pointNum >= 2) {
				PointF prevPrevPoint = m_PointList.get(pointNum-2);
				float twoAgoDistance = distanceBetween2Points(point, prevPrevPoint);
				
				// Coincident neighbors would divide by zero, so the control point collapses onto
				// the segment's start point instead.
				if (twoAgoDistance != 0) {
					controlPoint1 = new PointF(prevPoint.x + (point.x - prevPrevPoint.x)/twoAgoDistance * middleOfDistance, 
											   prevPoint.y + (point.y - prevPrevPoint.y)/twoAgoDistance * middleOfDistance );
				} else {
					controlPoint1 = new PointF(prevPoint.x, prevPoint.y);
				}
			} else {
				controlPoint1 = new PointF(prevPoint.x + (point.x - prevPoint.x)/3.0f, 
										   prevPoint.y + (point.y - prevPoint.y)/3.0f);
			}
			
			if (pointNum+1 < pointCount) {
				PointF nextPoint = m_PointList.get(pointNum+1);
				dist = distanceBetween2Points(nextPoint, prevPoint);
				
				if (distanceBetween2Points(nextPoint, prevPoint) != 0) {
					controlPoint2 = new PointF(point.x - (nextPoint.x-prevPoint.x)/dist * middleOfDistance, 
											   point.y - (nextPoint.y-prevPoint.y)/dist * middleOfDistance);
				} else {
					controlPoint2 = new PointF(point.x, point.y);
				}
			} else {
				controlPoint2 = new PointF(point.x - (point.x-prevPoint.x)/3.0f, 
										   point.y - (point.y-prevPoint.y)/3.0f);
			}
			
			// Example: points (0,0), (3,0), (6,0) at pointNum 2 give a third-length of 1 and
			// control point 1 at (4,0); with no next point, control point 2 is (5,0), a straight
			// segment.
			path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, point.x, point.y);
		}
	}
}
