/*
 * Reads the database username, password and SQL Server host, port and database name from the
 * client's hibernate.cfg.xml. It writes these values back into the upgrade tool's and the client's
 * config files and sets c3p0.min_size to 3 in both. It then copies the client file to every other
 * module path. The set of paths depends on deBugMode, which the constructor sets. run must call
 * getDbInfo first, because setDbInfo writes the fields that only getDbInfo fills. All paths are
 * relative, so results depend on the process working directory.
 */
package com.bralarel.configTools;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CfgFileSync {

	/**
	 * When the packaged Tomcat executable is absent, debug mode is switched on. This makes run and
	 * getDbInfo use the workspace-style module paths instead of the installed-layout paths.
	 */
	public CfgFileSync() {
		File f = new File(
				"../server/tomcat/bin/tomcat7.exe"); //$NON-NLS-1$
		deBugMode = !f.exists();
	}

	public void run() {
		// Returning here means no file is touched when the client config can't be read. Without
		// it, setDbInfo would write null values into every file.
		if(!getDbInfo()){
			return;
		}
		String cfgInUpg = null;
		String cfgInClient = null;
		List<String> filesTemp = new Vector<String>();
		//--debug mode files
		if (deBugMode) {
			cfgInUpg = "../com.bralarel.upgradeTool/conf/hibernate.cfg.xml"; //$NON-NLS-1$
			cfgInClient = "../com.bralarel.client/conf/hibernate.cfg.xml"; //$NON-NLS-1$
			filesTemp.add("../com.bralarel.server/src/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.qtyy/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.snack/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp
					.add("../com.bralarel.productMonitor/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp
					.add("../com.bralarel.printerMonitor/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.queue/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.seafood/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp
					.add("../com.bralarel.selfQueue/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.book/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.billUploader/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.sumClient/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.yiKaTong/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../com.bralarel.serverMoniTor/conf/hibernate.cfg.xml"); //$NON-NLS-1$
		} else {
			cfgInUpg = "../upgradeTool/conf/hibernate.cfg.xml"; //$NON-NLS-1$
			cfgInClient = "../OMCClient/conf/hibernate.cfg.xml"; //$NON-NLS-1$
			filesTemp
					.add("../server/tomcat/webapps/com.bralarel.server/WEB-INF/classes/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../qtyy/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../lmld/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../snack/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../productMonitor/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../printerMonitor/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../queue/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../seafood/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../selfQueue/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../book/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../billUploader/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../sumClient/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../yiKaTong/conf/hibernate.cfg.xml"); //$NON-NLS-1$
			filesTemp.add("../serverMonitor/conf/hibernate.cfg.xml"); //$NON-NLS-1$
		}

		// Both files are rewritten before the copy loop, so the copies carry the rebuilt URL and
		// min_size of 3. A missing file here is only logged, and the copy loop still runs.
		setDbInfo(cfgInUpg);
		setDbInfo(cfgInClient);
		
		// Copies the rewritten client file to each module path, in list order.
		for (String cfgFile : filesTemp) {
			FileUtil.copy(cfgInClient, cfgFile);
		}

	}

	/**
	 * Returns false when the client file is missing, fails to parse, or its connection URL does
	 * not match. A missing property node throws out of this method, because only
	 * DocumentException is caught.
	 */
	private Boolean getDbInfo() {
		String fileName = "";
		if (deBugMode) {
			fileName = "../com.bralarel.client/conf/hibernate.cfg.xml";
		} else {
			fileName = "../OMCClient/conf/hibernate.cfg.xml";
		}
		File file = new File(fileName);
		if(!file.exists() || !file.isFile()){
			logger.error(String.format("[%s] is not exist", fileName));
			return false;
		}
		SAXReader saxReader = new SAXReader();//创建一个SAXReader对象
		saxReader.setValidation(false);
		// Every external entity resolves to an empty stream. This keeps the parser from fetching
		// the DTD named in the DOCTYPE, so reading does not need network access.
		saxReader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
				return new InputSource(new StringBufferInputStream(""));
			}
		});
		try {

			Document doc = saxReader.read(file);
			String preSring = "/hibernate-configuration/session-factory/property";
			Node userNode = doc.selectSingleNode(String.format(
					"%s[@name=\"connection.username\"]", preSring));
			usr = userNode.getStringValue();

			Node pwdNode = doc.selectSingleNode(String.format(						
					"%s[@name=\"connection.password\"]", preSring));
			pwd = pwdNode.getStringValue();
			
			Node ulrNode = doc.selectSingleNode(String.format(
					"%s[@name=\"connection.url\"]", preSring));
			String url = ulrNode.getStringValue().trim();
			Pattern pt=Pattern.compile("jdbc:sqlserver://(.+):(\\d+);databaseName=(.+);"); //$NON-NLS-1$
			Matcher m=pt.matcher(url);
			if (m.find()){
				ip= m.group(1);
				port = m.group(2);
				dbName = m.group(3);
			} else {
				logger.error(String.format("[%s] connection url not recognized", fileName));
				return false;
			}

		} catch (DocumentException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
		return true;
	}

	/**
	 * Returns without writing when the file is missing. Any failure inside the try is logged and
	 * not rethrown, so run goes on to the next file.
	 */
	private void setDbInfo(String fileName) {
		File file = new File(fileName);
		if(!file.exists() || !file.isFile()){
			logger.error(String.format("[%s] is not exist", fileName));
			return;
		}
		SAXReader saxReader = new SAXReader();//创建一个SAXReader对象
		saxReader.setValidation(false);
		saxReader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
				return new InputSource(new StringBufferInputStream(""));
			}
		});
		try {

			Document doc = saxReader.read(file);
			String preSring = "/hibernate-configuration/session-factory/property";
			Node ulrNode = doc.selectSingleNode(String.format(
					"%s[@name=\"connection.url\"]", preSring));
			// The URL is rebuilt in the exact form the pattern in getDbInfo accepts, so a
			// rewritten file can be read again by getDbInfo.
			ulrNode.setText(String.format("jdbc:sqlserver://%s:%s;databaseName=%s;", ip, port, dbName));
			
			Node userNode = doc.selectSingleNode(String.format(
					"%s[@name=\"connection.username\"]", preSring));
			userNode.setText(usr);
			
			Node pwdNode = doc.selectSingleNode(String.format(
					"%s[@name=\"connection.password\"]", preSring));
			pwdNode.setText(pwd);
			
			// Each of the four property nodes must exist. A null node throws a
			// NullPointerException, which the catch below logs, and the file is left as it was.
			Node min_size = doc.selectSingleNode(String.format(
					"%s[@name=\"c3p0.min_size\"]", preSring));
			min_size.setText("3");
			
			OutputFormat format = OutputFormat.createPrettyPrint();
	        format.setEncoding("UTF-8");
	        
	        // Opening the stream truncates the file, and this happens only after all four nodes
	        // were found and updated.
	        XMLWriter writer = new XMLWriter(new FileOutputStream(file),format);
	        writer.write(doc);  
	        writer.close();
	        
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		} 
	}

	/**
	 * Set once in the constructor and read by both run and getDbInfo to choose paths.
	 */
	private boolean deBugMode;
	/**
	 * ip, port, usr, pwd and dbName stay null until getDbInfo succeeds, and setDbInfo writes them
	 * into each target file.
	 */
	private String ip;
	private String port;
	private String usr;
	private String pwd;
	private String dbName;
	private Logger logger = Logger.getLogger(this.getClass());
}
