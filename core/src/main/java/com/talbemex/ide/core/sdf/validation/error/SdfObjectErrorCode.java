package com.talbemex.ide.core.sdf.validation.error;

/**
 * Error codes that are used in SDF realized with Validation Framework.
 * 
 * @see SdfObjectError
 * @see BaseSdfObjectError
 *
 */
public enum SdfObjectErrorCode {

	/**
	 * Codes up to SDF0105 have no comments here; their meaning lives with the code that raises
	 * them.
	 */
	SDF0001,

	SDF0002,

	SDF0003,

	SDF0004,

	SDF0005,

	SDF0006,

	SDF0007,

	SDF0008,

	SDF0009,

	SDF0010,

	SDF0011,

	SDF0012,

	SDF0013,

	SDF0014,

	SDF0015,

	SDF0016,

	SDF0017,

	SDF0018,

	SDF0019,

	SDF0020,

	SDF0021,

	SDF0022,

	SDF0023,

	SDF0024,

	SDF0025,

	SDF0026,

	SDF0027,

	SDF0028,

	SDF0029,

	SDF0030,

	SDF0031,

	SDF0032,

	SDF0033,

	SDF0034,

	SDF0035,

	SDF0036,

	SDF0037,

	SDF0038,

	SDF0039,

	SDF0040,

	SDF0041,

	SDF0042,

	SDF0043,

	SDF0044,

	SDF0045,

	SDF0046,

	SDF0047,

	SDF0048,

	SDF0049,

	SDF0050,

	SDF0051,

	SDF0052,

	SDF0053,

	SDF0054,

	SDF0055,

	SDF0056,

	SDF0057,

	SDF0058,

	SDF0059,

	SDF0060,

	SDF0061,

	SDF0062,

	SDF0063,

	SDF0064,

	SDF0065,

	SDF0066,

	SDF0067,

	SDF0068,

	SDF0069,

	SDF0070,

	SDF0071,

	SDF0072,

	SDF0073,

	SDF0074,

	SDF0075,

	SDF0076,

	SDF0077,

	SDF0078,

	SDF0079,

	SDF0080,

	SDF0081,

	SDF0082,

	SDF0083,

	SDF0084,

	SDF0085,

	SDF0086,

	SDF0087,

	SDF0088,

	SDF0089,

	SDF0090,

	SDF0091,

	SDF0092,

	SDF0093,

	SDF0094,

	SDF0095,

	SDF0096,

	SDF0097,

	SDF0098,

	SDF0099,

	SDF0100,

	SDF0101,

	SDF0102,

	SDF0103,

	SDF0104,

	SDF0105,

	/**
	 * Codes from SDF0106 on match the dedicated error classes in this package.
	 */
	SDF0106, // Project manifest tag attribute value appid and bundleid has same
	// reference.

	SDF0107, // Project manifest tag attribute defined more than once.

	SDF0108, // Project manifest tag bundle id attribute value must contain only digits.

	SDF0109, // Bundle dependencies {0} are not specified.

	SDF0110, // Project manifest tag attribute value script id was not specified

	/**
	 * Shared by ScriptIdReferenceInvalidCharacters and SdfObjectTagFormatError, so the code alone
	 * does not tell them apart.
	 */
	SDF0111, // Project manifest tag scriptId attribute value invalid.

	/**
	 * Not raised by any class shown here.
	 */
	SDF0112

}
