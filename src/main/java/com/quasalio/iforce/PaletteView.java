package com.quasalio.iforce;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button split into m_NumColors equal swatches. A touch selects the swatch under the finger and
 * notifies the listener.
 */
public class PaletteView extends Button
{
	public interface OnPaletteIndexChangeListener
	{
        public abstract void onPaletteIndexChange(PaletteView view);
	}
	
	private Paint m_linePaint = new Paint();
	private Paint m_swatchPaint = new Paint();

	private OnPaletteIndexChangeListener m_OnPaletteIndexChangeListener;
	private Bitmap[] m_bitmap;
	private int m_NumColors = 5;
	private int m_SelectedIndex = 0;
	
	public int getSelectedIndex()
	{
		return m_SelectedIndex;
	}
	
	public void setSelectedIndex(int selectedIndex)
	{
		m_SelectedIndex = selectedIndex;
		
		if(m_OnPaletteIndexChangeListener != null)
			m_OnPaletteIndexChangeListener.onPaletteIndexChange(this);

		invalidate();
	}
	
	public void setOnPaletteIndexChangeListener(OnPaletteIndexChangeListener listener)
	{
		m_OnPaletteIndexChangeListener = listener;
	}

	public PaletteView(Context context)
	{
		super(context);
		Init(context);
	}
	
	public PaletteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init(context);
	}
	
	private void Init(Context context)
	{
		// init paint
		m_linePaint.setColor(Color.argb(128, 0, 0, 0));
		m_swatchPaint.setColor(Color.argb(255, 255, 255, 255));
		
		// load icons
		m_bitmap = new Bitmap[m_NumColors];		
		Resources res = context.getResources();
		for(int i = 0; i < m_NumColors; i++)
		{
			// Bitmap order must match swatch index 0 to 4, since index i draws m_bitmap[i].
			int resource = 0;
			switch(i)
			{
				case 0:
					resource = R.drawable.black;
					break;
				case 1:
					resource = R.drawable.yellow;
					break;
				case 2:
					resource = R.drawable.green;
					break;
				case 3:
					resource = R.drawable.red;
					break;
				case 4:
					resource = R.drawable.blue;
					break;
			}
			m_bitmap[i] = BitmapFactory.decodeResource(res, resource);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		
		// map the touch position to a swatch index
		int width = getWidth();
		// For example, width 250 and x 130 give 130 / 250 * 5 = 2.6, which truncates to index 2. A
		// finger dragged past either edge keeps the swatch at that edge.
		setSelectedIndex(Math.max(0, Math.min(m_NumColors - 1, (int) (x / width * m_NumColors))));
		return super.onTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas)
	{
		// find width of each swatch
		int width = getWidth();
		int height = getHeight();
		float swatchWidth = (float) width / m_NumColors;
		
		boolean pressed = isPressed();
		
		// find left and right of selected swatch
		int selectedSwatchLeft = (int) (m_SelectedIndex * swatchWidth);
		// For example, width 250 and index 2 give swatches 50 px wide, so this one spans 100 to
		// 150.
		int selectedSwatchRight = (int) ((m_SelectedIndex + 1) * swatchWidth);

		// set to pressed state
		setPressed(true);
		
		// draw enabled state
		canvas.clipRect(selectedSwatchLeft, 0, selectedSwatchRight, height, Region.Op.REPLACE);
		// Only the selected swatch gets the pressed background, because the clip is limited to its
		// rectangle.
		super.draw(canvas);

		// set to not pressed state
		setPressed(false);
		
		// draw disabled state
		canvas.clipRect(0, 0, width, height, Region.Op.REPLACE);
		canvas.clipRect(selectedSwatchLeft, 0, selectedSwatchRight, height, Region.Op.DIFFERENCE);
		// The full view less the selected swatch (what XOR gave, which Android now ignores) is
		// drawn unpressed. The caller's pressed state is restored afterwards.
		super.draw(canvas);
		
		setPressed(pressed);		
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// find width of each swatch
		int width = getWidth();
		int height = getHeight();
		// Separator lines stop 9 px above the bottom edge.
		int bottomPadding = 9;
		float swatchWidth = (float) width / m_NumColors;
		
		// draw vertical swatch lines - don't draw line 0
		for(int i = 1; i < m_NumColors; i++)
		{
			int x = (int) (i * swatchWidth);
			
			canvas.drawLine(x, 2, x, height - bottomPadding, m_linePaint);			
		}
		
		// draw swatches
		for(int i = 0; i < m_NumColors; i++)
		{
			float l = i * swatchWidth;
			switch(i)
			{
				// The two outer swatches are nudged 2 px inward. Case 4 is the last swatch only
				// while m_NumColors is 5.
				case 0:
					l += 2;
					break;
				case 4:
					l -= 2;
					break;
			}
			
			Bitmap bitmap = m_bitmap[i];
			int left = (int) (l + (swatchWidth - bitmap.getWidth()) / 2);
			// Icons are centred vertically, then raised 3 px.
			int top = (height - bitmap.getHeight()) / 2 - 3;
			
			canvas.drawBitmap(bitmap, left, top, m_swatchPaint);
		}
	}
}
