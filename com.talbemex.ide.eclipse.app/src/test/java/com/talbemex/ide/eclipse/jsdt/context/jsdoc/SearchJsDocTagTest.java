/*
 * Checks that SearchJsDocTag pulls record ids out of doc comments parsed by JSDT's ASTParser: an
 * @appliedtorecord tag on a function, a @record tag on a var statement, and the @record tag that
 * follows one named @param. Each test parses a small script into a JavaScriptUnit, casts its
 * top-level statements by position and compares the result with a one-element set.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.eclipse.wst.jsdt.core.dom.AST;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationStatement;
import org.junit.Test;

/**
 * Record assist reads the records of a script's doc comments through JSDT core's parser, which
 * gives each doc comment its tag elements.
 */
public class SearchJsDocTagTest {

  @Test
  public void readsTheRecordTagsOfAFunctionAndOfAVariable() {
    ASTParser parser = ASTParser.newParser(AST.JLS3);
    parser.setKind(ASTParser.K_COMPILATION_UNIT);
    // The script has two top-level statements, the function at index 0 and the var at index 1, and
    // the casts below depend on that order.
    parser.setSource(("/**\n * @appliedtorecord customrecord_hc\n */\nfunction bs(type) {\n  nlapiGetFieldValue('');\n}\n"
        + "/** @record customrecord_hd */\nvar s = getIt();\n").toCharArray());
    JavaScriptUnit unit = (JavaScriptUnit) parser.createAST(null);

    FunctionDeclaration function = (FunctionDeclaration) unit.statements().get(0);
    assertEquals(Collections.singleton("customrecord_hc"), SearchJsDocTag.getAppliedToRecordTag(function.getJavadoc()));
    VariableDeclarationStatement variable = (VariableDeclarationStatement) unit.statements().get(1);
    assertEquals(Collections.singleton("customrecord_hd"), SearchJsDocTag.getVarRecordTag(variable.getJavadoc()));
  }

  @Test
  public void readsOnlyTheRecordTagOfTheParameterAskedFor() {
    ASTParser parser = ASTParser.newParser(AST.JLS3);
    parser.setKind(ASTParser.K_COMPILATION_UNIT);
    // Each @record follows a @param, so asking for parameter "a" must give customrecord_ha alone
    // and leave out customrecord_hb, which follows "b".
    parser.setSource(("/**\n * @param a\n * @record customrecord_ha\n * @param b\n * @record customrecord_hb\n */\n"
        + "function bs(a, b) {\n}\n").toCharArray());
    JavaScriptUnit unit = (JavaScriptUnit) parser.createAST(null);

    FunctionDeclaration function = (FunctionDeclaration) unit.statements().get(0);
    assertEquals(Collections.singleton("customrecord_ha"), SearchJsDocTag.getParamRecordTag(function.getJavadoc(), "a"));
  }
}
