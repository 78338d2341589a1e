/*
 * Performs one Bluetooth LE scan of fixed length: a listener with an empty seen-address list is
 * registered, the calling thread sleeps three seconds, and the same listener is then unregistered.
 */
package app.sdk.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.ArrayList;

public final class BluetoothScanTask implements Runnable
{
	public final Context context;

	public BluetoothScanTask(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	public final void run() 
	{
		BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		BluetoothScanner.LeScanListener leScanListener = new BluetoothScanner.LeScanListener();
		leScanListener.seenAddresses = new ArrayList();
		leScanListener.context = context;
		
		localBluetoothAdapter.startLeScan(leScanListener);
		try
		{
			Thread.sleep(3000L);
		}
		catch (InterruptedException localInterruptedException) { }
		// An interrupt only shortens the wait; the scan is still stopped.
		localBluetoothAdapter.stopLeScan(leScanListener);
	}
}
