/*
 * Starts Myservice on any broadcast this receiver gets, without checking the action, so the
 * service's onStart registers its call-state listener.
 */
package com.misavio.callernamespeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{

	public BootReceiver() {
			
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent myServiceIntent = new Intent(context, Myservice.class);
		context.startService(myServiceIntent);

	}

}
