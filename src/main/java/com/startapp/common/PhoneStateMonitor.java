/*
 * Keeps one shared monitor that records the phone's GSM signal strength as a string. initialize
 * creates it once and starts a background thread that prepares a Looper and registers a
 * PhoneStateListener there, so signal callbacks arrive on that thread and update status. getStatus
 * reads the latest value, and stopListening unregisters the listener and quits that looper.
 */
package com.startapp.common;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Phone State Monitoring class.
 */
public final class PhoneStateMonitor {
	
	/**
	 * Assigned before the background thread starts, so that thread's getInstance calls see it.
	 */
	private volatile static PhoneStateMonitor instance;
	private volatile PhoneStateListener listener = null;
	
	// A description for the status
	volatile String status = "e106";
	/**
	 * stopListening quits this looper to end the background thread.
	 */
	volatile Looper looper;
	
	private void listen(Context context, int flags){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(listener,flags);
	}
	
	public static synchronized void initialize(final Context context){
		if(instance==null){
			instance = new PhoneStateMonitor();
			new Thread(
	                new Runnable() {
	                    public void run() {
	                        Looper.prepare();
	                        getInstance().looper = Looper.myLooper();
	                        try{
	        					PhoneStateMonitor mon = getInstance();
	                        	mon.listener = new PhoneStateListener(){
	                     			@Override
	                     			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
	                     				// The raw GSM value is stored as text, e.g. 14 becomes
	                     				// "14".
	                     				mon.status = String.valueOf(signalStrength.getGsmSignalStrength());
	                     			}

	                     		};
	                     		
	                     		mon.listen(context,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	        				}
	        				catch(Throwable th){
	        					getInstance().status="e107";
	        					// The thread returns without looping, so it ends here.
	        					return;
	        				}
	                        // Runs signal callbacks until stopListening quits it.
	                        Looper.loop();
	                     }
	                }).start();
		}
	}
	
	/**
	 * Returns null until initialize has run.
	 */
	public static PhoneStateMonitor getInstance() {
		return instance;
	}
	
	public final String getStatus(){
		return status;
	}
	
	/**
	 * Stops listening to the phone state.
	 * 
	 * @param context	The application context.
	 */
	public final void stopListening(Context context){
		// LISTEN_NONE unregisters the listener before its looper stops.
		listen(context, PhoneStateListener.LISTEN_NONE);
		looper.quit();
	}
	
}
