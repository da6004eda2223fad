/*
 * Serializable layout options for one container, which BaseContainer.decoratorView passes to
 * LayoutDecorator together with the root view. Every numeric field starts at -1 and the rules list
 * starts empty.
 */
package com.baidu.netdisk.uiframe.container;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutDecoratorInfo implements Serializable {
    public boolean fullScreen = false;

    /*layout*/
    public int mWidth = -1;
    public int mHeight = -1;
    public int gravity = -1;
    public int mOrientation = -1;

    public float weight = -1;
    public float aspectRatio = -1;

    public int mPaddingLeft = -1;
    public int mPaddingTop = -1;
    public int mPaddingRight = -1;
    public int mPaddingBottom = -1;

    public int mMarginLeft = -1;
    public int mMarginTop = -1;
    public int mMarginRight = -1;
    public int mMarginBottom = -1;

    public int mScrollFlags = -1;

    /*relative layout*/
    public List<LayoutRule> rules = new ArrayList<>();
}
