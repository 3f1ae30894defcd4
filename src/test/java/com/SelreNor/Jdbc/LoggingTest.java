/*
 * Sends the pooling data source's log to a temporary file and to a writer at once, then opens and
 * closes one connection. Both outputs must hold the same header, connection and pool lines.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.zallevia.logging.Logger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LoggingTest extends GatewaySupport {

	@Test
	void logfileAndLogWriterGetTheHeaderConnectionAndPoolLines() throws Exception {
		File file = File.createTempFile("gateway", ".log");
		StringWriter written = new StringWriter();
		JPoolingDataSource ds = configure(new JPoolingDataSource(), "logging");
		try {
			ds.setLogfile(file.getPath());
			ds.setLogWriter(new PrintWriter(written));
			ds.getConnection().close();
		} finally {
			// Logger.customLogStream is static, so it is reset in finally to keep later tests in
			// this JVM from writing here.
			ds.setLogWriter(null);
			Logger.customLogStream = null;
		}
		String log = Files.readString(file.toPath());
		for (String text : new String[] {log, written.toString()}) {
			assertTrue(text.contains("-------- START OF LOG --------"), text);
			assertTrue(text.contains("Creating java.sql.Connection"), text);
			assertTrue(text.contains("Creating new physical connection"), text);
			assertTrue(text.contains("Issuing logical connection"), text);
			assertTrue(text.contains("Notified of logical connection close"), text);
		}
		// Only the logfile is checked for the line naming the class that created it.
		assertTrue(log.contains("Logfile: created by:class com.SelreNor.Jdbc.JPoolingDataSource"), log);
		file.delete();
	}
}
