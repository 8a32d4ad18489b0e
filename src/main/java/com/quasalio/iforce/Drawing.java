package com.quasalio.iforce;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Ordered stroke list plus the save-state flags DrawingDbAdapter reads to choose between a full
 * rewrite and appending only new strokes.
 */
public class Drawing {
	
	// Default drawing name
	public static final String DEFAULT_DRAWING_NAME = "Default";
	
	// Data
	private ArrayList<Stroke> m_StrokeList = new ArrayList<Stroke>(); //The actual drawing.
	private String m_DrawingName = "";	
	/**
	 * Set when undo removes a stroke already written to that target; the next save to it deletes
	 * and rewrites every stroke.
	 */
	public boolean bAnyDefaultSavedStrokesUndone = false;
	public boolean bAnyFileSavedStrokesUndone = false;
	public boolean bSavedAsDefault = false; // has it been saved to default		                                         
	public String SavedAsFile = ""; //empty string means it hasn't been saved to file.
	// whether to save the last changes when exiting the app.
	public boolean bSaveOnStop = true; // by default it should save and exit 
	
	//Size of the drawing area
	public Integer m_DrawingWidth = 0; 
	public Integer m_DrawingHeight = 0;
	
	public void setDrawingArea(int Width, int Height)
	{
		m_DrawingHeight = Height;
		m_DrawingWidth = Width;
	}
	public void AddStroke(Stroke stroke)
	{
		m_StrokeList.add(stroke);
	}
	
	/**
	 * No-op on an empty drawing.
	 */
	public void RemoveLastStroke()
	{		
		int LastIndex = m_StrokeList.size() - 1;
		if (LastIndex > -1)
		{
			// If deleting from the default drawing
			if (m_StrokeList.get(LastIndex).m_SavedToDefault)
			{
				//will require resaving the default
				bAnyDefaultSavedStrokesUndone=true;				
			}
			// If deleting from the file
			if (m_StrokeList.get(LastIndex).m_SavedToFile)
			{
				bAnyFileSavedStrokesUndone = true;
			}
			m_StrokeList.remove(LastIndex);			
		}		
	}
		
	public String getName()
	{
		return m_DrawingName;
	}

	public void setName(String sName)
	{
		m_DrawingName = sName;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Stroke> getStrokeList()
	{
		return m_StrokeList;
	}
		
	public void Clear()
	{
		m_StrokeList.clear();
		
		m_DrawingName = ""; //will be saved as default (if not explicitely saved-as).
		// Non-empty, so the next file save sees a name mismatch and clears stroke data stored
		// under the target ID before writing all strokes.
		SavedAsFile = "_";
		bSavedAsDefault = false;
		bAnyDefaultSavedStrokesUndone = false;
		bAnyFileSavedStrokesUndone = false;
	}
	
	public RectF GetBounds()
	{
		RectF bounds; 
		if (! m_StrokeList.isEmpty())
		{			
			// Inverted seed box (left 1000 > right -1000) that PushBounds widens for each stroke.
			bounds = new RectF(1000, 1000, -1000, -1000); 
			for(Stroke stroke : m_StrokeList)
			{					
				stroke.PushBounds(bounds);
			}
		}
		else
		{
			// An empty drawing gives zero size, making the thumbnail scale infinite; nothing is
			// drawn with it since there are no strokes.
			bounds = new RectF(0, 0, 0, 0);
		}
	
		return bounds;
	}

	
	protected void Draw(Canvas canvas, Paint paint)
	{
		for(Stroke stroke : m_StrokeList)
		{					
			stroke.Draw(canvas, paint);
		}		
	}

	public Bitmap GenerateThumbnail(int thumbnailSize)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		Bitmap output = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_8888);

		RectF bounds = GetBounds();
		PointF center =  new PointF(bounds.centerX(), bounds.centerY());
		// The larger side decides the scale so the aspect ratio is kept.
		float drawingSize = Math.max(bounds.width(), bounds.height());

		final float MARGIN = 0.92f;
		// For a 48 px thumbnail and a 400-wide drawing: 48 / 400 * 0.92 = 0.1104, so the drawing
		// spans about 44 px with about 2 px left on each side.
		float scale = thumbnailSize / drawingSize * MARGIN;

		//all the stuff we did above was to compute the scale factor.

		//Transformation matrix...
		Matrix mtx = new Matrix();
		// Order matters: postScale and postTranslate apply after this, so the centre is moved to
		// the origin, scaled there, then moved to the thumbnail centre.
		mtx.setTranslate(-center.x, -center.y); //translate to origin
		mtx.postScale(scale, scale); //Scale to fit...
		mtx.postTranslate(thumbnailSize/2, thumbnailSize/2); //...and offset to the center

		Canvas canvas = new Canvas(output);
		paint.setColor(Color.WHITE);

		// Corner radius is a fifth of the size (48 / 5 = 9 with integer division); pixels outside
		// the rounded corners stay transparent.
		canvas.drawRoundRect(new RectF(0, 0, thumbnailSize, thumbnailSize), thumbnailSize / 5, thumbnailSize / 5, paint); //bkgd

		// Set after the background so the background is not transformed.
		canvas.setMatrix(mtx);
		paint.setStyle(Paint.Style.STROKE);

		this.Draw(canvas, paint);

		
		return output;
	}
	
}
