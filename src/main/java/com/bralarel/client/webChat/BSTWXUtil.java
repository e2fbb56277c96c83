/*
 * Pushes the local restaurant menu to a remote ordering service on a background SwingWorker while
 * a modal progress bar shows progress. upload runs up to four steps in order: an optional remote
 * clear, the dish list grouped by food type with units, cooking methods, tastes and set meals, the
 * table list, and then the dish photos. The photos are exported from the database to a timestamped
 * temp folder and sent one by one. Each step returns ActionBase.SUCCESS or an error text, and the
 * first failure stops the chain; its text is shown when the worker finishes. Step weights from
 * jiSuanBuChang are added to curStep as work completes, and every query and update goes through
 * parentDlg.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.TaoCanMgr;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.CompressPicDemo;
import com.bralarel.framework.guiUtil.FileUtil;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.sender.BSTMsgSender;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BSTWXUtil {
	/**
	 * Created lazily by setTipsDlgVisiable on first use, together with progressBar, and reused by
	 * later uploads.
	 */
	private JDialog tipsDlg;
	private JProgressBar progressBar;
	/**
	 * Supplies the owner window, the localized messages and all SQL execution used by the upload
	 * steps.
	 */
	private WebChatDataSync parentDlg;

	public BSTWXUtil(WebChatDataSync parentDlg) {
		this.parentDlg = parentDlg;
	}

	/**
	 * uploadAll true clears the remote data first and sends every photo again; false skips the
	 * clear and only sends photos whose MN_Photo row is not yet marked UpgedWX.
	 */
	public void upload(Boolean uploadAll) {
		// The cached msid and API key are removed from the in-memory parameters before anything is
		// sent.
		QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
		qjcsMgr.rmvPara(QJCSManager.bst_msid);
		qjcsMgr.rmvPara(QJCSManager.bst_ApiKey);

		// Called before execute. The dialog is modal, so setTipsDlgVisiable defers setVisible to
		// the event thread, and this call does not block.
		setTipsDlgVisiable(true);
		new SwingWorker<Void, Integer>() {
			@Override
			protected Void doInBackground() throws Exception {
				// 计算不同的步骤所占的比例
				jiSuanBuChang();

				// 1 清空所有的
				String ret = clearAllInfo();
				// On failure the step's text becomes the final message and the later steps are
				// skipped, which leaves the progress bar short of 100.
				if (ActionBase.SUCCESS != ret) {
					opInfo = ret;
					return null;
				}
				// Progress advances only after a step succeeds. When uploadAll is false, clearStep
				// stays zero and this adds nothing.
				curStep = curStep.add(clearStep);
				publish(curStep.intValue());

				// 2 上传菜品信息
				ret = upgFoodInfo();
				if (ActionBase.SUCCESS != ret) {
					opInfo = ret;
					return null;
				}
				curStep = curStep.add(upgFoodStep);
				publish(curStep.intValue());

				// 3 上传座台列表
				ret = upgTblInfo();
				if (ActionBase.SUCCESS != ret) {
					opInfo = ret;
					return null;
				}
				curStep = curStep.add(upgTblStep);
				publish(curStep.intValue());

				// 4 上传图片
				ret = upgFoodImg();
				if (ActionBase.SUCCESS != ret) {
					opInfo = ret;
					return null;
				}

				// No progress is published after the photo step because writeFile and
				// uploadOneFileReal advance curStep once per photo.
				opInfo = parentDlg.getMessage("DataDispatch.dispatchSuccess");
				return null;
			}

			@Override
			protected void process(List<Integer> chunks) {
				// publish calls can be coalesced into one chunk list, so only the latest
				// cumulative value is shown.
				progressBar.setValue(chunks.get(chunks.size() - 1));
			}

			@Override
			protected void done() {
				setTipsDlgVisiable(false);
				// get rethrows any exception from doInBackground, wrapped in an
				// ExecutionException; it is logged and replaced by a generic error message.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					opInfo = "出现内部错误";
				}

				JOptionPane.showMessageDialog(parentDlg.owner, opInfo);
			}

			private String clearAllInfo() {
				// Incremental uploads keep the remote data and only add to it.
				if (!uploadAll) {
					return ActionBase.SUCCESS;
				}

				BSTMsgSender sender = new BSTMsgSender();
				sender.setUrl(BSTMsgSender.getUrl("Api/do_clear_all"));
				JSONObject resMsg = sender.sendMsg("");

				// A response counts as success only when status is 1; otherwise the server's info
				// text, or a generic error, is returned. Every request in this class uses the same
				// check.
				if (JSONUtilEx.getInt(resMsg, "status", 0) != 1) {
					return JSONUtilEx.getString(resMsg, "info", "出现内部错误");
				}

				return ActionBase.SUCCESS;
			}

			private String upgTblInfo() {
				// Sends every table in ID order as {uid, code} objects, with the table name passed
				// through cvtStr and placed in code.
				JSONArray tables = new JSONArray();
				String sql = "";
				sql += "SELECT ZuoTaiID" + "\n";
				sql += "       ,ZuoTaiName" + "\n";
				sql += "FROM ZuoTai" + "\n";
				sql += "ORDER BY ZuoTaiID ASC" + "\n";
				List<Object[]> data = parentDlg.executeSqlRetList(sql);

				for (Object[] v : data) {
					String id = (String) v[0];
					String name = cvtStr((String) v[1]);

					JSONObjectEx tbl = new JSONObjectEx();
					tables.put(tbl);
					tbl.put("uid", id);
					tbl.put("code", name);
				}

				BSTMsgSender sender = new BSTMsgSender();
				sender.setUrl(BSTMsgSender.getUrl("Api/do_init_tables"));
				JSONObject resMsg = sender.sendMsg(String.format("tables=%s", tables.toString()));

				if (JSONUtilEx.getInt(resMsg, "status", 0) != 1) {
					return JSONUtilEx.getString(resMsg, "info", "出现内部错误");
				}

				return ActionBase.SUCCESS;
			}

			// Builds a comma-joined list of non-default units with prices for each dish ID, for
			// example "A=<price>,B=<price>" for two extra units. Dishes that have only their
			// default unit get no entry.
			private Map<String, String> getMoreUnit() {
				String sql = "";
				sql += "SELECT cp.CaiPingID" + "\n";
				sql += "       ,dwjg.DanWeiMing" + "\n";
				sql += "       ,dwjg.JiaGe" + "\n";
				sql += "FROM CPDanWeiJiaGe dwjg" + "\n";
				sql += "INNER JOIN CaiPing cp ON dwjg.CaiP = cp.PID" + "\n";
				sql += "WHERE cp.MoRenDanWei <> dwjg.DanWeiMing" + "\n";
				sql += "ORDER BY cp.CaiPingID" + "\n";
				List<Object[]> data = parentDlg.executeSqlRetList(sql);

				Map<String, String> idToUnit = new HashMap<String, String>();
				for (Object[] v : data) {
					String cpId = (String) v[0];
					String dwName = (String) v[1];
					BigDecimal jiaGe = (BigDecimal) v[2];

					String unitDes = idToUnit.get(cpId);
					if (ActionBase.isNullStr(unitDes)) {
						unitDes = String.format("%s=%s", dwName, CommonFunc.formate(jiaGe));
					} else {
						unitDes = String.format("%s,%s=%s", unitDes, dwName, CommonFunc.formate(jiaGe));
					}
					idToUnit.put(cpId, unitDes);
				}
				return idToUnit;
			}

			// Collects, per dish ID, the cooking methods flagged UploadToWX. These are the methods
			// tied to the dish itself, those inherited from its small category unless the dish
			// opts out, those from its big category unless the dish or small category opts out,
			// and general ones (LeiBie set) unless any level opts out.
			private Map<String, String> getZuoFaInfo() {
				String sql = "";
				sql += "SELECT cp.CaiPingID" + "\n";
				sql += "       ,zf.CaiPingZuoFaName" + "\n";
				sql += "       ,ISNULL(zf.JiaGe,0) JiaGe" + "\n";
				sql += "FROM CaiPing cp " + "\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID" + "\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID" + "\n";
				sql += "INNER JOIN CaiPingZuoFa zf ON zf.CaiP = cp.PID" + "\n";
				sql += "                              OR (xl.PID = zf.CaiLei AND ISNULL(cp.BuJiChengXLZF,0) = 0)" + "\n";
				sql += "                              OR (dl.PID = zf.CaiDaLei AND ISNULL(cp.BuJiChengDLZF,0) = 0 AND ISNULL(xl.BuJiChengDLZF,0) = 0)" + "\n";
				sql += "                              OR (zf.LeiBie IS NOT NULL AND ISNULL(cp.BuJiChengTYZF,0) = 0 AND ISNULL(xl.BuJiChengTYZF,0) = 0 AND ISNULL(dl.BuJiChengTYZF,0) = 0) " + "\n";
				sql += "WHERE ISNULL(zf.UploadToWX,0) = 1" + "\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID" + "\n";
				sql += "         ,xl.CaiPingXiaoLeiID" + "\n";
				sql += "         ,cp.CaiPingID" + "\n";
				List<Object[]> data = parentDlg.executeSqlRetList(sql);

				Map<String, String> idToUnit = new HashMap<String, String>();
				for (Object[] v : data) {
					String cpId = (String) v[0];
					String zfName = (String) v[1];
					BigDecimal jiaGe = (BigDecimal) v[2];

					String strJG = "";
					// compareTo returns 1 only for a positive price, so free methods are listed
					// without a surcharge. In test mode any surcharge is replaced by 0.01.
					if (jiaGe.compareTo(BigDecimal.ZERO) == 1) {
                        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.bst_TestMode, false)) {
                            jiaGe =  BigDecimal.valueOf(0.01);
                        }
                        strJG = String.format("＋%s", CommonFunc.formate(jiaGe));
					}

					String zfDes = idToUnit.get(cpId);
					if (ActionBase.isNullStr(zfDes)) {
						zfDes = String.format("%s%s", zfName, strJG);
					} else {
						zfDes = String.format("%s,%s%s", zfDes, zfName, strJG);
					}
					idToUnit.put(cpId, zfDes);
				}
				return idToUnit;
			}

			// Joins the names of all tastes whose type is flagged UploadToWX into one
			// comma-separated string. The same string is attached to every dish, and it is empty
			// when nothing matches.
			private String getKouWeiInfo() {
				String sql = "";
				sql += "SELECT kw.KouWeiName" + "\n";
				sql += "FROM KouWei kw" + "\n";
				sql += "INNER JOIN KouWeiLeiXing kwlx ON kw.LeiXing = kwlx.PID" + "\n";
				sql += "WHERE ISNULL(kwlx.UploadToWX,0) = 1" + "\n";
				sql += "ORDER BY kwlx.PID" + "\n";
				List<String> data = parentDlg.executeSqlRetList(sql);

				String kwDes = "";
				for (String kw : data) {
					if (ActionBase.isNullStr(kwDes)) {
						kwDes = kw;
					} else {
						kwDes = String.format("%s,%s", kwDes, kw);
					}
				}
				return kwDes;
			}

			// Indexes set meals by ID so getFoodInfo can look them up by dish ID; if an ID
			// repeats, the last one wins.
			private Map<String, TaoCanMgr.TaoCan> getTaoCans() {
				List<TaoCanMgr.TaoCan> lst = new TaoCanMgr().getAllTanCan();

				Map<String, TaoCanMgr.TaoCan> map = new HashMap<>();
				for (TaoCanMgr.TaoCan t : lst) {
					map.put(t.ID, t);
				}

				return map;
			}

			// The whole menu goes in one request, and getFoodInfo runs every menu query before it
			// is sent.
			private String upgFoodInfo() {
				// 先上传菜品的基本信息
				BSTMsgSender sender = new BSTMsgSender();
				sender.setUrl(BSTMsgSender.getUrl("Api/do_post_dishes"));
				JSONObject resMsg = sender.sendMsg(getFoodInfo());

				if (JSONUtilEx.getInt(resMsg, "status", 0) != 1) {
					return JSONUtilEx.getString(resMsg, "info", "出现内部错误");
				}

				return ActionBase.SUCCESS;
			}

			// Returns the body "dish=<json>", a JSON array of food types, each holding its dishes
			// in display order.
			private String getFoodInfo() {
				JSONArray dish = new JSONArray();

				Map<String, String> cpIdToUnits = getMoreUnit();
				Map<String, String> cpIdToZf = getZuoFaInfo();
				String kouWeiDes = getKouWeiInfo();
				Map<String, TaoCanMgr.TaoCan> taoCans = getTaoCans();

				String sql = "";
				sql += "SELECT ft.ID ftID" + "\n";
				sql += "       ,ft.Name ftName" + "\n";
				sql += "       ,cp.CaiPingID" + "\n";
				sql += "       ,cp.CaiPingName cpName" + "\n";
				sql += "       ,cp.JiaGe" + "\n";
				sql += "       ,cp.MoRenDanWei" + "\n";
				sql += "       ,cp.PingYing" + "\n";
				sql += "       ,'' cpZuoFa" + "\n";
				sql += "       ,'' cpKouWei" + "\n";
				sql += "       ,cp.JianJie" + "\n";
				// gdstype is 1 when the dish is hidden from takeout, 2 when it is hidden from
				// dine-in, and 0 otherwise; the takeout flag wins when both are set.
				sql += "       ,CASE WHEN ISNULL(cp.HideInWXWM,0) = 1 THEN 1 --堂食菜" + "\n";
				sql += "             WHEN ISNULL(cp.HideInWXTS,0) = 1 THEN 2 --外卖菜" + "\n";
				sql += "             ELSE 0 END gdstype--堂吃+外卖" + "\n";
				sql += "FROM WC_Food f" + "\n";
				sql += "INNER JOIN WC_FoodType ft ON f.FoodType = ft.PID" + "\n";
				sql += "INNER JOIN WC_FoodSuperType fst ON ft.FoodSuperType = fst.PID" + "\n";
				sql += "INNER JOIN CaiPing cp ON f.CaiP = cp.PID" + "\n";
				sql += "WHERE ISNULL(fst.Hide,0) = 0" + "\n";
				sql += "      AND ISNULL(ft.Hide,0) = 0" + "\n";
				sql += "      AND ISNULL(f.Hide,0) = 0" + "\n";
				// This ordering keeps all rows of one food type next to each other, which the
				// grouping loop below relies on.
				sql += "ORDER BY fst.ShowOrder DESC" + "\n";
				sql += "         ,fst.ID" + "\n";
				sql += "         ,ft.ShowOrder DESC" + "\n";
				sql += "         ,ft.ID" + "\n";
				sql += "         ,f.ShowOrder DESC" + "\n";
				sql += "         ,f.ID" + "\n";
				List<Object[]> data = parentDlg.executeSqlRetList(sql);

				String lastXlID = "";
				JSONObjectEx curXlInfo = null;
				for (int i = 0; i < data.size(); i++) {
					Object[] v = data.get(i);
					String xlId = (String) v[0];
					String xlName = cvtStr((String) v[1]);
					String cpID = (String) v[2];
					String cpName = cvtStr((String) v[3]);
					BigDecimal jiaGe = (BigDecimal) v[4];
					String danWei = (String) v[5];
					String pingYing = (String) v[6];
					String zuoFa = (String) v[7];
					String kouWei = (String) v[8];
					String jianJie = (String) v[9];
					Integer gdstype = (Integer) v[10];

                    // Test mode sends every dish at 0.01, whatever its stored price.
                    if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.bst_TestMode, false)) {
                        jiaGe =  BigDecimal.valueOf(0.01);
                    }

					// A new category object starts whenever the food-type ID differs from the
					// previous row's; otherwise the dish joins the current category.
					if (!lastXlID.equals(xlId)) {
						curXlInfo = new JSONObjectEx();
						curXlInfo.put("cateid", xlId);
						curXlInfo.put("catename", xlName);
						curXlInfo.put("dishes", new JSONArray());
						dish.put(curXlInfo);
					}

					JSONArray dishes = curXlInfo.getJSONArray("dishes");
					JSONObjectEx food = new JSONObjectEx();
					dishes.put(food);

					food.put("gdsid", cpID);
					food.put("gdsname", cpName);
					food.put("gdsprice", CommonFunc.formateWith2Point(jiaGe));
					food.put("gdsunit", danWei);
					food.put("gdsqcode", pingYing);
					food.put("gdsaddon", cpIdToZf.get(cpID));
					food.put("gdsinfo", jianJie);
					food.put("gdsaddon2", kouWeiDes);
					food.put("gdsunits", cpIdToUnits.get(cpID));
					food.put("gdstype", gdstype.toString());

					// A set meal gets a gdsset array holding its fixed default items first, then
					// its optional add-ons, then its replacement groups.
					if (taoCans.containsKey(cpID)) {
						JSONArray gdsset = new JSONArray();
						food.put("gdsset", gdsset);

						TaoCanMgr.TaoCan taoCan = taoCans.get(cpID);

						for (TaoCanMgr.TaoCanDetail item : taoCan.defaults) {
							gdsset.put(genItem(item, true));
						}
						for (TaoCanMgr.TaoCanDetail item : taoCan.adds) {
							gdsset.put(genItem(item, false));
						}
						for (TaoCanMgr.KeTiHuanCai item : taoCan.replaces) {
							gdsset.put(genTiHuanItem(item));
						}
					}

					lastXlID = xlId;
				}

				return String.format("dish=%s", dish.toString());
			}

			// A default item whose quantity already equals its maximum is fixed: it gets noselect
			// 1 and min = sl, so sl 2 with maxsl 2 gives min 2 and max 2. All other items get min
			// 0.
			private JSONObjectEx genItem(TaoCanMgr.TaoCanDetail item, Boolean def) {
				JSONObjectEx defFood = new JSONObjectEx();
				defFood.put("name", item.name);
				if (def && item.sl == item.maxsl) {
					defFood.put("noselect", 1);
					defFood.put("min", item.sl);
				} else {
					defFood.put("min", 0);
				}

				// maxsl 0 means no upper limit and becomes Integer.MAX_VALUE. max never falls
				// below sl, so sl 3 with maxsl 1 gives max 3.
				int max = item.maxsl;
				if (max == 0)
					max = Integer.MAX_VALUE;
				defFood.put("max", Math.max(max, item.sl));

				JSONObjectEx foodList = new JSONObjectEx();
				defFood.put("list", foodList);

				JSONObjectEx foodAttr = new JSONObjectEx();
				foodList.put(item.ID, foodAttr);
				foodAttr.put("price", item.jg);

				return defFood;
			}

			// A replacement group has min = sl and max = max(maxsl, sl), and lists each candidate
			// dish by ID with its price.
			private JSONObjectEx genTiHuanItem(TaoCanMgr.KeTiHuanCai item) {
				JSONObjectEx defFood = new JSONObjectEx();
				defFood.put("name", item.name);
				defFood.put("min", item.sl);
				defFood.put("max", Math.max(item.maxsl, item.sl));

				JSONObjectEx foodList = new JSONObjectEx();
				defFood.put("list", foodList);

				for (TaoCanMgr.TaoCanDetail subItem : item.cais) {
					JSONObjectEx foodAttr = new JSONObjectEx();
					foodList.put(subItem.ID, foodAttr);
					foodAttr.put("price", subItem.jg);
				}

				return defFood;
			}

			// Photos are written to disk first and then sent one file per dish. The first file
			// that fails every retry stops the step with its error.
			private String upgFoodImg() {
				// 从数据库中导出菜品照片到本地临时文件夹
				Map<String, Map<String, String>> dirToFileNames = exportImg();

				for (String dir : dirToFileNames.keySet()) {
					Map<String, String> cpIdToFileNames = dirToFileNames.get(dir);
					for (String cpId : cpIdToFileNames.keySet()) {
						// 上传图片
						String ret = uploadOneFile(cpId, String.format("%s%s", dir, cpIdToFileNames.get(cpId)));
						if (ret != ActionBase.SUCCESS)
							return ret;
					}
				}

				return ActionBase.SUCCESS;
			}

			// Tries up to six times and returns on the first success; if all six fail, the error
			// from the last attempt is returned.
			private String uploadOneFile(String cpId, String fileName) {
				String ret = "";
				for (int i = 0; i < 6; i++) {
					ret = uploadOneFileReal(cpId, fileName, i);
					if (ret == ActionBase.SUCCESS) {
						return ret;
					}
				}
				return ret;
			}

			private String uploadOneFileReal(String cpId, String fileName, int idx) {
				BSTMsgSender sender = new BSTMsgSender();
				String url = BSTMsgSender.getUrl("Api/do_upload_pic");
				// 重试时依次改用备用服务器
				if (idx > 0) {
					String server = String.format("http://wx%d.upload-service.example", (6 - idx));
					url = BSTMsgSender.getUrl("Api/do_upload_pic", server);
				}
				sender.setUrl(url);
				sender.addPara("gdsid", cpId);
				JSONObject resMsg = sender.sendFile(fileName);

				if (JSONUtilEx.getInt(resMsg, "status", 0) != 1) {
					logger.error(fileName);
					logger.error(url);
					return JSONUtilEx.getString(resMsg, "info", "出现内部错误");
				}

				// Progress advances by uploadImgStep only when an upload succeeds.
				curStep = curStep.add(uploadImgStep);
				publish(curStep.intValue());

				// 上传成功
				// 记录这个图片已经上传过，防止重复上传
				String sql = "";
				// Marks the photo as uploaded so that findFoodPhoto skips it in an incremental
				// run. The row is matched on ID, which holds the dish ID.
				sql += "UPDATE MN_Photo \n";
				sql += "SET UpgedWX = 1\n";
				sql += String.format("WHERE ID = '%s'\n", cpId);
				parentDlg.executeUpdateSql(sql);

				return ActionBase.SUCCESS;
			}

			private Map<String, Map<String, String>> exportImg() {
				// 删除原来的就的文件
				rmvOldPath();

				// 创建本次操作要生成的文件夹名称
				Map<String, Map<String, String>> dirToFileNames = new HashMap<>();
				// Each run uses a fresh folder under FoodImgTmp named by the current time in
				// milliseconds; rmvOldPath has already deleted the earlier folders.
				String dirName = QJCSInCfgFile.getInstance().getAppRootPath();
				dirName = String.format("%s/FoodImgTmp/%d/", dirName, System.currentTimeMillis());
				// The map holds exactly one directory, which downloadImgFile reads back as its
				// first key. The inner map is filled with dish ID to file name.
				dirToFileNames.put(dirName, new HashMap<String, String>());

				// 将图片文件保存到指定的路径下
				downloadImgFile(dirToFileNames);

				return dirToFileNames;
			}

			// Deletes every subfolder of FoodImgTmp and leaves plain files there alone. Nothing
			// happens if the folder does not exist.
			private void rmvOldPath() {
				String dirName = QJCSInCfgFile.getInstance().getAppRootPath();
				dirName = String.format("%s/FoodImgTmp/", dirName);

				File dir = new File(dirName);
				if (!dir.exists() || !dir.isDirectory()) {
					return;
				}

				for (File subDir : dir.listFiles()) {
					if (!subDir.isDirectory())
						continue;

					FileUtil.rmv(subDir.getAbsoluteFile());
				}
			}

			// Returns at most 10 dish photos with PID >= beginPID, in PID order, limited to dishes
			// visible under a shown food type and super type. Incremental runs also skip photos
			// already marked UpgedWX.
			private List<Object[]> findFoodPhoto(Integer beginPID) {
				String sql = "\n";

				sql += "SELECT TOP 10 photo.ID, photo.Name, photo.Picture, photo.PID" + "\n";
				sql += "FROM MN_Photo photo" + "\n";
				sql += "INNER JOIN CaiPing cp ON photo.ID = cp.CaiPingID" + "\n";
				sql += "INNER JOIN WC_Food wcf ON wcf.CaiP = cp.PID" + "\n";
				sql += "INNER JOIN WC_FoodType ft ON wcf.FoodType = ft.PID" + "\n";
				sql += "INNER JOIN WC_FoodSuperType fst ON ft.FoodSuperType = fst.PID" + "\n";
				sql += "WHERE ISNULL(fst.Hide,0) = 0" + "\n";
				sql += "      AND ISNULL(ft.Hide,0) = 0" + "\n";
				sql += "      AND ISNULL(wcf.Hide,0) = 0" + "\n";
				sql += String.format("      AND photo.Type = '%s'\n", PhotoType.CP);
				sql += String.format("      AND photo.PID >= %d\n", beginPID);
				if (!uploadAll) {
					sql += "      AND ISNULL(photo.UpgedWX,0) = 0" + "\n";
				}
				sql += "ORDER BY photo.PID ASC" + "\n";

				return parentDlg.executeSqlRetList(sql);
			}

			private int downloadImgFile(Map<String, Map<String, String>> dirToFileNames) {
				String dirPath = "";
				for (Iterator it = dirToFileNames.keySet().iterator(); it.hasNext();) {
					dirPath = (String) it.next();
					break;
				}

				Map<String, String> cpIdToFileNames = dirToFileNames.get(dirPath);

				File dir = new File(dirPath);
				dir.mkdirs(); // 创建菜品图片存放的路径

				// Counts photos that failed to write; each failure is logged and the loop carries
				// on.
				int failNum = 0;
				// 每次取10张，取完一批后从最后一张的下一个PID继续
				List<Object[]> photos = findFoodPhoto(0);
				for (int i = 0; i < photos.size(); i++) {
					Object[] v = photos.get(i);
					try {
						String suffName = "png";
						String name = (String) v[1];
						int index = -1;
						if (name != null && (index = name.lastIndexOf(".")) != -1) {
							suffName = name.substring(index + 1);
						}

						// Each photo is saved as <dish ID>.jpg, and the dish ID is mapped to that
						// name for upgFoodImg.
						String fileName = String.format("%s.%s", (String) v[0], "jpg");
						writeFile(dirPath, fileName, (byte[]) v[2]);
						cpIdToFileNames.put((String) v[0], fileName);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						failNum++;
					}

					// Keyset paging: after a page's last row, the next page starts at that row's
					// PID + 1, and i resets to -1 so the loop restarts at index 0. A page ending
					// at PID 57 loads from 58, and an empty page ends the loop. This runs outside
					// the try, so paging continues even if that row failed.
					if (i == (photos.size() - 1)) {
						photos = findFoodPhoto((int) v[3] + 1);
						i = -1;
					}
				}

				return failNum;
			}

			private void writeFile(String dirPath, String fileName, byte[] fileContent) throws IOException {

				File file = new File(dirPath);
				if (!file.exists()) {
					file.mkdir();
				}

				File imgFile = new File(dirPath, fileName);
				// The stream is closed in finally even when the write fails; the exception then
				// reaches downloadImgFile, which counts it.
				FileOutputStream outStre = new FileOutputStream(imgFile);
				try {
					outStre.write(fileContent);
				} finally {
					outStre.close();
				}

				// 压缩
				CompressPicDemo mypic = new CompressPicDemo();
				int idx = fileName.lastIndexOf(".");
				if (idx != -1) {
					// Compresses the file in place, using the same directory and name as both
					// source and target, with 600 by 600 as the size arguments.
					mypic.compressPic(dirPath, dirPath, fileName, fileName, 600, 600, true);
				}

				curStep = curStep.add(genImgStep);
				publish(curStep.intValue());
			}

			// Splits the 100-point bar by fixed relative weights per step, and the two photo
			// weights count once per photo. With uploadAll and 2 photos the total is 812 + 2155 +
			// 1107 + (395 + 754) × 2 = 6372. clearStep is then 81200 / 6372 ≈ 12.74, and each
			// photo adds about 6.20 + 11.83.
			private void jiSuanBuChang() {
				BigDecimal clearTime = BigDecimal.valueOf(812);// 清空所有
				BigDecimal upgFoodTime = BigDecimal.valueOf(2155);// 2-菜品
				BigDecimal upgTblTime = BigDecimal.valueOf(1107);// 3-座台
				BigDecimal genImgTime = BigDecimal.valueOf(395);// 4.1-导出文件
				BigDecimal uploadImgTime = BigDecimal.valueOf(754);// 4.2-上传文件

				String sql = "";
				sql += "SELECT COUNT(1)\n";
				sql += "FROM MN_Photo\n";
				if (!uploadAll) {
					sql += "WHERE ISNULL(UpgedWX,0) = 0\n";
				}
				// Counts rows in MN_Photo, only the not-yet-uploaded ones in incremental mode, to
				// scale the photo weights.
				Integer imgCount = (Integer) parentDlg.executeSqlRetObj(sql);

				BigDecimal allTime = BigDecimal.ZERO;
				if (uploadAll)
					allTime = allTime.add(clearTime);
				allTime = allTime.add(upgFoodTime);
				allTime = allTime.add(upgTblTime);
				allTime = allTime.add(genImgTime.add(uploadImgTime).multiply(BigDecimal.valueOf(imgCount)));

				if (uploadAll)
					clearStep = clearTime.multiply(BigDecimal.valueOf(100)).divide(allTime, 10, BigDecimal.ROUND_HALF_EVEN);
				upgFoodStep = upgFoodTime.multiply(BigDecimal.valueOf(100)).divide(allTime, 10, BigDecimal.ROUND_HALF_EVEN);
				upgTblStep = upgTblTime.multiply(BigDecimal.valueOf(100)).divide(allTime, 10, BigDecimal.ROUND_HALF_EVEN);
				genImgStep = genImgTime.multiply(BigDecimal.valueOf(100)).divide(allTime, 10, BigDecimal.ROUND_HALF_EVEN);
				uploadImgStep = uploadImgTime.multiply(BigDecimal.valueOf(100)).divide(allTime, 10, BigDecimal.ROUND_HALF_EVEN);
			}

			// Message shown by done: the success text, a step's error text or the generic error.
			private String opInfo = "";
			// Per-step shares of the 100-point bar, set by jiSuanBuChang; clearStep stays zero
			// when uploadAll is false.
			private BigDecimal clearStep = BigDecimal.ZERO;
			private BigDecimal upgFoodStep = BigDecimal.ZERO;
			private BigDecimal upgTblStep = BigDecimal.ZERO;
			private BigDecimal genImgStep = BigDecimal.ZERO;
			private BigDecimal uploadImgStep = BigDecimal.ZERO;
			// Running total of the completed shares, published to the progress bar.
			private BigDecimal curStep = BigDecimal.ZERO;
		}.execute();
	}

	/**
	 * Builds the undecorated modal progress dialog once, 2/5 of the screen wide and 40 high,
	 * centered on the screen. Visibility changes go through invokeLater because setVisible(true)
	 * on a modal dialog blocks until the dialog is hidden.
	 */
	private void setTipsDlgVisiable(Boolean visiable) {
		if (tipsDlg == null) {
			tipsDlg = new JDialog(parentDlg.owner);
			tipsDlg.setUndecorated(true);
			tipsDlg.setModal(true);
			tipsDlg.setResizable(false);

			progressBar = new JProgressBar(0, 100);
			PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
			progressBar.setValue(0);

			tipsDlg.getContentPane().setLayout(new BorderLayout());
			tipsDlg.getContentPane().add(progressBar, BorderLayout.CENTER);
			tipsDlg.pack();
			tipsDlg.setLocationRelativeTo(null);
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tipsDlg.setVisible(visiable);
			}
		});
	}

	/**
	 * Turns + and & in names into the full-width plus, because the JSON is placed unescaped into a
	 * name=value body. A null name is returned as null.
	 */
	private String cvtStr(String str) {
		if (str == null)
			return str;

		str = str.replace("+", "＋");
		str = str.replace("&", "＋");
		return str;
	}

	private Logger logger = LoggerFactory.getLogger(this.getClass());

}
