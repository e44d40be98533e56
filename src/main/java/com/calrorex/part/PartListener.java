/*
 * Callbacks that PartManager runs on the main thread for one part's events.
 */
package com.calrorex.part;

public interface PartListener {

    void onPartConnected(Part part);

    void onPartChildrenChanged(Part part);

    void onPartDisconnected(Part part);
}
