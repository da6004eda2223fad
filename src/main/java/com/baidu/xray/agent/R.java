package com.baidu.xray.agent;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 2131624485;

        private string() {
        }
    }
}
