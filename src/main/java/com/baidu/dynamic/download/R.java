package com.baidu.dynamic.download;

/**
 * 资源id常量
 */
public final class R {

    /**
     * string resource
     */
    public static final class string {

        /**
         * app_name resource id
         */
        public static final int app_name = 2131624485;

        private string()  { }
    }
}
