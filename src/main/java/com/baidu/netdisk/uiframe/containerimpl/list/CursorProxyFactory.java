/*
 * Builds a new ICursorProxy on each call, chosen by CursorInfo.proxyType, and casts the payload to
 * the info type that the chosen proxy takes. Null info, or a code with no case, including the
 * default -1, gives null. For the types that take a payload, a payload of another type fails the
 * cast with ClassCastException.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import com.baidu.netdisk.ui.search.PictureClassInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.CloudFileCursorContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.CloudFileCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.CloudVideoCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.PersonCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.PictureClassCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.PreviewCountCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.RecentCloudImageCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.RecentCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.RecentCursorProxyInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.SearchHistoryCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.SearchLocationCursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.SearchWordCursorContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.VideoCursorProxyInfo;

public class CursorProxyFactory {

    public ICursorProxy createCursorProxy(CursorInfo cursorInfo) {
        if (cursorInfo == null) {
            return null;
        }
        switch (cursorInfo.proxyType) {
            // Codes 100 and 200 both expect a VideoCursorProxyInfo payload.
            case 100: {
                return new CloudFileCursorProxy((VideoCursorProxyInfo)cursorInfo.payload);
            }
            case 200: {
                return new CloudVideoCursorProxy((VideoCursorProxyInfo)cursorInfo.payload);
            }
            // Codes 300 and 400 both expect a RecentCursorProxyInfo payload.
            case 300: {
                return new RecentCursorProxy((RecentCursorProxyInfo)cursorInfo.payload);
            }
            case 400: {
                return new RecentCloudImageCursorProxy((RecentCursorProxyInfo)cursorInfo.payload);
            }
            // Codes 500 through 900, and 1100, ignore the payload.
            case 500: {
                return new CloudFileCursorContainer();
            }
            case 600: {
                return new SearchHistoryCursorProxy();
            }
            case 700: {
                return new PersonCursorProxy();
            }
            case 800: {
                return new SearchLocationCursorProxy();
            }
            case 900 :{
                return new SearchWordCursorContainer();
            }
            case 1000 :{
                // Code 1000 expects a PictureClassInfo payload.
                return new PictureClassCursorProxy((PictureClassInfo)cursorInfo.payload);
            }
            case 1100 :{
                return new PreviewCountCursorProxy();
            }
            default: {
                return null;
            }
        }
    }
}
