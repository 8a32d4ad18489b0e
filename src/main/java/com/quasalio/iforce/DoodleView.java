package com.quasalio.iforce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Canvas view that records touch input as strokes in m_Drawing. It either repaints every stroke on
 * each frame or keeps finished work in an off-screen bitmap and draws only the newest curve live.
 */
public class DoodleView extends View
{
	////////////////////////////////////////////////////////
	//data
	public Drawing m_Drawing = new Drawing(); //The drawing we're currently working on
	public Stroke m_CurrentStroke = null; //current stroke that is being drawn
	private boolean m_UseBufferedCanvas = false; //If true, values will be cached to a bitmap.
	//Without the bitmap buffer, every stroke is redrawn on each frame.
	protected RGBColor m_CurrentColor = new RGBColor(0,0,0);
	protected Paint m_Paint = new Paint();
	protected int m_CurrentStrokeWidth = 10; //brush size
	protected long m_lastPointTime = 0; //Last time  point was added to stroke.
	protected Bitmap m_bufferedBitmap = null; //buffered bitmap, if we're using that.
	protected Canvas m_bufferedCanvas = null; //buffered canvas.	
	////////////////////////////////////////////////

	public DoodleView(Context context) {
		super(context);
		Init();
	}

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}
	
	public DoodleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		Init();
	}
	
	/**
	 * Turning buffering on rebuilds the bitmap from all strokes; if the view has no size yet,
	 * DoFullRender returns early and onDraw builds it later. Turning it off drops the bitmap.
	 */
	public void setUseBufferedCanvas (boolean UseBufferedCanvas)
	{
		m_UseBufferedCanvas = UseBufferedCanvas;
		if (m_UseBufferedCanvas)
		{
			//recreate the buffered canvas.		
			DoFullRender(true);
		}
		else
		{
			m_bufferedBitmap = null;
			m_bufferedCanvas = null;
		}
		
	}
	
	/**
	 * Shared by every constructor. Width 10 matches the default m_CurrentStrokeWidth.
	 */
	protected void Init()
	{
		setBackgroundColor(Color.WHITE);
		m_Paint.setStrokeWidth(10.0f);
		m_Paint.setAntiAlias(true);
		m_Paint.setStyle(Paint.Style.STROKE);
		m_Paint.setStrokeCap(Paint.Cap.ROUND);
		m_Paint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	/**
	 * Compares references, so passing the same instance with changed contents does not re-render.
	 */
	public void SetDrawing(Drawing drawing)
	{
		if (m_Drawing != drawing)
		{
			m_Drawing = drawing;
			DoFullRender(true); 
		}
	}
	
	public void ClearDrawing()
	{
		m_Drawing.Clear();
		DoFullRender(true);
	}

	public void onUndo() {
		m_Drawing.RemoveLastStroke();
		DoFullRender(true);
		
	}	
	
	/**
	 * Callers running inside onDraw or onTouchEvent pass false, since those already draw or
	 * invalidate.
	 */
	public void DoFullRender(boolean invalidate)
	{
		//Render all existing strokes.
		
		if (m_UseBufferedCanvas)
		{
			//no bitmap to draw to yet (e.g. view not laid out): nothing to do.
			if ((m_bufferedCanvas == null) && (!CreateBufferedCanvas()))
				return;

			// Wipes strokes left from the previous render before all strokes are redrawn.
			m_bufferedCanvas.drawRGB(255, 255, 255); //wipe
			m_Drawing.Draw(m_bufferedCanvas, m_Paint);
		}
		if (invalidate)
			invalidate();
	}
	
	/**
	 * Returns false when buffering is off or the view is not laid out (zero size). The bitmap
	 * takes the view's size at the moment it is created.
	 */
	private boolean CreateBufferedCanvas()
	{
		if (! m_UseBufferedCanvas)
			return false;

		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0)
			return false;
		
		m_bufferedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        m_bufferedCanvas = new Canvas(m_bufferedBitmap);
        return true;
	}
	
    @Override
    protected void onDraw(Canvas canvas) { 
    	
		if (m_UseBufferedCanvas)
		{
			// Passes false because requesting a redraw from inside onDraw would schedule another
			// frame.
			if (m_bufferedCanvas == null)
			{
				//Create the buffered canvas and draw all existing strokes.
				DoFullRender(false); 
			}
			//Blindly paint the buffered bitmap...
	        canvas.drawBitmap(m_bufferedBitmap, 0f, 0f, m_Paint); 
	        
	        //And render last segment of current stroke...
	        if (m_CurrentStroke != null)
	        {
	        	// Only the newest curve is painted here; earlier curves of this stroke were
	        	// already drawn into the buffer by onTouchEvent.
	        	m_CurrentStroke.DrawLastCurve(canvas, m_Paint);	        	
	        }	        
		}
		else
		{	
	        //if we're not using the buffered canvas, just redraw the entire background with every
	        // stroke, every time. (SLOW)
			canvas.drawRGB(255, 255, 255); //wipe
			m_Drawing.Draw(canvas, m_Paint);		
		}			 
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        switch (event.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
        	//start a new stroke...
			m_CurrentStroke = new Stroke(m_CurrentStrokeWidth);
			m_CurrentStroke.setColor(m_CurrentColor);
			// Added to the drawing on touch-down, so unbuffered frames show it and undo can remove
			// it while it is still being drawn.
			m_Drawing.AddStroke(m_CurrentStroke);
			m_CurrentStroke.AddPoint(event.getX(), event.getY());
			m_lastPointTime = event.getEventTime();
            break;

        case MotionEvent.ACTION_MOVE:
        	//Add another point to the stroke.
			long touchTime = event.getEventTime();
			// Event times are in milliseconds. Points are kept only when more than 30 ms apart;
			// with moves every 16 ms, the one at 32 ms is kept and the one at 16 ms is dropped.
			float elapsedTime = touchTime - m_lastPointTime;			
			elapsedTime = elapsedTime / 1000; //to secs
			
			// Null when a move arrives without a preceding touch-down.
			if ((elapsedTime > 0.03) && (m_CurrentStroke != null))
			{
				m_lastPointTime = touchTime; 
				m_CurrentStroke.AddPoint(event.getX(), event.getY());
				
				// The buffer gets the second-to-last curve while onDraw paints the last one, so
				// each curve reaches the screen from exactly one place.
				if (m_UseBufferedCanvas)
				{
					//Render the newly calculated curve to our off-screen render buffer. 
					//Onscreen rendering (including "current stroke") is done in OnDraw(..).
					m_CurrentStroke.DrawSecondToLastCurve(m_bufferedCanvas, m_Paint);					
				}
			}
            break;

        // Both end the stroke. Once m_CurrentStroke is null onDraw no longer paints its last
        // curve, so a full render puts the whole stroke into the buffer.
        case MotionEvent.ACTION_UP:        	
        case MotionEvent.ACTION_CANCEL:
        	if (m_CurrentStroke != null)
        	{
        		//close down the stroke
        		m_CurrentStroke.AddPoint(event.getX(), event.getY()); 
        		m_CurrentStroke = null;
        		DoFullRender(false);
        	}
            break;
        }        
        //redraw view.
        invalidate();
        // Consuming the event is what makes the view receive the following MOVE and UP events of
        // the gesture.
        return true;
    }
    
    /**
     * The stored width applies to strokes started afterwards; the paint width changes immediately.
     */
    public void setBrushSize (int BrushSize)
    {
    	m_CurrentStrokeWidth = BrushSize;
    	m_Paint.setStrokeWidth(BrushSize);
    }

    public int getBrushSize ()
    {
    	return m_CurrentStrokeWidth;    	
    }
    
    public void setColor(int R, int G, int B)
    {
    	m_CurrentColor.setColor(R,G,B);
    }
    
    /**
     * Returns the live object, so changes made through it change the current color.
     */
    public RGBColor getColor()
    {
    	return m_CurrentColor;
    }
}
