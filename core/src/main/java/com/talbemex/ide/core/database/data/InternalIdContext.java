package com.talbemex.ide.core.database.data;

/**
 * Context container for internal and optional relationships between different internal ids
 *
 */
public class InternalIdContext {
	
	/** the internal id */
	protected IInternalId id;
	
	/** the record when the id is a field */
	protected IInternalId record;
	
	/** the sublist when the id is a sublist id */
	protected IInternalId sublist;
	
	/** optional representation of the difference state */
	protected Integer difference;
	
	public InternalIdContext(IInternalId id) {
		this.id = id;
	}
	
	/**
	 * The difference is left null by the single-argument constructor.
	 */
	public InternalIdContext(IInternalId id, Integer difference) {
		this(id);
		this.difference = difference;
	}
	
	public IInternalId getRecord() {
		return record;
	}

	public IInternalId getSublist() {
		return sublist;
	}

	public IInternalId getId() {
		return id;
	}
	
	public void setId(IInternalId id) {
		this.id = id;
	}
	
	public Integer getDifference() {
		return difference;
	}
	
	public void setDifference(Integer difference) {
		this.difference = difference;
	}
	
	/**
	 * Throws NullPointerException when the id is null.
	 */
	@Override
	public String toString() {
		return getId().getInternalId();
	}
	
	/**
	 * Record and sublist are only set through these setters; the constructors leave them null.
	 */
	public void setRecord(IInternalId record) {
		this.record = record;
	}
	
	public void setSublist(IInternalId sublist) {
		this.sublist = sublist;
	}

}
