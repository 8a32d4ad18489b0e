package com.quasalio.iforce;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * The Class AccelerometerManager.
 */
public class AccelerometerManager 
{
	//Accelerometer phases
	/**
	 * The Enum enPhase.
	 */
	public static enum enPhase
	{
		/** The ph_waitingforfacedown. */
		PH_WAITINGFORFACEDOWN,
		/** The ph_facedown. */
		PH_FACEDOWN, 
		/** The ph_flipping. */
		PH_FLIPPING};
		
		/** The face down threshold. */
		private static float kFaceDownSize = 1.5f; //m/s^2
		
		/** The flipping threshold. */
		private static float kFlippingSize = 2f; //m/s^2
		
		/** The prediction threshold. */
		private static float kPredictionSize = 2.8f;
		
		/** The m_ current phase. */
		private static enPhase m_CurrentPhase = enPhase.PH_WAITINGFORFACEDOWN;
		
	/** The filtering factor. */
	private static float m_fFilteringFactor = 0.2f; 
	
	/** The listener. */
	private static AccelerometerListener listener;

	/** The supported. */
	private static Boolean supported;
	
	/** The running. */
	private static boolean running = false; 

	/** The sensor manager. */
	private static SensorManager sensorManager;

	/** The sensor. */
	private static Sensor sensor; 

	/** The sensor event listener; smooths the readings with a low-pass filter. */
	private static SensorEventListener sensorEventListener = new SensorEventListener() 
	{
		// The filtered values live in this single static listener, so they carry over between stop
		// and start. They begin at zero, so the first readings climb gradually toward the real
		// ones.
		private float x = 0;
		private float y = 0;
		private float z = 0;			
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		public void onSensorChanged(SensorEvent event) 
		{
			
			// Low-pass filter. With factor 0.2, previous x of 0 and a reading of 9.8, x becomes
			// 1.96, then 3.528 on the next identical reading. A larger factor follows raw readings
			// faster.
			x = event.values[0] * m_fFilteringFactor + x * (1.0f - m_fFilteringFactor); 
			y = event.values[1] * m_fFilteringFactor + y * (1.0f - m_fFilteringFactor);
			z = event.values[2] * m_fFilteringFactor + z * (1.0f - m_fFilteringFactor);

			// Phases cycle from waiting to face down to flipping and back to waiting. Each change
			// reports once with the event timestamp and is judged on filtered values, so it lags
			// the raw motion.
			switch (m_CurrentPhase)
			{
				case PH_WAITINGFORFACEDOWN:
					//if nearly face down
					if(Math.abs(x)<kFaceDownSize && Math.abs(y)<kFaceDownSize && z<0)
					{
						m_CurrentPhase=enPhase.PH_FACEDOWN;
						listener.onPhaseChanged(m_CurrentPhase, event.timestamp);
					}
					break;
					
				case PH_FACEDOWN:
					//if flipping
					if(Math.abs(x)>kFlippingSize || Math.abs(y)>kFlippingSize || z>0)
					{
						m_CurrentPhase=enPhase.PH_FLIPPING;
						listener.onPhaseChanged(m_CurrentPhase, event.timestamp);
					}
					break;
					
				// The thresholds rise from 1.5 to 2 to 2.8, so each later stage needs more tilt. A
				// positive z ends either of the last two stages.
				case PH_FLIPPING:
					//if prediction confirmed
					if(Math.abs(x)>kPredictionSize || Math.abs(y)>kPredictionSize || z>0)
					{
						//back to waiting for facedown
						m_CurrentPhase=enPhase.PH_WAITINGFORFACEDOWN;
						listener.onPhaseChanged(m_CurrentPhase, event.timestamp);
					}
					break;
			}
			// This is reported on every event, after any phase callback for the same event.
			listener.onAccelerationChanged(x, y, z);
		}	
	};

	/**
	 * Checks if is listening.
	 *
	 * @return true, if is listening
	 */
	public static boolean isListening() 
	{
		return running;
	}

	/**
	 * Stop listening.
	 */
	public static void stopListening() 
	{
		running = false;

		try 
		{
			// sensorManager stays null until isSupported or startListening has run, so an earlier
			// stop only clears the flag.
			if (sensorManager != null && sensorEventListener != null) 
			{
				sensorManager.unregisterListener(sensorEventListener);
			}

		} catch (Exception e) {}

	}

	/**
	 * Checks if is supported.
	 *
	 * @return true, if is supported
	 */
	public static boolean isSupported() 
	{
		// The result is computed once and cached, including a false caused by a missing context.
		if (supported == null) 
		{
			if (iForceActivity.getContext() != null) 
			{
				sensorManager = (SensorManager) iForceActivity.getContext().
				getSystemService(Context.SENSOR_SERVICE);

				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

				supported = Boolean.valueOf(sensors.size() > 0);
			} 
			else 
			{
				supported = Boolean.FALSE;
			}
		}
		return supported;
	}

	/**
	 * Configure.
	 *
	 * @param fFilteringFactor the factor
	 */
	public static void configure(float fFilteringFactor) 
	{
		m_fFilteringFactor = fFilteringFactor;
	}

	/**
	 * Start listening.
	 *
	 * @param accelerometerListener the accelerometer listener
	 */
	public static void startListening(AccelerometerListener accelerometerListener) 
	{
		sensorManager = (SensorManager) iForceActivity.getContext().
		getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if (sensors.size() > 0) 
		{
			sensor = sensors.get(0);

			// running takes the result of registerListener. With no accelerometer, running and
			// listener keep their previous values.
			running = sensorManager.registerListener(
					sensorEventListener, sensor, 
					SensorManager.SENSOR_DELAY_GAME);
			listener = accelerometerListener;
		}
	}

	/**
	 * Start listening.
	 *
	 * @param accelerometerListener the accelerometer listener
	 * @param filteringFactor the factor
	 */
	public static void startListening(
			AccelerometerListener accelerometerListener, float filteringFactor) 
	{
		// The factor is set before registering so the first event already uses it. It is static
		// and applies to every later reading.
		configure(filteringFactor);
		startListening(accelerometerListener);
	}	


} //class
