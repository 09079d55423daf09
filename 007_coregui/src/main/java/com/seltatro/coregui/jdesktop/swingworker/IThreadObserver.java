package com.seltatro.coregui.jdesktop.swingworker;

/**
 * Told when a background worker has finished.
 */
public interface IThreadObserver
{
	void threadDone(SwingWorker threadWorker);
}
