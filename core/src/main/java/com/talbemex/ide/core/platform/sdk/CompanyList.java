package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class CompanyList.
 */
@SuppressWarnings("serial")
public class CompanyList implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Internal list of company entries
     */
    private java.util.List<Company> _companyList;


      //----------------/
     //- Constructors -/
    //----------------/

    public CompanyList() {
        super();
        // Starts empty and is never null, which every accessor relies on.
        this._companyList = new java.util.ArrayList<>();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vCompany
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addCompany(
            final Company vCompany)
    throws java.lang.IndexOutOfBoundsException {
        // Appends the element. Nulls and duplicates are accepted, and this form never throws the
        // declared exception.
        this._companyList.add(vCompany);
    }

    /**
     * 
     * 
     * @param index
     * @param vCompany
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addCompany(
            final int index,
            final Company vCompany)
    throws java.lang.IndexOutOfBoundsException {
        // index may equal the size, which appends. A larger or negative index makes ArrayList
        // throw IndexOutOfBoundsException.
        this._companyList.add(index, vCompany);
    }

    /**
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration<? extends Company> enumerateCompany(
    ) {
        // Reads the live list, not a copy.
        return java.util.Collections.enumeration(this._companyList);
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Company at the given index
     */
    public Company getCompany(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._companyList.size()) {
            // On an empty list the message shows the range as [0..-1].
            throw new IndexOutOfBoundsException("getCompany: Index value '" + index + "' not in range [0.." + (this._companyList.size() - 1) + "]");
        }

        return _companyList.get(index);
    }

    /**
     * 
     * 
     * @return Company
     */
    public Company[] getCompany(
    ) {
        // The zero-length array lets toArray allocate one of the right size. The result is a copy,
        // so changing it leaves the list unchanged.
        Company[] array = new Company[0];
        return this._companyList.toArray(array);
    }

    /**
     * 
     * 
     * @return int
     */
    public int getCompanyCount(
    ) {
        return this._companyList.size();
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        try {
            // Any schema violation becomes false, and the reason is dropped. Call validate to see
            // it.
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
    public java.util.Iterator<? extends Company> iterateCompany(
    ) {
        // Calling remove on this iterator removes from the list itself.
        return this._companyList.iterator();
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
     * @param vCompany
     * @return true if the object was removed from the collection.
     */
    public boolean removeCompany(
            final Company vCompany) {
        // Removes only the first element equal to vCompany by equals. Returns false if there is
        // none.
        boolean removed = _companyList.remove(vCompany);
        return removed;
    }

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Company removeCompanyAt(
            final int index) {
        // Later elements shift down by one. An index out of range throws
        // IndexOutOfBoundsException.
        Object obj = this._companyList.remove(index);
        return (Company) obj;
    }

    public void removeAllCompany(
    ) {
        this._companyList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vCompany
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setCompany(
            final int index,
            final Company vCompany)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._companyList.size()) {
            // set replaces an element but can't grow the list, so the index must already exist.
            throw new IndexOutOfBoundsException("setCompany: Index value '" + index + "' not in range [0.." + (this._companyList.size() - 1) + "]");
        }

        this._companyList.set(index, vCompany);
    }

    /**
     * 
     * 
     * @param vCompanyArray
     */
    public void setCompany(
            final Company[] vCompanyArray) {
        //-- copy array
        _companyList.clear();

        // Clearing first means the list ends up holding exactly the array's elements, in order. A
        // null array throws NullPointerException after the clear.
        for (int i = 0; i < vCompanyArray.length; i++) {
                this._companyList.add(vCompanyArray[i]);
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
     * com.talbemex.ide.core.platform.sdk.CompanyList
     */
    public static com.talbemex.ide.core.platform.sdk.CompanyList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds a new list from the XML. The cast holds because this class is given as the
        // target.
        return (com.talbemex.ide.core.platform.sdk.CompanyList) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.CompanyList.class, reader);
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
        // Checks the list and its entries against the rules Castor holds for this class.
        validator.validate(this);
    }

}
