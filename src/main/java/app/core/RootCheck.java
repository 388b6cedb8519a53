package app.core;

/**
 * The root tests in the order RootCheckActivity runs them (it picks each test by ordinal); label
 * names the test in the report.
 */
public enum RootCheck {
    ROOT_FILES("root_files"),
    SYSTEM_FILES("system_files"),
    SU_BINARY("su_binary"),
    RW_SYSTEM_MOUNT("rw_system_mount"),
    TEST_KEYS("test_keys"),
    SU_ON_PATH("su_on_path"),
    NATIVE_SU("native_su"),
    MAGISK_BINARY("magisk_binary"),
    ROOT_MANAGER_APPS("root_manager_apps");

    public final String label;

    RootCheck(String label) {
        this.label = label;
    }
}
