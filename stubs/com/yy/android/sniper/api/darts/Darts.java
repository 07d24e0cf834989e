// Stand-in for the host's Darts runtime: one registered core, created through its InnerClass.
package com.yy.android.sniper.api.darts;

public class Darts {
    private final InnerClass mInner;

    public Darts(boolean singleton, InnerClass inner) {
        mInner = inner;
    }

    public Object getImplInstance() {
        return mInner.getImplInstance();
    }

    public interface InnerClass {
        Object getImplInstance();
    }
}
