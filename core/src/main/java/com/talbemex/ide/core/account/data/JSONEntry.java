package com.talbemex.ide.core.account.data;

/**
 * {@link JSONEntry} stores essential account information.
 *         Covering all possible contents in the Json File for each entry
 */
public class JSONEntry {

	/**
	 * Each part starts as an empty object, so an entry made with the no-argument constructor never
	 * returns null from its getters unless a setter or the other constructor passes null.
	 */
	private JSONAccount account = new JSONAccount();
	private JSONRole role = new JSONRole();
	private JSONDataCenterURLs dataCenterURLs = new JSONDataCenterURLs();
	// --------------------------------- Constructors Block
	public JSONEntry() {
		// EMPTY
	}
	/**
	 * Stores the given parts as they are, so any of them may be null here.
	 */
	public JSONEntry(JSONAccount account, JSONRole role,
			JSONDataCenterURLs dataCenterURLs) {
		super();
		this.account = account;
		this.role = role;
		this.dataCenterURLs = dataCenterURLs;
	}
	// --------------------------------- Setters and Getters Block
	public JSONAccount getAccount() {
		return account;
	}
	public void setAccount(JSONAccount account) {
		this.account = account;
	}
	public JSONRole getRole() {
		return role;
	}
	public void setRole(JSONRole role) {
		this.role = role;
	}
	public JSONDataCenterURLs getDataCenterURLs() {
		return dataCenterURLs;
	}
	public void setDataCenterURLs(JSONDataCenterURLs dataCenterURLs) {
		this.dataCenterURLs = dataCenterURLs;
	}
}
