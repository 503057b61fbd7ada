/*
 * Two digest algorithm choices that carry nothing beyond their names.
 */
package com.oracle.ccss.bean;

public enum DigestAlgo
{
    SHA1,
    SHA2
}
