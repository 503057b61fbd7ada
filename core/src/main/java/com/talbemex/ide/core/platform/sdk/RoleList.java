package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class RoleList.
 */
@SuppressWarnings("serial")
public class RoleList implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Internal list of role entries
     */
    private java.util.List<Role> _roleList;


      //----------------/
     //- Constructors -/
    //----------------/

    public RoleList() {
        super();
        // The list starts empty and this field is never reassigned, so every method below works on
        // the same ArrayList. Null entries and duplicates are stored as given.
        this._roleList = new java.util.ArrayList<>();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vRole
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addRole(
            final Role vRole)
    throws java.lang.IndexOutOfBoundsException {
        this._roleList.add(vRole);
    }

    /**
     * 
     * 
     * @param index
     * @param vRole
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addRole(
            final int index,
            final Role vRole)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts and shifts later entries up by one. The index may equal the size, so with 3
        // entries indexes 0 to 3 are accepted; ArrayList throws outside that range.
        this._roleList.add(index, vRole);
    }

    /**
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration<? extends Role> enumerateRole(
    ) {
        // Built over the list's iterator, so changing the list while enumerating makes the
        // enumeration throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this._roleList);
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Role at the given index
     */
    public Role getRole(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._roleList.size()) {
            // The message shows the range 0 to size-1. An empty list reads [0..-1]; a list of 3
            // entries reads [0..2].
            throw new IndexOutOfBoundsException("getRole: Index value '" + index + "' not in range [0.." + (this._roleList.size() - 1) + "]");
        }

        return _roleList.get(index);
    }

    /**
     * 
     * 
     * @return Role
     */
    public Role[] getRole(
    ) {
        Role[] array = new Role[0];
        // A zero-length array makes toArray allocate one of exactly the right size. Writing into
        // the result doesn't change the list, and an empty list yields an empty array, not null.
        return this._roleList.toArray(array);
    }

    /**
     * 
     * 
     * @return int
     */
    public int getRoleCount(
    ) {
        return this._roleList.size();
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        try {
            // Only a ValidationException becomes false; any other exception from validation still
            // propagates.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @return Iterator
     */
    public java.util.Iterator<? extends Role> iterateRole(
    ) {
        // Fail-fast iterator over the live list; calling its remove deletes from this list.
        return this._roleList.iterator();
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * 
     * 
     * @param vRole
     * @return true if the object was removed from the collection.
     */
    public boolean removeRole(
            final Role vRole) {
        // Removes only the first entry equal to vRole by equals; later duplicates stay.
        boolean removed = _roleList.remove(vRole);
        return removed;
    }

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Role removeRoleAt(
            final int index) {
        // ArrayList checks the index and throws IndexOutOfBoundsException itself, with its own
        // message rather than the range text used by getRole and setRole.
        Object obj = this._roleList.remove(index);
        return (Role) obj;
    }

    public void removeAllRole(
    ) {
        this._roleList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vRole
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setRole(
            final int index,
            final Role vRole)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._roleList.size()) {
            // setRole only replaces existing entries. An index equal to the size is rejected here,
            // so growing the list has to go through addRole.
            throw new IndexOutOfBoundsException("setRole: Index value '" + index + "' not in range [0.." + (this._roleList.size() - 1) + "]");
        }

        this._roleList.set(index, vRole);
    }

    /**
     * 
     * 
     * @param vRoleArray
     */
    public void setRole(
            final Role[] vRoleArray) {
        //-- copy array
        _roleList.clear();

        // Clearing first gives replace semantics: afterwards the list holds exactly the array's
        // entries, in array order. The array itself is not kept.
        for (int i = 0; i < vRoleArray.length; i++) {
                this._roleList.add(vRoleArray[i]);
        }
    }

    /**
     * 
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.talbemex.ide.core.platform.sdk.RoleList
     */
    public static com.talbemex.ide.core.platform.sdk.RoleList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.talbemex.ide.core.platform.sdk.RoleList) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.RoleList.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Castor looks up the descriptor by the runtime class of this, so a subclass instance is
        // checked against its own descriptor.
        validator.validate(this);
    }

}
