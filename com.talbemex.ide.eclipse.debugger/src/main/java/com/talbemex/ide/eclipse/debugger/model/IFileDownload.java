package com.talbemex.ide.eclipse.debugger.model;

/**
 * Defines methods for downloading files to the local file system.
 */
public interface IFileDownload {

	/**
	 * Downloads the file from the URL specified to the local file system.
	 * 
	 * @param urlText the path to download
	 * @param timeoutSec a time to wait for the download
	 * @return String the path to the file now on the local file system
	 * @throws Exception if a problem occurs downloading the files
	 */
	String download(String urlText, Integer timeoutSec) throws Exception;	
}
