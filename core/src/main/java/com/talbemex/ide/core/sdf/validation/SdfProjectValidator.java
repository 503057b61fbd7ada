package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.validation.error.SdfProjectRequirementsException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks that a project folder meets every requirement of the given validators, in their order.
 */
public class SdfProjectValidator {

	/**
	 * Validators are run in list order, and their messages are reported in that same order.
	 */
	private final List<SdfProjectRequirementValidator> requirementValidators;

	public SdfProjectValidator(List<SdfProjectRequirementValidator> requirementValidators) {
		this.requirementValidators = requirementValidators;
	}

	/**
	 * @throws SdfProjectRequirementsException
	 *             with the messages of all the validators when the folder misses any requirement
	 */
	public void validateProjectRequirements(File projectFolder) throws SdfProjectRequirementsException {
		// Every validator runs even after an earlier one has reported, so a single exception
		// carries all the messages. An empty validator list always passes.
		List<String> errorMessages = new ArrayList<>();
		for (SdfProjectRequirementValidator requirementValidator : requirementValidators) {
			errorMessages.addAll(requirementValidator.validate(projectFolder));
		}
		// Validators that return no messages contribute nothing, so the method throws only when at
		// least one message was collected.
		if (!errorMessages.isEmpty()) {
			throw new SdfProjectRequirementsException(errorMessages);
		}
	}

}
