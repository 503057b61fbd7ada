package com.talbemex.ide.core.suiteapp;

/**
 * Contains all error keys
 */
public enum ErrorKey {
    /**
     * Declaration order fixes each constant's ordinal; reordering changes ordinal values.
     */
    ERROR_KEY_SAMPLE_01,
    ERROR_KEY_02,
}
