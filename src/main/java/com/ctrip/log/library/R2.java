package com.ctrip.log.library;

/**
 * Resource ids for this library's drawable, views and layouts. Each field name matches the
 * resource it identifies.
 */
public final class R2 {
    private R2() {
        //no instance
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_box = 2131165278;
    }

    public static final class id {
        private id() {
        }

        public static final int addtag;
        public static final int checkbox = 2131230978;
        public static final int content;
        public static final int tag;
        public static final int text = 2131232610;
        public static final int unchecked_all;

        // assigned at class init, so callers read them instead of inlining
        static {
            addtag = 2131230797;
            content = 2131231036;
            tag = 2131232588;
            unchecked_all = 2131232819;
        }
    }

    public static final class layout {
        private layout() {
        }

        /**
         * activity_logcontroller is inflated by LogControllerActvity, and item is inflated by
         * ItemPool.
         */
        public static final int activity_logcontroller;
        public static final int item;

        // assigned at class init, so callers read them instead of inlining
        static {
            activity_logcontroller = 2131361831;
            item = 2131362019;
        }
    }
}
