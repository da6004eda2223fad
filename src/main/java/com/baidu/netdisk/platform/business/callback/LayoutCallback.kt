package com.baidu.netdisk.platform.business.callback

/**
 * An incentive callback whose steps are shown in a SceneLayout on the page rather than in a
 * dialog; IncentiveSDK.check takes it only together with the layout.
 */
interface LayoutCallback : IncentiveCallback
