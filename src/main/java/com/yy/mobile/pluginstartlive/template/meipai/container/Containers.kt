package com.yy.mobile.pluginstartlive.template.meipai.container

import com.yy.mobile.ui.basicchanneltemplate.ComponentContainer

/** The preview screen: cover, top bar and start button. */
class MPLivePreviewComponentContainer : ComponentContainer()

/** The live screen. */
class MPLiveFormalComponentContainer : ComponentContainer()

/** The screen after the live has ended. */
class MPLiveEndComponentContainer : ComponentContainer()
