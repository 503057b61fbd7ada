/*
 * Pairs each supported file type id with a MIME content type string; every constant's id is
 * spelled the same as its constant name, so name() and getFileTypeId() agree unless setFileTypeId
 * changes it.
 */
package com.talbemex.ide.core.enums;

public enum SuiteScriptSupportedFileTypesEnum {
	
	AUTOCAD("AUTOCAD", "application/x-autocad"),
	BMPIMAGE("BMPIMAGE", "image/x-xbitmap"),
	CSV("CSV", "text/csv"),
	EXCEL("EXCEL", "application/vnd.ms-excel"),
	FLASH("FLASH", "application/x-shockwave-flash"),
	GIFIMAGE("GIFIMAGE", "image/gif"),
	GZIP("GZIP", "application/x-gzip-compressed"),
	HTMLDOC("HTMLDOC", "text/html"),
	ICON("ICON", "image/ico"),
	JAVASCRIPT("JAVASCRIPT", "text/javascript"),
	JPGIMAGE("JPGIMAGE", "image/jpeg"),
	MESSAGERFC("MESSAGERFC", "message/rfc822"),
	MP3("MP3", "audio/mpeg"),
	MPEGMOVIE("MPEGMOVIE", "video/mpeg"),
	MSPROJECT("MSPROJECT", "application/vnd.ms-project"),
	PDF("PDF", "application/pdf"),
	PJPGIMAGE("PJPGIMAGE", "image/pjpeg"),
	PLAINTEXT("PLAINTEXT", "text/plain"),
	PNGIMAGE("PNGIMAGE", "image/x-png"),
	POSTSCRIPT("POSTSCRIPT", "application/postscript"),
	POWERPOINT("POWERPOINT", "application/vnd.ms-powerpoint"),
	QUICKTIME("QUICKTIME", "video/quicktime"),
	RTF("RTF", "application/rtf"),
	SMS("SMS", "application/sms"),
	STYLESHEET("STYLESHEET", "text/css"),
	TIFFIMAGE("TIFFIMAGE", "image/tiff"),
	VISIO("VISIO", "application/vnd.visio"),
	WORD("WORD", "application/msword"),
	XMLDOC("XMLDOC", "text/xml"),
	ZIP("ZIP", "application/zip");
	
	/**
	 * Both fields are public and not final, so they can be read or reassigned directly as well as
	 * through the getters and setters.
	 */
	public String fileTypeId;
	public String contentType;
	
	private SuiteScriptSupportedFileTypesEnum(String fileTypeId, String contentType){
		this.fileTypeId = fileTypeId;
		this.contentType = contentType;
	}

	public String getFileTypeId() {
		return fileTypeId;
	}

	/**
	 * An enum constant exists once per class loader, so this change is seen by every later reader
	 * of that constant.
	 */
	public void setFileTypeId(String fileTypeId) {
		this.fileTypeId = fileTypeId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
