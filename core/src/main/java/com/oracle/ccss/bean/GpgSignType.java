/*
 * Three GPG signing modes as plain constants with no fields.
 */
package com.oracle.ccss.bean;

public enum GpgSignType
{
    SIGN,
    CLEARSIGN,
    DETACHSIGN
}
