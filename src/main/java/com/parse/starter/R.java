package com.parse.starter;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837665;
    }

    public static final class layout {
        public static final int main = 2130903086;
    }

    public static final class string {
        public static final int app_name = 2131427361;
        public static final int hello = 2131427360;
        public static final int parse_app_id = 2131427358;
        public static final int parse_client_key = 2131427359;
    }
}
