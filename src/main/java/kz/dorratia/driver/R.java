package kz.dorratia.driver;

/* AUTO-GENERATED */
public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f0c0001;
        // aapt resource value: 0x7f0c0001

        public static int gcm_defaultSenderId = 0x7f0c0021;
        // aapt resource value: 0x7f0c0021

        public static int google_api_key = 0x7f0c0022;
        // aapt resource value: 0x7f0c0022

        public static int google_app_id = 0x7f0c0023;
        // aapt resource value: 0x7f0c0023

        public static int google_crash_reporting_api_key = 0x7f0c0024;
        // aapt resource value: 0x7f0c0024

        public static int google_storage_bucket = 0x7f0c0025;
        // aapt resource value: 0x7f0c0025

        public static int project_id = 0x7f0c0063;
        // aapt resource value: 0x7f0c0063

        private string() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0a0000;
        // aapt resource value: 0x7f0a0000

        public static int ic_launcher_round = 0x7f0a0001;
        // aapt resource value: 0x7f0a0001

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f06001c;
        // aapt resource value: 0x7f06001c

        public static int ic_logo = 0x7f06001d;
        // aapt resource value: 0x7f06001d

        private drawable() {
        }
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f04000f;
        // aapt resource value: 0x7f04000f

        private color() {
        }
    }

    public static final class style {
        public static int Theme_DorraTiaDriver = 0x7f0d000a;
        // aapt resource value: 0x7f0d000a

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f0f0000;
        // aapt resource value: 0x7f0f0000

        public static int network_security_config = 0x7f0f0001;
        // aapt resource value: 0x7f0f0001

        private xml() {
        }
    }
}
