package com.baidu.netdisk.audioservice.ui.presenter;

/**
 * The presenter behind the "my play lists" page.
 */
public interface IPlayListsPresenter {
}
