/*
 * Holds the serializable settings a title bar container reads: title strings, the main and right
 * option sets, edit-mode texts, a style and a background color resource. The constructors chain,
 * each setting one more field than the previous one. Fields that are not passed stay null, and
 * backgroundColor keeps its default.
 */
package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import java.io.Serializable;
import java.util.List;

/**
 * <p>通用标题组件数据实体</p>
 * <pre>公开参数：
 *      titles:多级标题集合
 *      mainOption:主要操作按钮的集合
 *      rightOption:标题栏右侧操作按钮的集合
 *      editInfo:编辑模式需要的参数
 * </pre>
 */
public class CommonTitleBarInfo implements Serializable {

    /**
     * Nested edit-mode settings, serializable so the whole info object can be serialized together.
     */
    public static class EditTitleBarInfo implements Serializable{

        /**
         * 编辑模式中显示的标题
         */
        public  String title;

        /**
         * 编辑模式中右侧按钮文案
         */
        public  String rightButtonText;

    }

    /**
     * 待显示的多级标题
     */
    public List<String> titles;

    /**
     * 主要操作的集合
     */
    public  TitleBarOption mainOption;

    /**
     * 标题栏右侧操作的集合
     */
    public  TitleBarOption rightOption;

    /**
     * 编辑模式下依赖的一些参数
     */
    public  EditTitleBarInfo editInfo;

    /**
     * 业务参数： 标题栏的样式
     */
    public int style;

    /**
     * 业务参数： 标题栏背景颜色资源，为-1时不设置
     */
    public int backgroundColor = 0xffffffff;


    /**
     * Leaves every field unset except for the backgroundColor default, for callers that assign the
     * public fields directly.
     */
    public CommonTitleBarInfo() {
    }

    /**
     * 适用于较简单的标题模式
     */
    public CommonTitleBarInfo(List<String> multiTitles, TitleBarOption mainOption) {
        this.titles = multiTitles;
        this.mainOption = mainOption;
    }

    /**
     * @param multiTitles 标题集合
     * @param mainOption  主要操作按钮集合
     * @param rightOption 右侧部分操作按钮集合
     */
    public CommonTitleBarInfo(List<String> multiTitles, TitleBarOption mainOption,
                              TitleBarOption rightOption) {
        this(multiTitles, mainOption);
        this.rightOption = rightOption;
    }

    /**
     * @param multiTitles 标题集合
     * @param mainOption  主要操作按钮集合
     * @param rightOption 右侧部分操作按钮集合
     * @param editInfo    编辑模式下的参数
     */
    public CommonTitleBarInfo(List<String> multiTitles, TitleBarOption mainOption,
                              TitleBarOption rightOption, EditTitleBarInfo editInfo) {
        this(multiTitles, mainOption, rightOption);
        this.editInfo = editInfo;
    }

    /**
     * Overrides the default of -1 (0xffffffff as an int); the containers apply a color only when
     * the value is above -1.
     */
    public CommonTitleBarInfo(List<String> multiTitles, TitleBarOption mainOption,
                              TitleBarOption rightOption, EditTitleBarInfo editInfo, int backgroundColor) {
        this(multiTitles, mainOption, rightOption, editInfo);
        this.backgroundColor = backgroundColor;
    }
}
