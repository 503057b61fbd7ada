/*
 * Code and message pair; the upload service fills them with the HTTP status number and the reason
 * phrase.
 */
package com.talbemex.ide.core.webservice.filecabinetupload;

public record FileCabinetUploadError(String code, String message) {
}
