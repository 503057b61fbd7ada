package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class MoleculeList.
 */
@SuppressWarnings("serial")
public class MoleculeList implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Internal list of molecule entries
     */
    private java.util.List<Molecule> _moleculeList;


      //----------------/
     //- Constructors -/
    //----------------/

    public MoleculeList() {
        super();
        // Starts empty and is never null, which every accessor relies on.
        this._moleculeList = new java.util.ArrayList<>();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vMolecule
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addMolecule(
            final Molecule vMolecule)
    throws java.lang.IndexOutOfBoundsException {
        // Appends the element. Nulls and duplicates are accepted, and this form never throws the
        // declared exception.
        this._moleculeList.add(vMolecule);
    }

    /**
     * 
     * 
     * @param index
     * @param vMolecule
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addMolecule(
            final int index,
            final Molecule vMolecule)
    throws java.lang.IndexOutOfBoundsException {
        // index may equal the size, which appends. Beyond that, ArrayList throws
        // IndexOutOfBoundsException.
        this._moleculeList.add(index, vMolecule);
    }

    /**
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration<? extends Molecule> enumerateMolecule(
    ) {
        // The enumeration reads the live list, not a copy.
        return java.util.Collections.enumeration(this._moleculeList);
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Molecule at the given index
     */
    public Molecule getMolecule(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._moleculeList.size()) {
            // With no molecules the message shows the range as [0..-1].
            throw new IndexOutOfBoundsException("getMolecule: Index value '" + index + "' not in range [0.." + (this._moleculeList.size() - 1) + "]");
        }

        return _moleculeList.get(index);
    }

    /**
     * 
     * 
     * @return Molecule
     */
    public Molecule[] getMolecule(
    ) {
        // toArray sizes a new array from the zero-length one. The result is a copy, so changes to
        // it don't reach the list.
        Molecule[] array = new Molecule[0];
        return this._moleculeList.toArray(array);
    }

    /**
     * 
     * 
     * @return int
     */
    public int getMoleculeCount(
    ) {
        return this._moleculeList.size();
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Any schema violation becomes false, and the reason is dropped. Call validate to see it.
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
    public java.util.Iterator<? extends Molecule> iterateMolecule(
    ) {
        // Calling remove on this iterator removes from the list itself.
        return this._moleculeList.iterator();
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
     * @param vMolecule
     * @return true if the object was removed from the collection.
     */
    public boolean removeMolecule(
            final Molecule vMolecule) {
        // Removes only the first element equal by equals. Returns false if there is none.
        boolean removed = _moleculeList.remove(vMolecule);
        return removed;
    }

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Molecule removeMoleculeAt(
            final int index) {
        // Later elements shift down by one. An index out of range throws
        // IndexOutOfBoundsException.
        Object obj = this._moleculeList.remove(index);
        return (Molecule) obj;
    }

    public void removeAllMolecule(
    ) {
        this._moleculeList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vMolecule
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setMolecule(
            final int index,
            final Molecule vMolecule)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._moleculeList.size()) {
            // set replaces an element but can't grow the list, so the index must already exist.
            throw new IndexOutOfBoundsException("setMolecule: Index value '" + index + "' not in range [0.." + (this._moleculeList.size() - 1) + "]");
        }

        this._moleculeList.set(index, vMolecule);
    }

    /**
     * 
     * 
     * @param vMoleculeArray
     */
    public void setMolecule(
            final Molecule[] vMoleculeArray) {
        //-- copy array
        _moleculeList.clear();

        // After the clear, the list holds exactly the array's elements, in order. A null array
        // throws NullPointerException with the list already emptied.
        for (int i = 0; i < vMoleculeArray.length; i++) {
                this._moleculeList.add(vMoleculeArray[i]);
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
     * com.talbemex.ide.core.platform.sdk.MoleculeList
     */
    public static com.talbemex.ide.core.platform.sdk.MoleculeList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds a new list from the XML. The cast holds because this class is given as the
        // target.
        return (com.talbemex.ide.core.platform.sdk.MoleculeList) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.MoleculeList.class, reader);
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
        // Checks the list and each molecule against the rules Castor holds for this class.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
