package com.baidu.netdisk.ui.cloudfile.transfer;

/**
 * The presenter of the speed-up trial guide shown on a transfer screen.
 */
public interface IProbationaryPresenter {
}
