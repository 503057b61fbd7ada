/*
 * Uploads one local file into a file cabinet folder of the account chosen by authid, using the
 * authenticated request handling of its base class. uploadFile first loads credentials. It then
 * builds the URL from the account host and the configured upload path, adding the folder as a
 * query parameter, and sends the file as a multipart POST. A 200 reply's body is returned as
 * received. Any other status becomes an error-only FileCabinetUploadResponse serialized by the
 * injected converter, so callers receive a string either way.
 */
package com.talbemex.ide.core.webservice.filecabinetupload;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.configuration.AppEndpointsProperties;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.AbstractAuthenticatedDelegate;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

public class FileCabinetUploadService extends AbstractAuthenticatedDelegate {

  /**
   * Query parameter that names the destination folder.
   */
  public static final String PARENT_FOLDER_QUERY_KEY = "parentFolder";
  /**
   * Multipart part name under which the file is sent.
   */
  public static final String FILE_MULTIPART_KEY      = "file";

  /**
   * Used only to serialize the error result for replies whose status is not 200.
   */
  private final ObjectToJsonConverter<FileCabinetUploadResponse> converter;

  public FileCabinetUploadService(AccountCredentialsService accountCredentialsService,
      AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
      IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository,
      ObjectToJsonConverter<FileCabinetUploadResponse> converter) {
    super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService, accountCredentialsRepository);
    this.converter = converter;
  }

  /**
   * initialize must run first because the host name below and the Authorization header that
   * executeRequest sets both come from the credentials it loads for authid.
   */
  public String uploadFile(String authid, String parentFolder, File fileToUpload) throws Exception {
    initialize(authid);

    // Protocol and port come from ProtocolPortSetting. The parent folder goes in the query string,
    // so URIBuilder encodes it. The file itself goes in the multipart body.
    URIBuilder builder = new URIBuilder(ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo()
            .hostName(), AppEndpointsProperties.getInstance()
            .getFileCabinetUploadPath()))
        .addParameter(PARENT_FOLDER_QUERY_KEY, parentFolder);

    HttpPost postRequest = new HttpPost(builder.build());
    MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
    // Browser-compatible mode writes the parts the way an HTML form upload does.
    multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    // FileBody reads the file from disk when the request is sent and uses the file's own name as
    // the part's file name.
    multipartEntityBuilder.addPart(FILE_MULTIPART_KEY, new FileBody(fileToUpload));
    postRequest.setEntity(multipartEntityBuilder.build());

    HttpResponse response = executeRequest(postRequest);

    StatusLine statusLine = response.getStatusLine();
    // Only exactly 200 counts as success, so a 201 or 204 also takes the error path. Example: a
    // 404 reply gives error code "404" with its reason phrase, and every other field is null.
    if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
      FileCabinetUploadError fileCabinetUploadError = new FileCabinetUploadError(Integer.toString(statusLine.getStatusCode()),
          statusLine.getReasonPhrase());
      FileCabinetUploadResponse fileCabinetUploadResponse = FileCabinetUploadResponse.fromError(fileCabinetUploadError);
      return converter.toJson(fileCabinetUploadResponse);
    }

    // EntityUtils.toString reads and consumes the whole body, decoding it with the entity's
    // declared charset.
    return EntityUtils.toString(response.getEntity());
  }

}
