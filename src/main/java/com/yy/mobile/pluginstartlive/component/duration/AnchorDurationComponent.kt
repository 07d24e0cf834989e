package com.yy.mobile.pluginstartlive.component.duration

import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.ui.basicchanneltemplate.component.Component

/** Registered in the components factory; no config places it. */
class AnchorDurationComponent : Component<MvpPresenter<MvpView>, MvpView>()
