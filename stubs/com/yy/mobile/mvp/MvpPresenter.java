// Stand-in for the host's MVP types: the presenter of a view.
package com.yy.mobile.mvp;

public interface MvpPresenter<V extends MvpView> {
}
