package com.talbemex.ide.core.suiteapp;

/**
 * A dummy {@link OperationResult} with an empty status.
 */
public class DummyOperationResult extends OperationResult {

  /**
   * Uses the EMPTY status so callers get a result object instead of null.
   */
  public DummyOperationResult() {
    super(OperationResult.Status.EMPTY);
  }
}
