// Stand-in for the host's connectivity core: it keeps the state that the system last reported
// (through setConnectivityState) and posts each change on RxBus.
package com.yymobile.core.utils;

import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs;

public class ConnectivityCoreImpl implements IConnectivityCore {
    private ConnectivityState state = ConnectivityState.ConnectedViaWifi;

    @Override
    public ConnectivityState getConnectivityState() {
        return state;
    }

    public void setConnectivityState(ConnectivityState current) {
        ConnectivityState previous = state;
        state = current;
        RxBus.getDefault().post(new IConnectivityClient_onConnectivityChange_EventArgs(previous, current));
    }
}
