/*
 * Keeps a bounded in-memory history of SuiteScriptLog entries, forwards each batch to registered
 * log view listeners, and writes plain messages to a DebuggerConsole. Batches arrive through
 * log(List) and are buffered before any listener is called. A new listener is first registered and
 * then replayed the buffered history. Separate locks guard the buffer, the listener list and the
 * console.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.model.ILogViewListener;
import com.talbemex.ide.core.debugger.model.SuiteScriptLog;
import com.talbemex.ide.eclipse.util.DebuggerConsole;
import com.talbemex.ide.util.ILogConsole;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.ui.console.IHyperlink;

/**
 * Will push log messages to the Eclipse console and update listeners.
 * 
 */
public class LogManager implements ILogManager {
  protected List<ILogViewListener> listeners = new ArrayList<ILogViewListener>();

  protected DebuggerConsole console = new DebuggerConsole();

  protected LinkedList<SuiteScriptLog> logs = new LinkedList<SuiteScriptLog>();

  protected int maxLines;

  public LogManager(int maxLines) {
    this.maxLines = maxLines;
  }

  /**
   * Entries are added one at a time, and the oldest is dropped once the buffer is full. For
   * example, with maxLines 3000, 3000 entries stored and a batch of 2 arriving, the two oldest
   * entries are removed and the size stays 3000. Listeners still receive the whole incoming batch,
   * even if it is larger than maxLines.
   */
  protected void notifyListener(List<SuiteScriptLog> list) {
    // Buffer the maxlines
    synchronized(logs) {
      for(SuiteScriptLog log : list) {
        if (logs.size() + 1 > maxLines) {
          logs.removeFirst();
        }
        logs.add(log);
      }
    }

    synchronized(listeners) {
      for(ILogViewListener l : listeners) {
        l.log(list);
      }
    }
  }

  public void addLogListener(ILogViewListener l) {
    synchronized(listeners) {
      if (!listeners.contains(l)) {
        listeners.add(l);
      }
    }

    // Initialize the listener with the existing logs
    List<SuiteScriptLog> snapshot;
    synchronized(logs) {
      snapshot = new ArrayList<SuiteScriptLog>(logs);
    }
    l.log(snapshot);
  }

  public void removeLogListener(ILogViewListener l) {
    synchronized(listeners) {
      listeners.remove(l);
    }
  }

  public void setListeners(List<ILogViewListener> listeners) {
    for (ILogViewListener l : listeners) {
      addLogListener(l);
    }
  }

  public void clear() {
    logs.clear();

    synchronized(listeners) {
      for(ILogViewListener l : listeners) {
        l.clear();
      }
    }
    
    console.clear();
  }

  public void setConsoleName(String name) {
    console.setName(name);
  }

  public void log(List<SuiteScriptLog> items) {
    notifyListener(items);
  }

  public void log(ILogConsole.Type type, String message) {
    writeToConsole(type, message);
  }
  
  /**
   * Error messages also bring the console to the front.
   */
  protected void writeToConsole(ILogConsole.Type type, String message) {
	synchronized(console) {  
		console.log(type, message);
		if (type == ILogConsole.Type.ERROR) {
	      console.activate();
	    }   
	}
  }

  public void link(String browserUrl, IHyperlink browserHyperlink) {
	synchronized(console) {  
		console.link(browserUrl, browserHyperlink);
	}
  }
}
