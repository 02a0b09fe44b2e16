package com.bravalia.selanthi26;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the results Installationservice sends to its Receiver (Downloadversion).
 */
public class DownloadResultReceiver extends ResultReceiver {
	private Receiver mReceiver;

	public DownloadResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null)
			mReceiver.onReceiveResult(resultCode, resultData);
	}
}
