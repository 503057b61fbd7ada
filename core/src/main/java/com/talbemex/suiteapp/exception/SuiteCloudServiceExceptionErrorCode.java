/*
 * Declares twenty-five error codes, SAS0001 through SAS0025, as bare constants with no fields or
 * methods, so each code is just its constant name.
 */
package com.talbemex.suiteapp.exception;

/**
 * SuiteCloudServiceException error codes.
 */
public enum SuiteCloudServiceExceptionErrorCode {
    SAS0001,
    SAS0002,
    SAS0003,
    SAS0004,
    SAS0005,
    SAS0006,
    SAS0007,
    SAS0008,
    SAS0009,
    SAS0010,
    SAS0011,
    SAS0012,
    SAS0013,
    SAS0014,
    SAS0015,
    SAS0016,
    SAS0017,
    SAS0018,
    SAS0019,
    SAS0020,
    SAS0021,
    SAS0022,
    SAS0023,
    SAS0024,
    SAS0025
}
