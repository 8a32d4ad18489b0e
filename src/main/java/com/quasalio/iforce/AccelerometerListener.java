package com.quasalio.iforce;

/**
 * The listener interface for receiving accelerometer events.
 * The class that is interested in processing a accelerometer
 * event implements this interface, and the object created
 * with that class is registered using
 * AccelerometerManager.startListening. When
 * the accelerometer event occurs, that object's appropriate
 * method is invoked.
 * 
 */
public interface AccelerometerListener 
{
	
	/**
	 * On acceleration changed.
	 *
	 * @param x the x
	 * @param y the y
	 * @param z the z
	 */
	public void onAccelerationChanged(float x, float y, float z);

	/**
	 * On phase changed.
	 *
	 * @param enPh the en ph
	 * @param nTimeStamp the nTimestamp
	 */
	public void onPhaseChanged(AccelerometerManager.enPhase enPh,long nTimeStamp); 	
}
