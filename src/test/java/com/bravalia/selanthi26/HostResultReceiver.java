/*
 * Replaces ResultReceiver.send under Robolectric: it reads the receiver's private handler and
 * posts onReceiveResult to it, so delivery waits until that looper runs, for example when
 * Host.step idles the main looper.
 */
package com.bravalia.selanthi26;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** ResultReceiver.send as Android does it: onto the receiver's Handler, where it has one (Robolectric calls it at once). */
@Implements(ResultReceiver.class)
public class HostResultReceiver {
	@RealObject ResultReceiver real;

	@Implementation
	protected void send(int resultCode, Bundle resultData) {
		Handler handler = ReflectionHelpers.getField(real, "mHandler");
		Runnable deliver = () -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
		// A receiver built without a handler gets the call at once.
		if (handler != null) handler.post(deliver); else deliver.run();
	}
}
