package com.baidu.netdisk.ui.view;

/**
 * A screen from which the user may be sent to bind a bank card.
 */
public interface IBindBankcardView extends IBaseView {
}
