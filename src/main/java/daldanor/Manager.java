/*
 * Drives the program from a single scheduled thread that calls run every 100 ms: each tick
 * refreshes the window, and once the window flags a close it autosaves, stops the task and exits
 * the process.
 */
package daldanor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import pkg_ixe.IxeDialog;

import ralneno.Window;

public class Manager implements Runnable {

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private final ScheduledFuture<?> scheduler_handle;
	private final Window window = new Window(HardInfo.NAME);
	
	public Manager() {
		IxeDialog.DialogWindow = window;
		this.scheduler_handle = this.scheduler.scheduleAtFixedRate(this, 0, 100, TimeUnit.MILLISECONDS);
	}

	@Override
	public void run() {
		if (window.request_close) {
			window.autosave();
			scheduler_handle.cancel(true);
			System.exit(0);
		} else
			window.update();
	}

}
