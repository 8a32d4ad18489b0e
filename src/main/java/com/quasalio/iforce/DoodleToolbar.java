package com.quasalio.iforce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * The Class DoodleToolbar.
 */
public class DoodleToolbar  extends ViewGroup {
	
	/** The m_ organize button. */
	ImageButton m_OrganizeButton;
	
	/** The m_ undo button. */
	ImageButton m_UndoButton;
	
	/** The m_ palette. */
	PaletteView m_Palette;
	
	/** The m_ trash button. */
	ImageButton m_TrashButton;
	
	/** The m_ done button. */
	Button m_DoneButton;
	
	/** The m_ edit mode. */
	public boolean m_EditMode;

	/**
	 * Instantiates a new doodle toolbar.
	 *
	 * @param context the context
	 */
	public DoodleToolbar(Context context) 
	{
		super(context);
		Init();
	} //DoodleToolbar

	/**
	 * Instantiates a new doodle toolbar.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public DoodleToolbar(Context context,AttributeSet attrs) 
	{
		super(context,attrs);
		Init();
	} //DoodleToolbar
	
	/**
	 * Creates the toolbar buttons and palette.
	 */
	private void Init()
	{
    	setPadding(0, 0, 0, 0);

		// m_EditMode is still false while the constructor runs Init, so the organize and done
		// buttons are created here in every case.
		if(!m_EditMode)
		{
	        //Organize button
	        m_OrganizeButton=new ImageButton(getContext());
	        m_OrganizeButton.setImageResource(R.drawable.organize);
	        addView(m_OrganizeButton);
		}

		//undo button
    	m_UndoButton=new ImageButton(getContext());
    	m_UndoButton.setImageResource(R.drawable.undo);
    	addView(m_UndoButton);        

        // Palette
        m_Palette=new PaletteView(getContext());
		addView(m_Palette);

        //Trash button
        m_TrashButton=new ImageButton(getContext());
        m_TrashButton.setImageResource(R.drawable.trash);
        addView(m_TrashButton);
        
		if(!m_EditMode)
		{
        	//done Button
        	m_DoneButton=new Button(getContext());
        	m_DoneButton.setText(R.string.done);
        	addView(m_DoneButton);
		}
        
        setBackgroundColor(0);

	} //Init
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        
	    // Height is 12% of the width plus 8. For example, width 480 gives 57 + 8 = 65.
	    int height=(int)(getMeasuredWidth()*.12f)+8;
	    setMeasuredDimension(getMeasuredWidth(),height);

	} //onMeasure
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed,int left,int top,int right,int bottom)
	{
		// Children are placed only when the toolbar's bounds change.
		if(changed)
	    {
	    	int width=right-left;
	    		    	
	    	int hmargin=3;
	    	int vmargin=7;
	    	int spacing=0;
	    	
	    	// Buttons are squares 12% of the width, starting 7 below the top. At width 480 they
	    	// are 57 tall, from 7 to 64, which fits in the measured 65.
	    	int size=(int)(width*.12f);
	    	int x=hmargin;
	    	int y=vmargin;
	    	int paletteLeft;

	    	if(!m_EditMode)
	    	{
		    	//Organize Button
		    	m_OrganizeButton.layout(x, y,x+size,y+size);
		    	x+=size+spacing;
	    	}
	    	
	    	//Undo Button
	    	m_UndoButton.layout(x,y,x+size,y+size);

	    	x+=size+spacing;
	    	
	    	// paletteLeft marks where the palette starts, just right of the last left-side button.
	    	paletteLeft=x;

	    	//Done button
	    	x=(right-hmargin);

	    	if(m_EditMode)
	    	{
	    		// In edit mode the done button is 1.5 buttons wide.
	    		x=(int)(x-size*1.5f);
		    	m_DoneButton.layout(x,y,(int)(x+size*1.5f), y+size);
		    	x-=spacing;
	    	}
	    	
	    	x=x-size;
	    	
	    	// Trash Button
	    	m_TrashButton.layout(x,y, x+size,y+size);
	    	x-=spacing;
	    	
	    	// Palette
	    	m_Palette.layout(paletteLeft, y,x, y+size);
	    }
	} //onLayout
	
	//Draw///////////////////////////////////////////////////////////////
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	public void onDraw(Canvas canvas)
	{
		int w = getWidth();
	    int h = getHeight();

	    // Can use Paint to fill part of the canvas with color
	    Paint paint = new Paint();
	    paint.setColor(Color.argb(255,224, 224,224)); // Full alpha channel
	    
	    canvas.drawRect(0, 0, w, h, paint);
	    
	    // A translucent dark line is drawn over the opaque gray fill along the top edge.
	    paint.setColor(Color.argb(96, 0, 0, 0));
	    canvas.drawLine(0,0,w,0,paint);
	} //onDraw
} //DoodleToolbar
