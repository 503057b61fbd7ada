package com.oracle.ccss.bean;

/**
 * The kind of client that sends a request.
 */
public enum ClientTypes
{
    /**
     * CodeSignBean uses CLI until a caller sets another client.
     */
    CLI,
    LIBRARY,
    MAVEN_PLUGIN,
    JAVAHASH_PROVIDER
}
