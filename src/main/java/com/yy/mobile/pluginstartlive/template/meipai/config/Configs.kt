package com.yy.mobile.pluginstartlive.template.meipai.config

/** Config of the preview container. */
class MPLivePreviewBaseConfig

/** Config of the live container. */
class MPLiveFormalBaseConfig

/** Config of the live's end container. */
class MPLiveEndBaseConfig
