package com.baidu.netdisk.ui.share;

/**
 * Shares the wheel lottery page.
 */
public interface IWheelLotteryShareController {
}
