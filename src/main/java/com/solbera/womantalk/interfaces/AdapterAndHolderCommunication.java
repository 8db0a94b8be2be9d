package com.solbera.womantalk.interfaces;

/**
 * Lets a comment view holder report back to its adapter.
 */
public interface AdapterAndHolderCommunication {

    /**
     * Called by a holder; the implementing adapter decides what follows.
     */
    void adviseIfReplyisActive();
}
