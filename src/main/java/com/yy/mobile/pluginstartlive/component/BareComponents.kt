/*
 * Components with no view or behavior of their own, plus an empty link-mic view interface with one
 * memberless implementation.
 */
package com.yy.mobile.pluginstartlive.component

import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.ui.basicchanneltemplate.component.Component

/** Registered in the components factory; no config places it. */
class PreviewComponent : Component<MvpPresenter<MvpView>, MvpView>()

/** Registered in the components factory; no config places it. */
class ShowChannelComponent : Component<MvpPresenter<MvpView>, MvpView>()

/** The link-mic view core; nothing calls into it. */
interface ILianmaiView

class PhoneLianmaiView : ILianmaiView
