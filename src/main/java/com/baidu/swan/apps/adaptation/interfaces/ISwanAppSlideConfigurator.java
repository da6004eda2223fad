/*
 * Slide interceptor that also supplies the threshold, as a double, for a slide gesture.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.searchbox.widget.SlideInterceptor;

public interface ISwanAppSlideConfigurator extends SlideInterceptor {

    double getSlideThreshold();
}
