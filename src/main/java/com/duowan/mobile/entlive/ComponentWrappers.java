/*
 * Empty wrapper classes, one per plugin component, that the components factory pairs with each
 * component; they declare no members or behavior here.
 */
package com.duowan.mobile.entlive;

// The $$Wrapper classes that ComponentsFactoryIpml_pluginstartlive pairs with its components.
class PreviewComponent$$Wrapper {
}

class ShowChannelComponent$$Wrapper {
}

class SecondMicVideoComponent$$Wrapper {
}

class StartLiveComponent$$Wrapper {
}

class AnchorDurationComponent$$Wrapper {
}

class PreviewCoverComponent$$Wrapper {
}

class PreviewTopComponent$$Wrapper {
}

class LinePreviewForAudienceComponent$$Wrapper {
}
