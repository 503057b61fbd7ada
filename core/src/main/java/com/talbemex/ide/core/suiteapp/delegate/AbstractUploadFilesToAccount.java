package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesService;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;

/**
 * Thin wrapper whose logger setters forward to the wrapped upload service, so that service must
 * not be null for them. Uploads built from an account instead share its account, logger and
 * project folder.
 */
public abstract class AbstractUploadFilesToAccount {

	private UploadFilesService uploadFilesWs;
	private IAccount account;
	private SuiteAppServiceLogger suiteAppServiceLogger;
	private File projectFolder;
		
	public AbstractUploadFilesToAccount(UploadFilesService uploadFilesWs) {
		this.uploadFilesWs = uploadFilesWs;
	}

	/**
	 * For uploads that work with an account, a logger and a project folder and no upload service.
	 */
	public AbstractUploadFilesToAccount(IAccount account, SuiteAppServiceLogger suiteAppServiceLogger, File projectFolder) {
		this.account = account;
		this.suiteAppServiceLogger = suiteAppServiceLogger;
		this.projectFolder = projectFolder;
	}

	public UploadFilesService getUploadFilesWs() {
		return uploadFilesWs;
	}

	public IAccount getAccount() {
		return account;
	}

	public SuiteAppServiceLogger getSuiteAppServiceLogger() {
		return suiteAppServiceLogger;
	}

	public File getProjectFolder() {
		return projectFolder;
	}
	
	public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
		uploadFilesWs.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
	}
	
	public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger) {
		uploadFilesWs.setApplicationActivityLogger(applicationActivityLogger);
	}
}
