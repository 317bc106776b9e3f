/*
 * Property keys for user-facing texts in gc_config.properties, read through
 * ConfigManager.getValue, which returns an empty string for a key the file lacks.
 */
package com.bradaza.gcframework.config;

/**
 * gc_config.properties中提示文字的键
 */
public class ConfigKeys {
    public static final String OSS_NOT_INITIALIZED_MSG = "oss_not_initialized_msg";
    public static final String VERIFY_FAILED_MSG = "verify_failed_msg";
    public static final String RATIONALE_MSG = "rationale_msg";
    public static final String SETTINGS_MSG = "settings_msg";
    public static final String EXIT_MSG = "exit_msg";
    public static final String LOADING_MESSAGE = "loading_message";
}
