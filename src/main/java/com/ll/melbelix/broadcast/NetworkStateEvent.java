package com.ll.melbelix.broadcast;

/**
 * RxBus event posted by NetworkChangeReceiver when the connection comes or goes (type 1).
 */
public class NetworkStateEvent {
    public int type;
    public boolean connected;
}
