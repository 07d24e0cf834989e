// Stand-in for the host's MVP types: the view side.
package com.yy.mobile.mvp;

public interface MvpView {
}
