/*
 * Repeats the add dialog's post-commit step for edits. Once the base modify commit finishes, the
 * selected base station is read from the display dialog. If it belongs to the local workstation,
 * its interface type decides which subfolder replaces the adapter's TXT folder, WX.ini and
 * WXSDK.dll.
 */
package com.bralarel.client.shebeiguanli.BaseStation;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.framework.beans.BaseStation;
import com.bralarel.framework.beans.BaseStationType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.WorkStationManager;
import com.bralarel.framework.guiUtil.FileUtil;

import java.awt.Window;
import java.io.File;

public class ModBaseStationDlg extends ModBeanBaseDlg{
	public ModBaseStationDlg(){
		
	}
	public ModBaseStationDlg(Window dsp){
		super(dsp);
	}
	protected void commit(){
		super.commit();
		// A null selection ends the commit without any file changes.
		BaseStation bs = (BaseStation) dspDlg.getSelectedInstance();
		if(bs == null){
			return;
		}
		WorkStationManager wsm = new WorkStationManager();
		Prn_WorkStation ws=wsm.getLocalWorkStation();
		
		if (bs.getWorkStation().getPID() != ws.getPID()){
			return;
		}		
		replaceWxCfgFile(bs.getInterfaceType());	
		
		
	}
	/**
	 * Does nothing for PB, or when the relative WirelessAdapter path does not resolve to a
	 * directory from the current working directory.
	 */
	private void replaceWxCfgFile(BaseStationType bst){
		if(bst == BaseStationType.PB){
			return;
		}
		String webDir = "../server/tomcat/webapps/com.bralarel.server/WirelessAdapter";
		File dir = new File(webDir);
		if (!dir.isDirectory()){
			return;
		}
		FileUtil.rmv(String.format("%s/TXT/",webDir));
		FileUtil.rmv(String.format("%s/WX.ini",webDir));
		FileUtil.rmv(String.format("%s/WXSDK.dll",webDir));
		FileUtil.copyDir(String.format("%s/%s/", webDir,bst.toString()), String.format("%s/",webDir));
		
	}
}
