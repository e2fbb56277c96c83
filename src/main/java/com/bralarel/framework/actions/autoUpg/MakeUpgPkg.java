/*
 * Builds an upgrade package from a fixed list of paths under the application directory. execute
 * reads the version from verInfo.ini and copies every listed file or directory that exists into a
 * fresh output directory named after that version. It then writes files.txt listing the entries,
 * zips that directory to a temporary name and renames it to the final zip. An existing final zip
 * for the version ends the run early. One shared instance from getInstance holds the directories,
 * which must be set before execute.
 */
package com.bralarel.framework.actions.autoUpg;

import com.bralarel.client.pad.FileCompress;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *制做升级补丁包<br>
 *以verInfo.ini中的版本号作为输出目录名<br>
 *复制文件后压缩为临时zip文件,再重命名为正式zip文件
 */
public class MakeUpgPkg {
	/**
	 * 构造器
	 */
	private MakeUpgPkg(){
		// Paths are relative to appDir; entries ending in a slash name directories and are copied
		// recursively, the others are single files.
		fileNames.add("book/book.exe");
		fileNames.add("configTools/DBConfigTool.exe");
		fileNames.add("lmld/lmld.exe");
		fileNames.add("OMCClient/OMClient.exe");
		fileNames.add("OMCClient/conf/ComPrnStyle/");
		fileNames.add("OMCClient/conf/applicationContext.xml");
		fileNames.add("printerMonitor/printerMonitor.exe");
		fileNames.add("productMonitor/productMonitor.exe");
		fileNames.add("qtyy/qtyy.exe");
		fileNames.add("queue/queue.exe");
		fileNames.add("seafood/seafood.exe");
		fileNames.add("serverMonitor/serverMonitor.exe");
		fileNames.add("serverMonitor/LmnProcessMonitor.exe");
		fileNames.add("serverMonitor/conf/applicationContext.xml");
		fileNames.add("upgradeTool/upgradeTool.exe");
		fileNames.add("billUploader/");
		fileNames.add("sumClient/");
		fileNames.add("server/tomcat/libex/");
		fileNames.add("server/tomcat/webapps/com.bralarel.server/WEB-INF/lib/jxlnms.jar");
		fileNames.add("server/tomcat/libex/ognl-3.1.jar");
		fileNames.add("server/tomcat/webapps/com.bralarel.server/WEB-INF/lib/rtt.jar");
		fileNames.add("server/tomcat/webapps/com.bralarel.server/WEB-INF/classes/com/");
		fileNames.add("server/tomcat/webapps/com.bralarel.server/WEB-INF/IWD");
		fileNames.add("upgradeTool/conf/hibernate.cfg.xml");
		fileNames.add("verInfo.ini");
	}
	
	/**
	 * 执行方法
	 * @return 方法执行结果
	 */
	public synchronized String execute() {
		// The method is synchronized so two callers of the shared instance cannot build the same
		// output directory at once.
		try{
			String ver = getCurVer();
			//zip文件已经存在不需要重复压缩
			File upgZipFile = new File(String.format("%s/%s.zip",outPutDir,ver));
			if(upgZipFile.exists()){
				return ActionBase.SUCCESS;
			}
			String dirPath = makeOutputDir(ver);
			for(String fileName: fileNames){
				String fullName = String.format("%s/%s",appDir,fileName);
				String newFullName = String.format("%s/%s",dirPath,fileName);
				File file = new File(fullName);
				// Missing sources are logged and skipped rather than failing the package, but a
				// failed copy aborts with ERROR.
				if(!file.exists()){
					logger.error(String.format("%s is not exists",fullName));
					continue;
				}
				Boolean copied = true;
				if(file.isDirectory()){
					copied = FileUtil.copyDir(fullName,newFullName);
				}else if(file.isFile()){
					copied = FileUtil.copy(fullName,newFullName);
				}
				if(!copied){
					return ActionBase.ERROR;
				}
			}
			// Written inside the directory before zipping so it ships in the package; it lists
			// every configured entry, including any skipped as missing.
			FileWriter fileWriter = new FileWriter(String.format("%s/files.txt",dirPath));
			for(String fileName: fileNames){
				fileWriter.write(fileName);
				fileWriter.write("\r\n");
			}
			fileWriter.flush();
			fileWriter.close();
			String zipName = String.format("%s%s",
					dirPath,".zip.temp");
			// Turns the path into Windows form: with outPutDir "out/" and version "1.2", the name
			// "out//1.2.zip.temp" becomes "out\1.2.zip.temp", the doubled slash collapsing to one
			// backslash.
			zipName = zipName.replace("//", "\\").replace("/","\\");
			boolean result = FileCompress.zip(dirPath,zipName);
			if(result){
				// Zipping to a .temp name and renaming afterwards means the final zip name appears
				// only once the archive is complete, which is what the early-exit check relies on;
				// the rename is retried every 300 ms until it succeeds.
				while(!renameZip(zipName)){
					Thread.sleep(300);
				}
			}else{
				return ActionBase.ERROR;
			}
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			return ActionBase.ERROR;
		}
		return ActionBase.SUCCESS;
	}
	
