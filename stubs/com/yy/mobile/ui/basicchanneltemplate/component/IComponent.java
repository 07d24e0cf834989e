// Stand-in for the host's template framework: what a container can hold.
package com.yy.mobile.ui.basicchanneltemplate.component;

public interface IComponent {
}
