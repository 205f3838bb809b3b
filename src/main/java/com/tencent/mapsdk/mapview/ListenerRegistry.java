/*
 * Collects CameraUpdateFactory listeners in a copy-on-write list, which accepts duplicates and
 * lets readers iterate while others add.
 */
package com.tencent.mapsdk.mapview;

import java.util.concurrent.CopyOnWriteArrayList;

final class ListenerRegistry
{
    private CopyOnWriteArrayList listeners;
    
    protected ListenerRegistry() {
        super();
        this.listeners = new CopyOnWriteArrayList();
    }
    
    protected final void addListener(final CameraUpdateFactory cameraUpdateFactory) {
        this.listeners.add(cameraUpdateFactory);
    }
}
