package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class MoleculeSettingList.
 */
@SuppressWarnings("serial")
public class MoleculeSettingList implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Internal list of moleculeSetting entries
     */
    private java.util.List<MoleculeSetting> _moleculeSettingList;


      //----------------/
     //- Constructors -/
    //----------------/

    public MoleculeSettingList() {
        super();
        // The list starts empty and no method here replaces it, so every accessor uses it without
        // a null check.
        this._moleculeSettingList = new java.util.ArrayList<>();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vMoleculeSetting
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addMoleculeSetting(
            final MoleculeSetting vMoleculeSetting)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Nulls and duplicates are both accepted.
        this._moleculeSettingList.add(vMoleculeSetting);
    }

    /**
     * 
     * 
     * @param index
     * @param vMoleculeSetting
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addMoleculeSetting(
            final int index,
            final MoleculeSetting vMoleculeSetting)
    throws java.lang.IndexOutOfBoundsException {
        // The index may equal the count, which appends. With 3 entries, index 3 appends and index
        // 4 makes the ArrayList throw.
        this._moleculeSettingList.add(index, vMoleculeSetting);
    }

    /**
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration<? extends MoleculeSetting> enumerateMoleculeSetting(
    ) {
        // This enumerates the live list. Adding or removing entries while enumerating makes the
        // underlying iterator throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this._moleculeSettingList);
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the MoleculeSetting at the given index
     */
    public MoleculeSetting getMoleculeSetting(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._moleculeSettingList.size()) {
            // On an empty list the message reads "[0..-1]", because size - 1 is -1.
            throw new IndexOutOfBoundsException("getMoleculeSetting: Index value '" + index + "' not in range [0.." + (this._moleculeSettingList.size() - 1) + "]");
        }

        return _moleculeSettingList.get(index);
    }

    /**
     * 
     * 
     * @return MoleculeSetting
     */
    public MoleculeSetting[] getMoleculeSetting(
    ) {
        MoleculeSetting[] array = new MoleculeSetting[0];
        // Passing a zero-length array makes toArray allocate one of the right size. The returned
        // array is new, but the entries in it are shared with this list.
        return this._moleculeSettingList.toArray(array);
    }

    /**
     * 
     * 
     * @return int
     */
    public int getMoleculeSettingCount(
    ) {
        return this._moleculeSettingList.size();
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Any ValidationException becomes false, so the reason is lost. Call validate() directly
        // to see which rule failed.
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
    public java.util.Iterator<? extends MoleculeSetting> iterateMoleculeSetting(
    ) {
        // Calling remove() on this iterator deletes from this list. Any other change during
        // iteration makes it throw ConcurrentModificationException.
        return this._moleculeSettingList.iterator();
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
        // Marshals the runtime object, so a MoleculeSettings instance is written by its own
        // mapping.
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
     * @param vMoleculeSetting
     * @return true if the object was removed from the collection.
     */
    public boolean removeMoleculeSetting(
            final MoleculeSetting vMoleculeSetting) {
        // Neither MoleculeSetting nor MoleculeSettingType overrides equals. This therefore removes
        // only the first entry that is the same instance.
        boolean removed = _moleculeSettingList.remove(vMoleculeSetting);
        return removed;
    }

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public MoleculeSetting removeMoleculeSettingAt(
            final int index) {
        // There is no bounds check here. An out-of-range index throws from ArrayList with its own
        // message, not the one built in getMoleculeSetting.
        Object obj = this._moleculeSettingList.remove(index);
        return (MoleculeSetting) obj;
    }

    public void removeAllMoleculeSetting(
    ) {
        // Empties the list in place. Iterators or enumerations already handed out then throw on
        // their next use.
        this._moleculeSettingList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vMoleculeSetting
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setMoleculeSetting(
            final int index,
            final MoleculeSetting vMoleculeSetting)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._moleculeSettingList.size()) {
            // Only existing slots can be replaced. An index equal to the count throws here,
            // although addMoleculeSetting(index, ...) accepts it.
            throw new IndexOutOfBoundsException("setMoleculeSetting: Index value '" + index + "' not in range [0.." + (this._moleculeSettingList.size() - 1) + "]");
        }

        this._moleculeSettingList.set(index, vMoleculeSetting);
    }

    /**
     * 
     * 
     * @param vMoleculeSettingArray
     */
    public void setMoleculeSetting(
            final MoleculeSetting[] vMoleculeSettingArray) {
        //-- copy array
        _moleculeSettingList.clear();

        // The list is cleared before the array is read. A null array therefore leaves the list
        // empty and then throws NullPointerException.
        for (int i = 0; i < vMoleculeSettingArray.length; i++) {
                this._moleculeSettingList.add(vMoleculeSettingArray[i]);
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
     * com.talbemex.ide.core.platform.sdk.MoleculeSettingList
     */
    public static com.talbemex.ide.core.platform.sdk.MoleculeSettingList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The requested class fixes the type of the returned object, which is why this cast holds.
        return (com.talbemex.ide.core.platform.sdk.MoleculeSettingList) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.MoleculeSettingList.class, reader);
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
        // This checks the list together with its entries.
        validator.validate(this);
    }

}
