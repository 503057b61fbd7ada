package com.oracle.ccss.bean;

/**
 * The data-center sites of the signing servers.
 */
public enum Sites
{
    /**
     * Each server carries one of these sites, and server selection in SigningServerFactory matches
     * and falls back by site.
     */
    ADC,
    SLC,
    UK,
    PHX,
    IAD,
    LHR
}
