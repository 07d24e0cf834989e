// Stand-in for the host's template framework: a container Fragment that adds, in list order, the
// components that the ComponentsFactory registry gives for its config, and finds them by class.
package com.yy.mobile.ui.basicchanneltemplate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentsFactory;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

public class ComponentContainer extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(View.generateViewId());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        for (Class<? extends IComponent> cls : ComponentsFactory.componentsOf(getClass())) {
            try {
                addComponent((Fragment) cls.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + cls, e);
            }
        }
    }

    public void addComponent(Fragment component) {
        getChildFragmentManager().beginTransaction()
                .add(getView().getId(), component, component.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    public IComponent getComponent(Class<?> cls) {
        return (IComponent) getChildFragmentManager().findFragmentByTag(cls.getName());
    }
}
