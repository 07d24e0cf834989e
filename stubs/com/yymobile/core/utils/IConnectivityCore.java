// Stand-in for the host's connectivity core.
package com.yymobile.core.utils;

public interface IConnectivityCore {
    ConnectivityState getConnectivityState();

    enum ConnectivityState {
        NetworkUnavailable, ConnectedViaWifi, ConnectedViaMobile
    }
}
