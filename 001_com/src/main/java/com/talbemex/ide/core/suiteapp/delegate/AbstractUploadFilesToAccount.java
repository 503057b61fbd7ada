package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;

/**
 * Holds the account, logger and project folder that upload implementations share. It does no work
 * of its own.
 */
public abstract class AbstractUploadFilesToAccount {
	private IAccount account;
	private SuiteAppServiceLogger suiteAppServiceLogger;
	private File projectFolder;

	public AbstractUploadFilesToAccount(IAccount account, //
			SuiteAppServiceLogger suiteAppServiceLogger, //
			File projectFolder) {
		this.account = account;
		this.suiteAppServiceLogger = suiteAppServiceLogger;
		this.projectFolder = projectFolder;
	}

	/**
	 * Get account which this Netsuite service request is based <br/>
	 * 
	 * @return the account
	 */
	public IAccount getAccount() {
		return account;
	}

	/**
	 * the suiteAppServiceLogger
	 * 
	 * @return the suiteAppServiceLogger
	 */
	public SuiteAppServiceLogger getSuiteAppServiceLogger() {
		return suiteAppServiceLogger;
	}

	/**
	 * Get project folder which this service will work with
	 * 
	 * @return the project folder
	 */
	public File getProjectFolder() {
		return projectFolder;
	}

}
