package com.talbemex.ide.exception;

/**
 * Raised when a login must answer a security question; it carries the question and the URL of the
 * page that asks it.
 */
public class SecurityQuestionRequiredException extends Exception {

  private static final long serialVersionUID = 1L;

  private String question;
  private String url;

  /**
   * Only the message is set here. question and url stay null until their setters run.
   */
  public SecurityQuestionRequiredException(String message) {
    super(message);
  }

  public String getQuestion() {
    return question;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
