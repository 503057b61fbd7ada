package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * An account (login) of a molecule: its email, its encrypted password and the companies it can use.
 */
@SuppressWarnings("serial")
public class AccountType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _email;

    /**
     * Stored and returned exactly as set. This class neither encrypts nor decrypts it.
     */
    private java.lang.String _password;

    /**
     * Null until set, because the constructor creates no Companies.
     */
    private Companies _companies;


      //----------------/
     //- Constructors -/
    //----------------/

    public AccountType() {
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'email'.
     * 
     * @return the value of field 'Email'.
     */
    public java.lang.String getEmail(
    ) {
        return this._email;
    }

    /**
     * Returns the value of field 'password'.
     * 
     * @return the value of field 'Password'.
     */
    public java.lang.String getPassword(
    ) {
        return this._password;
    }

    /**
     * Returns the value of field 'companies'.
     * 
     * @return the value of field 'Companies'.
     */
    public Companies getCompanies(
    ) {
        return this._companies;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Any schema violation becomes false, and the reason in the ValidationException is
        // dropped. Call validate to see it.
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
        // Marshalling writes XML text to the writer and fails with a ValidationException on an
        // invalid instance.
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
     * Sets the value of field 'email'.
     * 
     * @param email the value of field 'email'.
     */
    public void setEmail(
            final java.lang.String email) {
        // Setters check nothing. The schema rules are applied only by validate, marshal and
        // unmarshal.
        this._email = email;
    }

    /**
     * Sets the value of field 'password'.
     * 
     * @param password the value of field 'password'.
     */
    public void setPassword(
            final java.lang.String password) {
        this._password = password;
    }

    /**
     * Sets the value of field 'companies'.
     * 
     * @param companies the value of field 'companies'.
     */
    public void setCompanies(
            final Companies companies) {
        this._companies = companies;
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
     * com.talbemex.ide.core.platform.sdk.AccountType
     */
    public static com.talbemex.ide.core.platform.sdk.AccountType unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor creates a new instance and fills it from the XML. The cast holds because this
        // class is given as the target.
        return (com.talbemex.ide.core.platform.sdk.AccountType) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.AccountType.class, reader);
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
        // Checks the whole object against the rules Castor holds for this class, and throws on the
        // first violation.
        validator.validate(this);
    }

}
