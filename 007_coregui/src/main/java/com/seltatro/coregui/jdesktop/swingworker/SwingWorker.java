package com.seltatro.coregui.jdesktop.swingworker;

/**
 * Background worker that tells its thread observer, on the event thread, when it is done.
 */
public abstract class SwingWorker<T, V> extends javax.swing.SwingWorker<T, V>
{
	private IThreadObserver threadObserver_ = null;

	public void setThreadObserver(IThreadObserver threadObserver)
	{
		threadObserver_ = threadObserver;
	}

	@Override
	protected void done()
	{
		if(threadObserver_ != null)
			threadObserver_.threadDone(this);
	}
}
