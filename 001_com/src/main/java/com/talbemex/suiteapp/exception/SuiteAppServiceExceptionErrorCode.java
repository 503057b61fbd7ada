package com.talbemex.suiteapp.exception;

/**
 * Error codes for SuiteAppServiceException. Callers compare against these constants, so renaming
 * or reordering them changes what callers see. SAS0001 is the default whenever only a message is
 * given.
 */
public enum SuiteAppServiceExceptionErrorCode {
	/*
	 * Generic Exception.
	 */
	SAS0001,
	/*
	 * SdfCommonUtil failed to serialize the object.
	 */
	SAS0002,
	/*
	 * SdfCommonUtil failed to deserialize the object.
	 */
	SAS0003,
	/*
	 * Here is where TokenHelper fails to do something.
	 */
	SAS0004,
	/*
	 * There is a preexisting lock on a file. Or failed to lock a file. Or failed
	 * to unlock a file.
	 */
	SAS0005,
	/*
	 * Failed to create an user or to assign a role to an user.
	 */
	SAS0006,
	/*
	 * Failed to retrieve environment metadata version, version 2.0 and greater
	 * is required.
	 */
	SAS0007,
	/*
	 * Failed to deserialize custom record xml into xml schema document.
	 */
	SAS0008,
	/*
	 * Failed to compile the custom record.
	 */
	SAS0009,
	/*
	 * Custom record compile errors.
	 */
	SAS0010,
	/*
	 * Failed to read the file cabinet.
	 */
	SAS0011,
	/*
	 * Failed to upload files to the file cabinet.
	 */
	SAS0012,
	/*
	 * NetSuiteTestAccount failed to create sandbox.
	 */
	SAS0013,
	/*
	 * NetSuiteTestAccount failed to refresh sandbox.
	 */
	SAS0014,
	/*
	 * NetSuiteTestAccount failed to get sandbox.
	 */
	SAS0015,
	/*
	 * The url specified does not match /system.talbemex.com/ regex.
	 */
	SAS0016,
	/*
	 * The account is not a sandbox one, it should not be used as a development
	 * one.
	 */
	SAS0017,
	/*
	 * There was an error saving the nlwsdl file locally.
	 */
	SAS0018,
	/*
	 * There was no file behind the zip entry.
	 */
	SAS0019,
	/*
	 * Unhandled errors on validate server.
	 */
	SAS0020,
	/*
	 * Unhandled errors on create project.
	 */
	SAS0021
}
