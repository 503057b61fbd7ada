package com.talbemex.suiteapp.log.json;

/**
 * Writes an object as JSON to standard output; used in integration mode, where the plain log
 * output is discarded.
 */
public interface JsonOutputLogger<T> {

    /**
     * Each call writes one object; implementations choose how to convert it.
     */
    void logJson(T object);
}