	/**
	 * Deletes any existing target and then renames; success is judged by the temporary file no
	 * longer existing, not by the return value of renameTo.
	 */
	private Boolean renameZip(String fileName){
		try{
			File file = new File(fileName);
			String newFileName = fileName.replace(".temp","");
			File destFile = new File(newFileName);
			if(destFile.exists()){
				destFile.delete();
			}
			file.renameTo(new File(newFileName));
			file = new File(fileName);
			if(file.exists()){
				logger.error("renameZip fail");
				return false;
			}
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
		return true;
	}

	/**
	 * 制做输出目录
	 * @param ver 包版本
	 * @return 输出目录路径
	 */
	private String makeOutputDir(String ver) throws Exception{
		if(ActionBase.isNullStr(ver)){
			throw new Exception("version is empty");
		}
		String dirPath = String.format("%s/%s",outPutDir,ver);
		File outDir = new File(dirPath);
		if(outDir.exists()){
			// Clears any earlier output for this version so stale files from a previous run are
			// not zipped.
			FileUtil.rmv(outDir);
		}
		outDir.mkdirs();
		return dirPath;
	}
	
	/**
	 * 获取当前版本
	 * @return 当前版本
	 * @throws Exception 异常
	 */
	private String getCurVer() throws Exception {
	    String line = null;   
	    String ret = "";
        FileReader reader = new FileReader(String.format("%s/verInfo.ini",appDir));  
        BufferedReader br = new BufferedReader(reader);
    	// Only the first non-blank line is used: "SftVer=1.2 10:30" gives "1.2-10-30", so spaces
    	// and colons never reach the directory name. If no such line exists the result is empty,
    	// makeOutputDir throws, and execute turns that into ERROR.
    	while((line = br.readLine()) != null){
    		if(!ActionBase.isNullStr(line)){
    	        ret = line.replace("SftVer=", "").replace(" ", "-").replace(":","-");
    	        break;
    		}
    	}  
    	br.close();
		reader.close();
		return ret;
	}

	/**
	 * 设置应用目录
	 * @param appDir 应用目录
	 */
	public void setAppDir(String appDir) {
		this.appDir = appDir;
	}

	/**
	 * 获取应用目录
	 * @return 应用目录
	 */
	public String getAppDir() {
		return appDir;
	}

	/**
	 * 设置输出目录
	 * @param outPutDir 输出目录
	 */
	public void setOutPutDir(String outPutDir) {
		this.outPutDir = outPutDir;
	}

	/**
	 * 获取输出目录
	 * @return 输出目录
	 */
	public String getOutPutDir() {
		return outPutDir;
	}
	
	/**
	 * 获取类的单例<br>
	 * 如果当前类的instance变量已经被创建则直接返回instance<br>
	 * 否则创建后直接返回instance
	 * @return MakeUpgPkg 类的实例
	 */
	public static MakeUpgPkg getInstance(){
		// Creation happens under a lock so concurrent first calls get the same instance.
		synchronized(lockOfInstance){
			if(instance == null){
				instance = new MakeUpgPkg();
			}
			return instance;
		}
	}
	/**
	 * 主函数
	 * @param args 程序参数
	 */
	public static void main(String[] args){
		// Log4j is configured from the conf directory, relative to the working directory, before
		// any logging.
		PropertyConfigurator.configure("./conf/log.properties");
		MakeUpgPkg maker = MakeUpgPkg.getInstance();
		maker.setAppDir("C:/easySoft/lemontree_tra/");
		maker.setOutPutDir("C:/easySoft/");
		maker.execute();
	}
	
	/**Instance*/
	private static MakeUpgPkg instance = null;
	/**LockOfInstance*/
	private static Object lockOfInstance = new Object();
	/**FileNames*/
	private List<String> fileNames = new Vector<String>();
	/**OutPutDir*/
	private String outPutDir;
	/**AppDir*/
	private String appDir;
	/**logger*/
	public static Logger logger;
	static{
		logger = LoggerFactory.getLogger(MakeUpgPkg.class);
	}
}
