/*
 * Carries a status, optional data, a result message, an error code and a growing list of error
 * messages for one operation. Static factories set the fields directly. The with methods change
 * this instance and return it, so calls can be chained after a factory.
 */
package com.talbemex.ide.core.suiteapp;

import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an operation, built through the static factories or the constructors; status never
 * changes after creation.
 */
public class OperationResult<T> {
  private final Status status;
  private T data;
  private String resultMessage;
  private SuiteCloudServiceErrorCode errorCode;

  /**
   * Starts empty and is never null. No method here removes entries, but getErrorMessages exposes
   * the live list.
   */
  private final List<String> errorMessages = new ArrayList<>();

  public OperationResult(Status status) {
    this.status = status;
  }

  public OperationResult(Status status, T data) {
    this.status = status;
    this.data = data;
  }

  /**
   * Among the factories, only deployToken uses DEPLOY_TOKEN.
   */
  public enum Status {
    EMPTY,
    SUCCESS,
    ERROR,
    DEPLOY_TOKEN
  }

  /**
   * Depends only on status, so a SUCCESS result that later gains error messages still reports
   * true.
   */
  public boolean isSuccessful() {
    return Status.SUCCESS.equals(this.status);
  }

  public boolean isEmpty() {
    return Status.EMPTY.equals(this.status);
  }

  public SuiteCloudServiceErrorCode getErrorCode() {
    return this.errorCode;
  }

  public String getResultMessage() {
    return this.resultMessage;
  }

  public List<String> getErrorMessages() {
    return this.errorMessages;
  }

  public Status getStatus() {
    return status;
  }

  public T getData() {
    return this.data;
  }

  public void setResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
  }

  public void addErrorMessage(String errorMessage) {
    this.errorMessages.add(errorMessage);
  }

  public void addErrorMessages(List<String> errorMessages) {
    this.errorMessages.addAll(errorMessages);
  }

  public OperationResult<T> withResultMessage(String resultMessage) {
    setResultMessage(resultMessage);
    return this;
  }

  public OperationResult<T> withError(String errorMessage) {
    addErrorMessage(errorMessage);
    return this;
  }

  public OperationResult<T> withErrorMessages(List<String> errorMessages) {
    addErrorMessages(errorMessages);
    return this;
  }

    /**
     * Builds on success(data) and then sets the message.
     */
    public static <T> OperationResult<T> success(T data, String message) {
    OperationResult<T> operationResult = success(data);
    operationResult.resultMessage = message;
    return operationResult;
  }

  public static <T> OperationResult<T> success(T data) {
    OperationResult<T> operationResult = new OperationResult<>(Status.SUCCESS);
    operationResult.data = data;
    return operationResult;
  }

  /**
   * errors must be non-null. Its elements are copied into this result's own list, so later changes
   * to the caller's list have no effect here.
   */
  public static <T> OperationResult<T> error(List<String> errors) {
    OperationResult<T> operationResult = new OperationResult<>(Status.ERROR);
    operationResult.errorMessages.addAll(errors);
    return operationResult;
  }

  /**
   * This is the only factory that sets errorCode; every other path leaves it null.
   */
  public static <T> OperationResult<T> error(
      SuiteCloudServiceErrorCode errorCode, List<String> errors) {
    OperationResult<T> operationResult = error(errors);
    operationResult.errorCode = errorCode;
    return operationResult;
  }

  /**
   * An empty result has no data, no message and no error code.
   */
  public static <T> OperationResult<T> empty() {
    return new OperationResult<>(Status.EMPTY);
  }


  /**
   * Stores the token as data under DEPLOY_TOKEN, so isSuccessful and isEmpty both return false for
   * it.
   */
  @Deprecated
  public static <T> OperationResult<T> deployToken(T deployToken, String message) {
    OperationResult<T> operationResult = new OperationResult<>(Status.DEPLOY_TOKEN);
    operationResult.data = deployToken;
    operationResult.resultMessage = message;
    return operationResult;
  }
}
