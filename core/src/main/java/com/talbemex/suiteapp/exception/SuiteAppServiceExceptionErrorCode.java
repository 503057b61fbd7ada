package com.talbemex.suiteapp.exception;

/**
 * Error codes carried by SuiteAppServiceException. Callers may compare on them, so existing
 * constants should not be renamed or reordered.
 */
public enum SuiteAppServiceExceptionErrorCode {
	/**
	 * This error code indicates that the SuiteApp service has thrown an {@link SuiteAppServiceException}, 
	 * and that the message in the {@link Exception} instance should be the one that will be shown back to the user. 
	 */
	SAS0001, 

	/**
	 * This error code indicates that the SuiteApp service has thrown an {@link SuiteAppServiceException}, 
	 * and that the original message in the {@link Exception} instance will be shown back to the user. 
	 */
	SAS0002, 

	/**
	 * This error code indicates that the SuiteApp service has thrown an {@link SuiteAppServiceException}, 
	 * and that a more user-friendly message will be shown back to the user. 
	 */
	SAS0003, 

	/**
	 * Data sync FTP path does not exist
	 */
	SAS0004, 

	/**
	 * Data sync FTP credentials are not valid
	 */
	SAS0005, 

	/**
	 * Data sync FTP connection error
	 */
	SAS0006, 

	/**
	 * Data sync script file upload error
	 */
	SAS0007, 

	/**
	 * Data sync metadata file upload error
	 */
	SAS0008,

	/**
	 * Data sync extract upload error
	 */
	SAS0009,

	/**
	 * Data sync start schedule error
	 */
	SAS0010,
	
	/**
	 * Service working folder not found error 
	 */
	SAS0011,
	
	/**
	 * An account with the same name as the source one, but no namespace already exists in the target NS account
	 */
	SAS0012,

	/**
	 * Failed to update view user settings for existing
	 * project.
	 */
	SAS0013,

	/**
	 * Failed to upload file. 
	 */
	SAS0014,

	/**
	 * Failed to create custom field
	 */
	SAS0015,

	/**
	 * Failed to create custom list
	 */
	SAS0016,

	/**
	 * Failed to create folder in file cabinet
	 */
	SAS0017,

	/**
	 * Failed to create user setting
	 */
	SAS0018,

	/**
	 * Failed to fetch custom field
	 */
	SAS0019,

	/**
	 * Failed to fetch custom list
	 */
	SAS0020,

	/**
	 * Failed to fetch folder
	 */
	SAS0021,

	/**
	 * Failed to fetch user setting
	 */
	SAS0022,
	
	/**
	 * An account with the same name as the source one with a different namespace already exists in the target NS account
	 */
	SAS0023,
}
