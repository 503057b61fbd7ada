// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

public class Passport implements java.io.Serializable {
	private String email;
	private String password;
	private String account;
	private RecordRef role;

	public Passport() {
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public RecordRef getRole() {
		return role;
	}

	public void setRole(RecordRef role) {
		this.role = role;
	}
}
