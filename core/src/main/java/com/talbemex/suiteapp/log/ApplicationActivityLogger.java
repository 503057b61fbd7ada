/*
 * Turns runtime failures and HTTP exchanges into ERROR log entries and hands each one to a
 * DailyFileLogger. Every entry takes the current action, platform info and SDK version from the
 * ExecutionEnvironmentContext, plus an ISO-8601 UTC timestamp from Instant.now(). Runtime entries
 * carry the message and stack trace and, when an auth ID is given, account details. These come
 * from the AccountCredentialsService in the delegate scope. HTTP entries carry the status code and
 * a text rendering of the request and response made by ServerActionTransformer.
 */
package com.talbemex.suiteapp.log;

import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.suiteapp.exception.AccountCredentialsException;
import com.talbemex.suiteapp.log.file.ApplicationError;
import com.talbemex.suiteapp.log.file.DailyFileLogger;
import com.talbemex.suiteapp.log.file.LogEntry;
import com.talbemex.suiteapp.log.file.LogErrorType;
import com.talbemex.suiteapp.log.file.LogType;

import java.time.Instant;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class ApplicationActivityLogger {

  private final DailyFileLogger dailyFileLogger;
  /**
   * Holds no state of its own, so one instance serves every logged HTTP call.
   */
  private final ServerActionTransformer serverActionTransformer = new ServerActionTransformer();
  private final ExecutionEnvironmentContext executionEnvironmentContext;

  public ApplicationActivityLogger(
      DailyFileLogger dailyFileLogger,
      ExecutionEnvironmentContext executionEnvironmentContext
  ) {
    this.dailyFileLogger = dailyFileLogger;
    this.executionEnvironmentContext = executionEnvironmentContext;
  }

  public void logRuntimeError(Throwable t) throws Exception {
    // With a null auth ID, no account lookup is attempted.
    logRuntimeError(t, null);
  }

  public void logRuntimeError(Throwable t, String authId) throws Exception {
    // A throwable with a null message makes the content start with the text null, followed by the
    // full stack trace.
    String content = t.getMessage() + System.lineSeparator() + ExceptionUtils.getStackTrace(t);

    ApplicationError data = new ApplicationError.Builder()
        .withAction(executionEnvironmentContext.getAction())
        .withContent(content)
        .withErrorType(LogErrorType.RUNTIME)
        .build();

    LogEntry.Builder builder = new LogEntry.Builder()
        .withLogType(LogType.ERROR)
        .withSource(executionEnvironmentContext.getPlatformInfo())
        .withSdkVersion(executionEnvironmentContext.getSdkVersion())
        .withTimestamp(Instant.now().toString())
        .withData(data);

    // Only AccountCredentialsException is swallowed. Any other exception from the lookup
    // propagates, and then nothing is logged.
    if (authId != null) {
      try {
        LogEntry.Account account = getAccountInfo(authId);
        builder = builder.withAccount(account);
      } catch (AccountCredentialsException ace) {
        // the entry is logged without account info
      }
    }

    LogEntry logEntry = builder.build();

    dailyFileLogger.log(logEntry);
  }

  /**
   * Every call is recorded as a SERVER error, whatever the status code, so a 200 response is
   * logged the same way as a 500.
   */
  public void logHttpCall(HttpUriRequest request, HttpResponse response) throws Exception {
    LogEntry logEntry = createServerErrorLogEntry(request, response);
    dailyFileLogger.log(logEntry);
  }

  private LogEntry createServerErrorLogEntry(
      HttpUriRequest request,
      HttpResponse response
  ) throws Exception {
    // The numeric status is stored separately as the httpCode, besides appearing in the rendered
    // content.
    int code = response.getStatusLine().getStatusCode();
    String content = serverActionTransformer.transform(request, response);

    ApplicationError data = new ApplicationError.Builder()
        .withErrorType(LogErrorType.SERVER)
        .withAction(executionEnvironmentContext.getAction())
        .withContent(content)
        .withHttpCode(code)
        .build();

    return new LogEntry.Builder()
        .withLogType(LogType.ERROR)
        .withSource(executionEnvironmentContext.getPlatformInfo())
        .withSdkVersion(executionEnvironmentContext.getSdkVersion())
        .withTimestamp(Instant.now().toString())
        .withData(data)
        .build();
  }

  private LogEntry.Account getAccountInfo(String authId) throws Exception {
    // The service is looked up in the delegate scope on each call rather than kept in a field.
    AccountCredentialsService accountCredentialsService = DelegateContainer.getDelegateScope()
        .get(AccountCredentialsService.class);

    AccountCredentials accountCredentials = accountCredentialsService.getAccountCredentials(authId);

    // The company ID becomes the entry's account ID and the host name its domain.
    String accountId = accountCredentials.accountInfo().companyId();
    String roleId = accountCredentials.accountInfo().roleId();
    String domain = accountCredentials.hostInfo().hostName();

    return new LogEntry.Account(accountId, roleId, domain);
  }
}
