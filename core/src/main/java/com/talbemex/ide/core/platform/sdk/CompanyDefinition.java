package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class CompanyDefinition.
 */
@SuppressWarnings("serial")
public class CompanyDefinition implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _accountType;

    private java.lang.String _id;

    private java.lang.String _name;

    private java.lang.String _UUID;

    private java.lang.String _restDomain;

    private java.lang.String _systemDomain;

    private java.lang.String _webservicesDomain;

    /**
     * Stored by reference, so a caller that keeps the Roles object shares it with this instance.
     */
    private Roles _roles;


      //----------------/
     //- Constructors -/
    //----------------/

    public CompanyDefinition() {
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'accountType'.
     * 
     * @return the value of field 'AccountType'.
     */
    public java.lang.String getAccountType(
    ) {
        return this._accountType;
    }

    /**
     * Returns the value of field 'id'.
     * 
     * @return the value of field 'Id'.
     */
    public java.lang.String getId(
    ) {
        return this._id;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName(
    ) {
        return this._name;
    }

    /**
     * Returns the value of field 'restDomain'.
     * 
     * @return the value of field 'RestDomain'.
     */
    public java.lang.String getRestDomain(
    ) {
        return this._restDomain;
    }

    /**
     * Returns the value of field 'roles'.
     * 
     * @return the value of field 'Roles'.
     */
    public Roles getRoles(
    ) {
        return this._roles;
    }

    /**
     * Returns the value of field 'systemDomain'.
     * 
     * @return the value of field 'SystemDomain'.
     */
    public java.lang.String getSystemDomain(
    ) {
        return this._systemDomain;
    }

    /**
     * Returns the value of field 'UUID'.
     * 
     * @return the value of field 'UUID'.
     */
    public java.lang.String getUUID(
    ) {
        return this._UUID;
    }

    /**
     * Returns the value of field 'webservicesDomain'.
     * 
     * @return the value of field 'WebservicesDomain'.
     */
    public java.lang.String getWebservicesDomain(
    ) {
        return this._webservicesDomain;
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
     * Sets the value of field 'accountType'.
     * 
     * @param accountType the value of field 'accountType'.
     */
    public void setAccountType(
            final java.lang.String accountType) {
        this._accountType = accountType;
    }

    /**
     * Sets the value of field 'id'.
     * 
     * @param id the value of field 'id'.
     */
    public void setId(
            final java.lang.String id) {
        this._id = id;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name) {
        this._name = name;
    }

    /**
     * Sets the value of field 'restDomain'.
     * 
     * @param restDomain the value of field 'restDomain'.
     */
    public void setRestDomain(
            final java.lang.String restDomain) {
        this._restDomain = restDomain;
    }

    /**
     * Sets the value of field 'roles'.
     * 
     * @param roles the value of field 'roles'.
     */
    public void setRoles(
            final Roles roles) {
        this._roles = roles;
    }

    /**
     * Sets the value of field 'systemDomain'.
     * 
     * @param systemDomain the value of field 'systemDomain'.
     */
    public void setSystemDomain(
            final java.lang.String systemDomain) {
        this._systemDomain = systemDomain;
    }

    /**
     * Sets the value of field 'UUID'.
     * 
     * @param UUID the value of field 'UUID'.
     */
    public void setUUID(
            final java.lang.String UUID) {
        this._UUID = UUID;
    }

    /**
     * Sets the value of field 'webservicesDomain'.
     * 
     * @param webservicesDomain the value of field
     * 'webservicesDomain'.
     */
    public void setWebservicesDomain(
            final java.lang.String webservicesDomain) {
        this._webservicesDomain = webservicesDomain;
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
     * com.talbemex.ide.core.platform.sdk.CompanyDefinition
     */
    public static com.talbemex.ide.core.platform.sdk.CompanyDefinition unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.talbemex.ide.core.platform.sdk.CompanyDefinition) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.CompanyDefinition.class, reader);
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
