package com.zallevia.logging;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Timestamp;

/**
 * The <code>Logger</code> class provides for centralised logging and to share logging information between multiple
 * classes.
 */

public class Logger {

  /** Log writer; also receives stack traces. */
  public static PrintWriter   logWriter = null;
  /** Log stream. */
  public static PrintStream   logStream = null;
  /** Custom log file writer; also receives stack traces. */
  public static PrintWriter   customLogStream = null;
  public static final boolean xaLogging = false;

  /** Prints an XA log message to standard output. */
  public static void xaLog(String message) {
    System.out.println("SelreNor.xaLog:[" + message + "]");
  }

  /** Sets the filename of the custom log file. Ignored once a custom log is open. */
  public static void setCustomLogFile(Object owner, String filename) {
    // A null or blank name leaves any current custom log unchanged.
    if (filename == null || filename.trim().length() == 0)
      return;
    if (customLogStream == null) { // custom log only set once
      try {
        customLogStream = new PrintWriter(new FileOutputStream(filename));
        // The header goes only to this file's log because it is the first output after it opens;
        // it reaches any writer or stream already set as well, since log() writes to every target.
        logEnv(owner);
        customLogStream.flush();
      } catch (Exception ex) {
        System.out.println("setCustomLogger cannot create log file:" + filename + " " + ex.toString());
      }
    }
  }

  private static boolean envWasLogged = false;
  private static void logEnv(Object owner) {
    Logger.log("Logfile: created by:" + owner.getClass());
    Logger.log("-------- RUNTIME --------");
    Logger.log("java.vm.version:" + System.getProperty("java.vm.version"));
    Logger.log("file.encoding:"   + System.getProperty("file.encoding"));
    Logger.log("java.version:"    + System.getProperty("java.version"));
    Logger.log("os.name:"         + System.getProperty("os.name"));
    Logger.log("os.version:"      + System.getProperty("os.version"));
    Logger.log("user.timezone:"   + System.getProperty("user.timezone"));
    Logger.log("java.class.path:" + System.getProperty("java.class.path"));
    Logger.log("java.class.path:" + System.getProperty("java.class.path"));
    Logger.log("runtime.totalMemory:" + Runtime.getRuntime().totalMemory());
    Logger.log("runtime.freeMemory:"  + Runtime.getRuntime().freeMemory());
    Logger.log("-------- START OF LOG --------");
  }

  /** Prints exceptions to the custom log and the log writer, if set. */
  public static void printStackTrace(Exception ex) {
    try {
      if (customLogStream != null) {
        ex.printStackTrace(customLogStream);
        customLogStream.flush();
      }
      if (logWriter != null) {
        ex.printStackTrace(logWriter);
        logWriter.flush();
      }
    } catch (Exception guard) {
      return;
    }
  }

  /** Is logging enabled for any of the configured logging methods. */
  public static final boolean isLogging() {
    return logWriter != null || logStream != null || customLogStream != null;
  }

  /** Logs a message prefixed with the given class. */
  public static final void log(Class c, String s) {
    log(c + " " + s);
  }

  /** Writes a timestamped line to every configured log. */
  public static final synchronized void log(String s) {

    // Returns before building a timestamp when no target is set, so logging costs little while
    // tracing is off.
    if (!isLogging())
      return;

    // Separates the timestamp from the message with a space; println supplies the line end.
    final String separator = " ";
    final java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
    if (logWriter != null) {
      logWriter.println(now + separator + s);
      logWriter.flush();
    }
    if (logStream != null) {
      logStream.println(now + separator + s);
      logStream.flush();
    }
    if (customLogStream != null) {
      customLogStream.println(now + separator + s);
      customLogStream.flush();
    }
  }

  public static void setLogWriter(Object owner, final java.io.PrintWriter logWriter) {
    Logger.logWriter = logWriter;
    // Passing null clears the writer, unlike setLogStream, which keeps the old stream on null.
    if (Logger.logWriter == null) return; // Tracing turned off
    // The header is written to the log writer at most once per class load, however often a writer
    // is set.
    if (envWasLogged) return;
    envWasLogged = true;
    logEnv(owner);
  }

  public static void setLogStream(Object owner, final java.io.PrintStream logStream) {
    if (logStream == null) return; // Tracing turned off
    Logger.logStream = logStream;
    // There is no once-only guard here, so each non-null stream set logs the header again, also to
    // the other open targets.
    logEnv(owner);
  }

}
