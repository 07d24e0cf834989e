// Stand-in for the host's template framework: a component is a support Fragment inside a
// ComponentContainer, which it reaches through getRoot().container.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;
import com.yy.mobile.ui.basicchanneltemplate.ComponentContainer;

public class Component<P extends MvpPresenter<V>, V extends MvpView> extends Fragment implements IComponent {

    public Root getRoot() {
        return new Root((ComponentContainer) getParentFragment());
    }

    public void hideSelf() {
        if (isAdded() && !isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commitNowAllowingStateLoss();
        }
    }

    public void showSelf() {
        if (isAdded() && isHidden()) {
            getFragmentManager().beginTransaction().show(this).commitNowAllowingStateLoss();
        }
    }

    public boolean checkActivityValid() {
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static class Root {
        public final ComponentContainer container;

        Root(ComponentContainer container) {
            this.container = container;
        }
    }
}
