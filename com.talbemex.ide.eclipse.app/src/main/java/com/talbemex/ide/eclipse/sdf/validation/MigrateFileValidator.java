/*
 * Checks one JavaScript file that should declare a single run function, and reports at most one
 * problem. validate delegates to validateMigrateFile, which checks in this order: that the file
 * exists, that its extension is right, and then the functions it declares. For the last check it
 * parses the file into an AST and walks it with a visitor that counts declarations named run. The
 * first failing check decides the message, so a wrong extension hides any function problem.
 */
package com.talbemex.ide.eclipse.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.xml.sax.SAXException;

public class MigrateFileValidator {
	public static final String MIGRATE_FUNCTION_NAME = "run";
	
	private IFile file;

	private class MigrateFileFunctionVisitor extends ASTVisitor {
		private boolean hasMigrateFunction;
		private int migrateFunctionCount;
		
		/**
		 * Returning false stops descent into the function's body, so a run declared inside another
		 * function is not counted. Unnamed declarations are skipped.
		 */
		@Override
		public boolean visit(FunctionDeclaration fnDecl) {
			if (fnDecl.getName() != null)  {
				if (MIGRATE_FUNCTION_NAME.equals(fnDecl.getName().getFullyQualifiedName())) { 
					hasMigrateFunction = true;
					migrateFunctionCount++;
				}
			}
				
			return false;
		}
		
		public boolean hasMigrateFunction() {
			return hasMigrateFunction;
		}
		
		public boolean hasDuplicateMigrateFunction() {
			if (migrateFunctionCount > 1) {
				return true;
			}
			
			return false;
		}
	}
	
	public MigrateFileValidator(IFile file) throws ParserConfigurationException, SAXException, IOException {
		this.file = file;
	}
	
	/**
	 * Returns a one-element list when there is a problem. It returns null, not an empty list, when
	 * the file is valid or does not exist.
	 */
	public List<MigrateFileError> validate() throws Exception {
		MigrateFileError migrateFileErr = validateMigrateFile(file);
		if (migrateFileErr != null) {
			List<MigrateFileError> migrateFileErrs = new ArrayList<MigrateFileError>(1);
			migrateFileErrs.add(migrateFileErr);
			return migrateFileErrs;
		}
		
		return null;
	}
	
	private MigrateFileError validateMigrateFile(IFile migrateFile) throws Exception {
		if (!migrateFile.exists()) {
			return null;
		}
		
		// The check is case-sensitive: a.JS is rejected.
		if (!migrateFileHasCorrectExtension(migrateFile.getName())) {
			return new MigrateFileError(migrateFile, Messages.bind(Messages.msg_invalid_migrate_file_extension, migrateFile.getName()));
		}
		
		ASTNode astNode = ContentAssistHelper.createAST(migrateFile, 8);
		MigrateFileFunctionVisitor funcVisitor = new MigrateFileFunctionVisitor();
		astNode.accept(funcVisitor);
		
		MigrateFileError migrateFileError = null;
		// Zero matches give the missing message and two or more give the duplicate message;
		// exactly one match means no error.
		if (!funcVisitor.hasMigrateFunction()) {
			migrateFileError = new MigrateFileError(migrateFile, Messages.msg_missing_migrate_function);
		} else if (funcVisitor.hasDuplicateMigrateFunction()) {
			migrateFileError = new MigrateFileError(migrateFile, Messages.msg_duplicate_migrate_function);
		}

		if (migrateFileError != null) {
			return migrateFileError;
		}
		
		return null;
	}
	
	private boolean migrateFileHasCorrectExtension(String filename) {
		if (filename.endsWith(".js")) {
			return true;
		}
		return false;
	}
}
