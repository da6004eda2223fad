// Stand-in for the theme-skin library's view attribute under its other package
// (com.bralatec.themeskin.skin.attr); the same attribute as attr.entity.SkinAttr.
package com.bralatec.themeskin.skin.attr;

public class SkinAttr extends com.bralatec.themeskin.attr.entity.SkinAttr {

    public SkinAttr(String attrName, int attrValueRefId) {
        super(attrName, attrValueRefId);
    }
}
