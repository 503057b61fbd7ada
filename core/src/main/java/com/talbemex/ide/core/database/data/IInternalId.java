/*
 * Contract for items that have an internal id, a name, an XML name, display details and a
 * difference type.
 */
package com.talbemex.ide.core.database.data;

public interface IInternalId {
	public String getInternalId();
	
	public void setInternalId(String internalId);
	
	public String getXMLName();

    public String getName();
    
    public void setName(String name);
	
	public String getDetails();
	
	public String getDiffType();
	
	public void setDiffType(String diffType);
}
