package com.talbemex.ide.eclipse.job;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Abstract job related to NetSuite IDE operations.
 *
 */
public abstract class NetSuiteJob extends Job {

	/** NetSuite IDE family. */
	public static final String NETSUITE = "NetSuite";

	/**
	 * Constructor takes the title of the job.
	 *
	 * @param title
	 */
	public NetSuiteJob(final String title) {
		super(title);
	}

	@Override
	public boolean belongsTo(final Object family) {
		return NETSUITE.equals(family);
	}

}
