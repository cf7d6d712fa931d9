package com.norvenor.live.wallpapers.network.entity;

/**
 * Remote config; its ConfigBean picks the preview and set animator modes of the 3D screen.
 */
public class ConfigItem {

    public static class DataBean {

        public static class ConfigBean {
            /**
             * The snake_case names match the JSON keys that Gson fills by field name, so renaming
             * a field stops it from being filled.
             */
            private int preview_animator_id;
            private int set_animator_id;

            public int getPreview_animator_id() {
                return preview_animator_id;
            }

            public int getSet_animator_id() {
                return set_animator_id;
            }
        }
    }
}
