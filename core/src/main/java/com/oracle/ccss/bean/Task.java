package com.oracle.ccss.bean;

/**
 * The tasks a user asks for.
 */
public enum Task
{
    /**
     * The constant name is lower case, like the SubTask names.
     */
    sign
}
