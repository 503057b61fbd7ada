/*
 * Renders Velocity templates, either from a string or from a file found through the file handler.
 * Every render uses one shared context, so values added through addContext stay in place for all
 * later calls.
 */
package com.talbemex.ide.util;

import com.talbemex.ide.core.IFileHandler;

import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;

/**
 * Template processor that uses Velocity as the template language
 * 
 */
public class VelocityTemplate {
    
    protected VelocityEngine engine = new VelocityEngine();

    protected VelocityContext context = new VelocityContext();

	protected IFileHandler fileHandler;
	
    public VelocityTemplate() {
    	// Only this constructor sends engine logging to NullLogChute; the file-handler constructor
    	// keeps the engine's default log setup.
    	engine.setProperty(Velocity.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
    	engine.init();
    }

    public VelocityTemplate(IFileHandler fileHandler) {
    	this.fileHandler = fileHandler;
    	engine.init();
    }

    public void addContext(String key, Object value) {
        context.put(key, value);
    }

    public String generate(String templateString) {
    	StringWriter writer = new StringWriter();
        engine.evaluate(context, writer, "velocity", templateString);
        return writer.toString();
    }
    
    public String generateTemplate(String filename) throws Exception {
    	// Requires the file-handler constructor. The file is read whole into a string and then
    	// evaluated the same way as in generate.
    	assert fileHandler != null;
    	StringWriter writer = new StringWriter();
        engine.evaluate(context, writer, "velocity", FileUtil.readTextFile(fileHandler.getFile(filename)));
        return writer.toString();
    }
    
}
