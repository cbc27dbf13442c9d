package com.samsung.android.voc.beta.engine;

public final class R {
    public static final class bool {
        public static final int dev = 2131427333;
        
        public static final int os_beta_join_mode = 2131427334;
    }
}
