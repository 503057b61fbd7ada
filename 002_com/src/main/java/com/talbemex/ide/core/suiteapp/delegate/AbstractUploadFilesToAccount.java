package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesService;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

/**
 * Thin wrapper whose logger setters forward to the wrapped upload service, so that service must
 * not be null.
 */
public abstract class AbstractUploadFilesToAccount {

	private UploadFilesService uploadFilesWs;
		
	public AbstractUploadFilesToAccount(UploadFilesService uploadFilesWs) {
		this.uploadFilesWs = uploadFilesWs;
	}

	public UploadFilesService getUploadFilesWs() {
		return uploadFilesWs;
	}
	
	public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
		uploadFilesWs.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
	}
	
	public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger) {
		uploadFilesWs.setApplicationActivityLogger(applicationActivityLogger);
	}
}
