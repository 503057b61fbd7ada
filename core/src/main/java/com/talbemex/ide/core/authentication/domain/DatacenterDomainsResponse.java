/*
 * Holds the outcome of a datacenter domains lookup, either the domains or an error message. It is
 * created only through two static factories, and each factory sets just one field.
 */
package com.talbemex.ide.core.authentication.domain;

public class DatacenterDomainsResponse {
  private Domains domains;
  private String error;

  /**
   * Private so that instances come only from the factories, which leave the other field null.
   */
  private DatacenterDomainsResponse() {}

  public static DatacenterDomainsResponse withDomains(Domains domains) {
    DatacenterDomainsResponse datacenterDomainsResponse = new DatacenterDomainsResponse();
    datacenterDomainsResponse.setDomains(domains);

    return datacenterDomainsResponse;
  }

  public static DatacenterDomainsResponse withError(String error) {
    DatacenterDomainsResponse datacenterDomainsResponse = new DatacenterDomainsResponse();
    datacenterDomainsResponse.setError(error);

    return datacenterDomainsResponse;
  }

  public String getError() {
    return this.error;
  }

  /**
   * True only for a withDomains result with non-null domains; withError, or withDomains(null),
   * gives false.
   */
  public boolean isSuccessful() {
    return this.domains != null && this.error == null;
  }

  public Domains getDomains() {
    return this.domains;
  }

  private void setError(String error) {
    this.error = error;
  }

  private void setDomains(Domains domains) {
    this.domains = domains;
  }
}
