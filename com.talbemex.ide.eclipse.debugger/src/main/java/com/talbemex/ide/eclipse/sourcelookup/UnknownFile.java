package com.talbemex.ide.eclipse.sourcelookup;

/**
 * Represents an unknown file.
 */
public class UnknownFile {

}
