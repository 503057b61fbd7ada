package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class AccountList.
 */
@SuppressWarnings("serial")
public class AccountList implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Internal list of accounts
     */
    private java.util.List<Account> _accountList;


      //----------------/
     //- Constructors -/
    //----------------/

    public AccountList() {
        super();
        this._accountList = new java.util.ArrayList<>();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vAccount
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAccount(
            final Account vAccount)
    throws java.lang.IndexOutOfBoundsException {
        this._accountList.add(vAccount);
    }

    /**
     * 
     * 
     * @param index
     * @param vAccount
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAccount(
            final int index,
            final Account vAccount)
    throws java.lang.IndexOutOfBoundsException {
        this._accountList.add(index, vAccount);
    }

    /**
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration<? extends Account> enumerateAccount(
    ) {
        return java.util.Collections.enumeration(this._accountList);
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Account at the given index
     */
    public Account getAccount(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._accountList.size()) {
            throw new IndexOutOfBoundsException("getAccount: Index value '" + index + "' not in range [0.." + (this._accountList.size() - 1) + "]");
        }

        return _accountList.get(index);
    }

    /**
     * 
     * 
     * @return Account
     */
    public Account[] getAccount(
    ) {
        Account[] array = new Account[0];
        return this._accountList.toArray(array);
    }

    /**
     * 
     * 
     * @return int
     */
    public int getAccountCount(
    ) {
        return this._accountList.size();
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        try {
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
    public java.util.Iterator<? extends Account> iterateAccount(
    ) {
        return this._accountList.iterator();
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
     * @param vAccount
     * @return true if the object was removed from the collection.
     */
    public boolean removeAccount(
            final Account vAccount) {
        boolean removed = _accountList.remove(vAccount);
        return removed;
    }

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Account removeAccountAt(
            final int index) {
        Object obj = this._accountList.remove(index);
        return (Account) obj;
    }

    public void removeAllAccount(
    ) {
        this._accountList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vAccount
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAccount(
            final int index,
            final Account vAccount)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._accountList.size()) {
            throw new IndexOutOfBoundsException("setAccount: Index value '" + index + "' not in range [0.." + (this._accountList.size() - 1) + "]");
        }

        this._accountList.set(index, vAccount);
    }

    /**
     * 
     * 
     * @param vAccountArray
     */
    public void setAccount(
            final Account[] vAccountArray) {
        //-- copy array
        _accountList.clear();

        for (int i = 0; i < vAccountArray.length; i++) {
                this._accountList.add(vAccountArray[i]);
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
     * com.talbemex.ide.core.platform.sdk.AccountList
     */
    public static com.talbemex.ide.core.platform.sdk.AccountList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.talbemex.ide.core.platform.sdk.AccountList) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.AccountList.class, reader);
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
        validator.validate(this);
    }

}
