/*
 * Writes a change report as text by running an XSL stylesheet over the application's configuration
 * document. saveAs asks the user for a target file and hands the open stream to save. save stamps
 * the current time into the configuration and picks report_<language>.xsl for the default locale,
 * falling back to report_en.xsl. It then passes the stylesheet through the SecurityManager
 * decrypting stream and transforms the document into the output. The transformed document is kept
 * in a static field shared by all instances.
 */
package com.siemens.security.gmsw7.report;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.gui.UIHelper;
import com.siemens.security.gmsw7.security.SecurityManager;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Creating and exporting the change report
 */
public class Report {
	private static Document document;
	private static Logger logger = Logger.getLogger(Report.class);
	/**
	 * Shared static pattern giving the date, then the 24-hour time to the minute, used for the
	 * dateReport value.
	 */
	public static final SimpleDateFormat formatter 	= new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final String fileEndingReport 	= ".txt";

	/**
	 * Lets the user choose a file and saves the report into it
	 */
	public void saveAs() throws Exception {
		// When the chooser yields no file, the method returns without writing anything.
		File outputFile = UIHelper.getChosenFileToSave(TextProvider.instance().getLabel(TextProvider.LABEL_REPORT_SAVE_AS_TITLE), fileEndingReport);
		if (outputFile==null)
			return;

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputFile);	
			save(out);
		} catch (FileNotFoundException e) {
			// Only a file that cannot be opened becomes a MessageException; other errors from save
			// propagate unchanged.
			throw new MessageException(Globals.getMessages().failedToWriteFile, e);
		} finally {
			// Runs on every path, and any error from closing is ignored.
			try {out.close();} catch (Exception e1) {}
		}
	}


	/**
	 * @param outputStream
	 * 
	 * Creates the report from the configuration using the XSL of the current language
	 */
	private void save(FileOutputStream outputStream) throws Exception {
		// Stored under dateReport in the temporary section before the configuration document is
		// fetched for the transform.
		Globals.getInstance().getConfig().setProperty(XMLProperties.BASE_TEMPORARY, "dateReport" ,formatter.format(new Date(System.currentTimeMillis())));
		// Logging is set up only once, so that a second report prints no message twice.
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
			BasicConfigurator.configure();
		
		InputStream xslFile = null;
		try {
			Locale currentLocal = Locale.getDefault();
			// For a default locale with language de this names report_de.xsl; a missing resource
			// yields null, and the English stylesheet is used instead.
			String filename = "/com/siemens/security/gmsw7/resources/configuration/report_"+currentLocal.getLanguage()+".xsl";
			xslFile = this.getClass().getResourceAsStream(filename);
			if (xslFile != null) {
				xslFile = SecurityManager.instance().getDecryptingStream(xslFile);
			}
			else {
				xslFile = SecurityManager.instance().getDecryptingStream(this.getClass().getResourceAsStream("/com/siemens/security/gmsw7/resources/configuration/report_en.xsl"));
			}
			
			document = Globals.getInstance().getConfig().getDocument();
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer(new StreamSource(xslFile));
			DOMSource source = new DOMSource(document);
			// Not closed here: the output stream belongs to the caller, which closes it.
			PrintStream result = new PrintStream(outputStream);
	
			transformer.transform(source, new StreamResult(result));
		} catch (TransformerConfigurationException e) {
			// Both kinds of failure are logged, together with any nested cause, and then rethrown
			// to the caller.
			logger.warn("Transformer Factory error" + e.getMessage());
			if (e.getException() != null)
				logger.warn(e.getException());
			throw e;
		} catch (TransformerException e) {
			logger.warn("Transformation error" + e.getMessage());
			if (e.getException() != null)
				logger.warn(e.getException());
			throw e;
		} finally {
			if (xslFile != null)
				xslFile.close();
		}
	}

	public static void main(String[] args) throws Exception {
		new Report().save(new FileOutputStream("C:\\REPORT_1.txt"));
	}
}
