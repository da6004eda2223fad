package com.baidu.graph.sdk.common;

import com.bralatec.hotfix.base.IPatchInfo;

/**
 * 资源id常量
 */
public final class R {

    private R() { }

    /**
     * id resource
     */
    public static final class id {
        public static final  int item_touch_helper_previous_elevation = 2131298988;

        private id() { }
    }

    /**
     * string resource
     */
    public static final class string {
        public static final int app_name = 2131624485;

        private string() { }
    }

    /**
     * dimen resource
     */
    public static final class dimen {
        public static final  int item_touch_helper_max_drag_scroll_per_frame = 2131166088;

        private dimen() { }
    }

    /**
     * attr resource
     */
    public static final class attr {

        public static final int layoutManager = 2130968971;
        public static final int reverseLayout = 2130969212;
        public static final int spanCount = 2130969319;
        public static final int stackFromEnd = 2130969326;
        private attr() {  }
    }

    /**
     * styleable resource
     */
    public static final class styleable {

        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968854, 2130968855,
                2130968856, 2130968857, 2130968858, 2130968971, 2130969212, 2130969319, 2130969326};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static IPatchInfo hf_hotfixPatch;

        private styleable() {  }
    }
}
