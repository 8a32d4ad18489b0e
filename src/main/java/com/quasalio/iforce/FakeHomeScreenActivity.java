/*
 * Shows a single static layout; if inflating it throws, the exception message is logged and the
 * exception is not rethrown.
 */
package com.quasalio.iforce;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FakeHomeScreenActivity extends Activity 
{
	private static final String TAG = "FakeHomeScreenActivity";
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    	try{
       	setContentView(R.layout.fakehomescreen_activity);       	
        }
        catch(Exception e){
        	Log.e(TAG, e.getMessage());
		}
    	
    }
    

}
