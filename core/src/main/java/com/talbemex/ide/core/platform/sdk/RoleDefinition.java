package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * A role of a company: its name, its internal id (nkey) and the encrypted token it is authenticated with.
 */
@SuppressWarnings("serial")
public class RoleDefinition implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _name;

    /**
     * As a primitive long, nkey starts at 0 and can never be absent. A stored 0 looks the same as
     * one that was never set.
     */
    private long _nkey;

    /**
     * Both token strings are held exactly as given. This class neither encrypts nor decrypts them.
     */
    private java.lang.String _tokenKey;

    private java.lang.String _tokenSecret;


      //----------------/
     //- Constructors -/
    //----------------/

    public RoleDefinition() {
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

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
     * Returns the value of field 'nkey'.
     * 
     * @return the value of field 'Nkey'.
     */
    public long getNkey(
    ) {
        // Returns 0 when setNkey was never called.
        return this._nkey;
    }

    /**
     * Returns the value of field 'tokenKey'.
     * 
     * @return the value of field 'TokenKey'.
     */
    public java.lang.String getTokenKey(
    ) {
        // Returns the stored string unchanged, or null if it was never set.
        return this._tokenKey;
    }

    /**
     * Returns the value of field 'tokenSecret'.
     * 
     * @return the value of field 'TokenSecret'.
     */
    public java.lang.String getTokenSecret(
    ) {
        // Returns the stored string unchanged, or null if it was never set.
        return this._tokenSecret;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        try {
            // Any ValidationException becomes false, so the reason is lost. Call validate()
            // directly to see which rule failed.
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
        // Marshals the runtime object, so a Role instance is written by its own mapping.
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
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name) {
        // Null is accepted and clears the name.
        this._name = name;
    }

    /**
     * Sets the value of field 'nkey'.
     * 
     * @param nkey the value of field 'nkey'.
     */
    public void setNkey(
            final long nkey) {
        // Any long is accepted, including negatives and 0. No range check is made here.
        this._nkey = nkey;
    }

    /**
     * Sets the value of field 'tokenKey'.
     * 
     * @param tokenKey the value of field 'tokenKey'.
     */
    public void setTokenKey(
            final java.lang.String tokenKey) {
        // Stored as passed, and null is accepted.
        this._tokenKey = tokenKey;
    }

    /**
     * Sets the value of field 'tokenSecret'.
     * 
     * @param tokenSecret the value of field 'tokenSecret'.
     */
    public void setTokenSecret(
            final java.lang.String tokenSecret) {
        // Stored as passed, and null is accepted.
        this._tokenSecret = tokenSecret;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.talbemex.ide.core.platform.sdk.RoleDefinition
     */
    public static com.talbemex.ide.core.platform.sdk.RoleDefinition unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // This yields a RoleDefinition, not a Role. Use Role.unmarshal when the subclass is
        // needed.
        return (com.talbemex.ide.core.platform.sdk.RoleDefinition) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.RoleDefinition.class, reader);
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
        // A fresh Validator per call keeps no state between checks.
        validator.validate(this);
    }

}
