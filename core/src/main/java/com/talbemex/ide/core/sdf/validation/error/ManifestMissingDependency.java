package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;

import java.util.Set;

/**
 * Generates error message for XML dependency tag validation.
 *
 */
public class ManifestMissingDependency extends BaseSdfObjectError {

	/**
	 * Constructor.
	 * 
	 * @param objectReference
	 *            object reference.
	 */
	public ManifestMissingDependency(String objectReference) {
		// The reference is bound into the message once, at construction; later changes to it are
		// not reflected.
		super(SdfObjectErrorCode.SDF0109,
				Messages.bind(Messages.msg_sdf_object_missing_dependencies, objectReference));
	}

	/**
	 * @param objectReference
	 *            object reference.
	 * @param lineNo
	 *            line number.
	 */
	public ManifestMissingDependency(String objectReference, int lineNo) {
		super(lineNo, SdfObjectErrorCode.SDF0109,
				Messages.bind(Messages.msg_sdf_object_missing_dependencies, objectReference));
	}

	/**
	 * @param missingDependencies
	 *            dependencies that are missing, each listed on its own line.
	 * @param lineNo
	 *            line number.
	 */
	public ManifestMissingDependency(Set<Dependency> missingDependencies, int lineNo) {
		// The message starts empty and is replaced below once the dependency list is built.
		super(lineNo, SdfObjectErrorCode.SDF0109, "");
		// Starting with a line break puts the first dependency on its own line under the message
		// head.
		String missingDependenciesString = System.lineSeparator();

		// With an empty set the bound text is just one line break; order follows the set's
		// iteration order.
		for (Dependency dependency : missingDependencies) {
			// Each entry becomes "-" plus the dependency string and a line break, e.g. two entries
			// give "\n-a\n-b\n".
			missingDependenciesString = missingDependenciesString + "-" + dependency.getDependencyString().toString()
					+ System.lineSeparator();
		}

		this.setErrorMessage(Messages.bind(Messages.msg_sdf_object_missing_dependencies, missingDependenciesString));
	}

}
