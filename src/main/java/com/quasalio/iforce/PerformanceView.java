package com.quasalio.iforce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The doodle view of the performance screen. It holds the filtered acceleration that iForceActivity
 * hands it and shows the accelerometer phase as a small dot in m_DotColor.
 */
public class PerformanceView extends DoodleView
{
	public float x = 0;
	public float y = 0;
	public float z = 0;
	// Red is the colour of PH_WAITINGFORFACEDOWN, the phase AccelerometerManager starts in.
	public int m_DotColor = Color.RED;
	private Paint m_DotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PerformanceView(Context context) {
		super(context);
	}

	public PerformanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PerformanceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		m_DotPaint.setColor(m_DotColor);
		canvas.drawCircle(getWidth() - 8, 8, 3, m_DotPaint);
	}
}
