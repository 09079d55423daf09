package com.seltatro.coreclasses.notification;

/**
 * Default implementation of the IObserver interface.
 */
public final class BasicObserver implements IObserver {
    /**
     * Called my observed object.
     *
     * @param chain
     */
    public void update(final UpdateChain chain)
    {
        // Only the latest chain is kept, and the flag stays true until clearNotified is called.
        notified_ = true;
        chain_ = chain;
    }

    public boolean getNotified()
    {
        return notified_;
    }

    public void clearNotified()
    {
        notified_ = false;
    }

    public UpdateChain getUpdateChain()
    {
        return chain_;
    }
    //--------------------------------------------------------------------
    // Attributes...
    //--------------------------------------------------------------------
    // Whether the observable has fired an update event.
    private boolean notified_ = false;
    // The update chain.
    private UpdateChain chain_ = new UpdateChain();
}
