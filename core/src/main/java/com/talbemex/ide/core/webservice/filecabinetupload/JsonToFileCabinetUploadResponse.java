/*
 * Parses JSON into a FileCabinetUploadResponse with Gson, which matches JSON field names to record
 * component names; a new Gson is built on every call.
 */
package com.talbemex.ide.core.webservice.filecabinetupload;

import com.google.gson.Gson;
import com.talbemex.ide.core.json.JsonToObjectConverter;

public class JsonToFileCabinetUploadResponse implements JsonToObjectConverter<FileCabinetUploadResponse> {

  @Override
  public FileCabinetUploadResponse fromJson(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, FileCabinetUploadResponse.class);
  }

}
