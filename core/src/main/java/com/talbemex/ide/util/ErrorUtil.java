/*
 * Turns throwables into messages through one ExceptionHandler picked when the class loads, and
 * formats stack traces as text. The web service handler is chosen, by class name, when the Axis
 * fault class is visible to this class's loader. Otherwise, and on any failure while choosing, the
 * default handler is used.
 */
package com.talbemex.ide.util;

import com.talbemex.ide.core.error.ExceptionHandler;
import com.talbemex.ide.core.error.ExceptionHandlerImpl;

import java.net.URL;

public class ErrorUtil {

  private static ExceptionHandler handler = getHandler();

  protected static ExceptionHandler getHandler() {
    try {
      boolean hasAxis = false;
      Thread currentThread = Thread.currentThread();
      ClassLoader oldLoader = currentThread.getContextClassLoader();
      try {
        // The context loader is swapped so the lookup sees this class's own loader; the finally
        // block restores the caller's loader even if the lookup throws.
        currentThread.setContextClassLoader(ErrorUtil.class.getClassLoader());
        URL packageURL = currentThread.getContextClassLoader()
            .getResource("org/apache/axis/AxisFault.class");
        hasAxis = packageURL != null;
      } finally {
        currentThread.setContextClassLoader(oldLoader);
      }
      // The handler is loaded by name, so a missing class surfaces as an exception that the catch
      // below turns into the default handler.
      Class<?> cls = hasAxis ? Class.forName("com.talbemex.ide.util.WebServiceExceptionHandlerImpl")
          : ExceptionHandlerImpl.class;
      assert cls != null;
      return (ExceptionHandler) cls.newInstance();
    } catch (Exception e) {
      return new ExceptionHandlerImpl();
    }
  }

  public static String getMessage(Throwable t) {
    assert handler != null;
    return handler.getMessage(t);
  }

  public static String getStacktrace(Throwable t) {
    StringBuilder sb = new StringBuilder(100);
    // Writes only the frames, one per line; the exception type, message and causes are left out.
    for (StackTraceElement el : t.getStackTrace()) {
      sb.append(el)
          .append("\n");
    }
    return sb.toString();
  }

}
