/*
 * Turns per-file local validation findings into a ValidateResult, then into display lines.
 * transformIntoValidateResult sorts each BaseSdfObjectError by isWarning into a warning or error
 * detail carrying the file's absolute path, line number and message. generateErrorMessages turns
 * that result into localized lines: a section label, then two lines per detail, one naming the
 * file and one giving the line number and message.
 */
package com.talbemex.ide.core.sdf.services.project;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalValidationResultProcessingService {

    public ValidateResult transformIntoValidateResult(Map<File, List<BaseSdfObjectError>> validationErrorsMap) {
        List<ValidateResultDetail> warningsList = new ArrayList<>();
        List<ValidateResultDetail> errorsList = new ArrayList<>();
        // Details come out in the map's key iteration order, so the file order depends on the Map
        // implementation the caller passes.
        validationErrorsMap.keySet().forEach(file -> {
           List<BaseSdfObjectError> errorAndWaringList = validationErrorsMap.get(file);
           errorAndWaringList.forEach(errorOrWarning -> {
              if(errorOrWarning.isWarning()) {
                  warningsList.add(new ValidateResultDetail(file.getAbsolutePath(), errorOrWarning.getLineNo(), errorOrWarning.getErrorMessage()));
              } else {
                  errorsList.add(new ValidateResultDetail(file.getAbsolutePath(), errorOrWarning.getLineNo(), errorOrWarning.getErrorMessage()));
              }
           });
        });
        return new ValidateResult(warningsList, errorsList);
    }

    public List<String> generateErrorMessages(ValidateResult validateResult) {
        List<String> errorMessages = new ArrayList<>();

        // The warnings section appears only when warnings exist, but the errors label below is
        // added unconditionally, so a result with nothing in it still produces exactly one line,
        // the errors label.
        if(!validateResult.getWarnings().isEmpty()) {
            errorMessages.add(Messages.msg_validate_local_warnings_label);
            validateResult.getWarnings().forEach(validateResultDetail -> {
                errorMessages.add(Messages.bind(Messages.msg_validate_local_warning_for_file, validateResultDetail.getFilePath()));
                // Warnings and errors share this line format, bound with the line number converted
                // to text followed by the message.
                errorMessages.add(Messages.bind(Messages.msg_validate_local_error_line, new String[]{Integer.toString(validateResultDetail.getLineNumber()), validateResultDetail.getMessage()}));
            });
        }

        errorMessages.add(Messages.msg_validate_local_errors_label);
        validateResult.getErrors().forEach(validateResultDetail -> {
            errorMessages.add(Messages.bind(Messages.msg_validate_local_error_for_file, validateResultDetail.getFilePath()));
            errorMessages.add(Messages.bind(Messages.msg_validate_local_error_line, new String[]{Integer.toString(validateResultDetail.getLineNumber()), validateResultDetail.getMessage()}));
        });

        return errorMessages;
    }
}
