package com.bralarel.client.KeHuGuanLi.integral;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CaiPinDuiHuanFangAn extends FunctionItemBase {

  private List<Object[]> data = new Vector<Object[]>();
  private List<Object[]> memberTypeNames = new Vector<Object[]>();

  /**
   * Removes the exchange-scheme rows of every dish in data, either locally, with UPG delete
   * records at head office, or through the server for chained branch shops.
   */
  private void clearTblDataByCp() {
    String cpIDs = "";
    Set<String> idSet = new HashSet<String>();
    for (Object[] v : data) {
      // Column 0 must be a String; any other type throws ClassCastException.
      String cpID = (String) v[0];
      // The same dish may appear on several rows, so each ID goes into the list once.
      if (idSet.contains(cpID)) {
        continue;
      }
      idSet.add(cpID);
      // 单引号需转义，以免破坏SQL
      String quotedID = cpID == null ? null : cpID.replace("'", "''");
      if (cpIDs.equals("")) {
        cpIDs = String.format("'%s'", quotedID);
      } else {
        cpIDs = String.format("%s,'%s'", cpIDs, quotedID);
      }
    }

    String sql = "";
    // With no rows the list stays empty and nothing is deleted or sent.
    if (!cpIDs.equals("")) {
      Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(
          QJCSManager.g_NotHuiYuanLianSuo, false);
      String shopID =
          QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
      // 如果发动会员联锁时不是会员联锁店，则在本地删除数据
      notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
      if (shopID == null || "".equals(shopID) || notHyLs) {

        sql = "DELETE RC_CaiPinExchangeMode\n";
        sql += "FROM RC_CaiPinExchangeMode mp\n";
        sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
        sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
        executeUpdateSql(sql);
      } else {
        // 如果是总部
        if (GlobalFunctions.isZongBu(shopID)) {
          sql = "SELECT mp.PID\n";
          sql += "FROM RC_CaiPinExchangeMode mp\n";
          sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
          sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);

          // This local list shadows the field data, so the loop sees the selected PIDs, not the
          // table rows.
          List<Integer> data = executeSqlRetList(sql);
          for (Integer pid : data) {
            String className = "RC_CaiPinExchangeMode";
            if (GlobalFunctions.isNeedToUpg(className)) {
              // UPG中插入删除数据
              String classNameUpg = String.format("%sUpg", className);
              // This runs before the DELETE below because once the rows are gone their PIDs can no
              // longer be selected for the UPG table.
              GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
            }
          }
          // 删除菜品兑换方案数据
          sql = "DELETE RC_CaiPinExchangeMode\n";
          sql += "FROM RC_CaiPinExchangeMode mp\n";
          sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
          sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
          executeUpdateSql(sql);
        } else {
          String className = "RC_CaiPinExchangeMode";
          if (GlobalFunctions.isNeedToUpg(className)) {
            // 发送请求，删除服务器上相应会员联锁的数据
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            try {
              json.put("Cmd", "FDQCCPJFDHFA");
              json.put("ShopID", shopID);
              // DLPids carries the quoted list exactly as it goes into the SQL, for example
              // 'A01','A02'.
              json.put("DLPids", cpIDs);
              json.put("TblName", className);

              String entityBody = json.toString();

              String rpCode = "";
              JSONObject resposeJson = null;
              // 发送请求，并等待server返回响应值
              HttpResponse response = client.makeRequest(entityBody);
              StatusLine status = response.getStatusLine();
              if (status.getStatusCode() == HttpStatus.SC_OK) {
                // Server返回的响应内容
                HttpEntity temp = response.getEntity();
                if (temp != null) {
                  // Buffering lets the whole body be read as one string for JSON parsing.
                  BufferedHttpEntity entity = new BufferedHttpEntity(temp);
                  String responseBody = EntityUtils.toString(entity);
                  resposeJson = new JSONObject(responseBody);
                  // 解析JSON内容，判断Server返回的业务处理结果，即Code值
                  rpCode = resposeJson.getString("Code");// 返回代码
                  if (resposeJson != null) {
                    // Local rows are deleted only after the server answers Code "1". Code "0"
                    // shows the server's Detail and keeps them, and any other code or a non-200
                    // status leaves them with no message.
                    if ("1".equals(rpCode)) {
                      // 删除菜品兑换方案数据
                      sql = "DELETE RC_CaiPinExchangeMode\n";
                      sql += "FROM RC_CaiPinExchangeMode mp\n";
                      sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
                      sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
                      executeUpdateSql(sql);
                    } else if ("0".equals(rpCode)) {
                      JOptionPane.showMessageDialog(owner,
                          resposeJson.getString("Detail"));
                    }
                  }

                }
              }
            } catch (Exception e) {
              logger.error(StackTraceToString.getExceptionTrace(e));
              String strMsg = getMessage("WebConnFailTips");
              JOptionPane.showMessageDialog(owner, strMsg);
            }
          } else {
            sql = "DELETE RC_CaiPinExchangeMode\n";
            sql += "FROM RC_CaiPinExchangeMode mp\n";
            sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
            sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
            executeUpdateSql(sql);
          }
        }
      }
    }

  }

  /**
   * Same as clearTblDataByCp but keyed by the dish-unit Pid of each row, so the IDs are not
   * quoted.
   */
  private void clearTblDataByDdw() {
    String ddwIDs = "";
    Set<String> idSet = new HashSet<String>();
    for (Object[] v : data) {
      // Each row holds the dish ID in column 0, three columns per member type, and one more column
      // before the dish-unit Pid, so with 2 member types the Pid is at index 1 + 2*3 + 1 = 8.
      Integer ddwPid = (Integer) v[1 + memberTypeNames.size() * 3 + 1];
      String strDdw = String.format("%s", ddwPid);
      if (idSet.contains(strDdw)) {
        continue;
      }
      idSet.add(strDdw);
      if (ddwIDs.equals("")) {
        ddwIDs = String.format("%s", strDdw);
      } else {
        ddwIDs = String.format("%s,%s", ddwIDs, strDdw);
      }
    }

    String sql = "";
    if (!ddwIDs.equals("")) {
      Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(
          QJCSManager.g_NotHuiYuanLianSuo, false);
      String shopID =
          QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
      // 如果发动会员联锁时不是会员联锁店，则在本地删除数据
      notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
      if (shopID == null || "".equals(shopID) || notHyLs) {
        sql = "DELETE RC_CaiPinExchangeMode\n";
        sql += "FROM RC_CaiPinExchangeMode\n";
        sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
        executeUpdateSql(sql);
      } else {
        if (GlobalFunctions.isZongBu(shopID)) {
          sql = "SELECT mp.PID\n";
          sql += "FROM RC_CaiPinExchangeMode mp\n";
          sql += "INNER JOIN CPDanWeiJiaGe dw ON dw.Pid = mp.CaiPDanWei\n";
          sql += String.format("WHERE dw.CaiPDanWei IN (%s)", ddwIDs);

          List<Integer> data = executeSqlRetList(sql);
          for (Integer pid : data) {
            String className = "RC_CaiPinExchangeMode";
            if (GlobalFunctions.isNeedToUpg(className)) {
              // UPG中插入删除数据
              String classNameUpg = String.format("%sUpg", className);
              GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
            }
          }
          sql = "DELETE RC_CaiPinExchangeMode\n";
          sql += "FROM RC_CaiPinExchangeMode\n";
          sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
          executeUpdateSql(sql);
        } else {
          String className = "RC_CaiPinExchangeMode";
          if (GlobalFunctions.isNeedToUpg(className)) {
            // 发送请求，删除服务器上相应会员联锁的数据
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            try {
              json.put("Cmd", "FDQCDDWJFDHFA");
              json.put("ShopID", shopID);
              // Unlike the dish-ID request, the IDs here are bare numbers, for example 3,7.
              json.put("DLPids", ddwIDs);
              json.put("TblName", className);

              String entityBody = json.toString();

              String rpCode = "";
              JSONObject resposeJson = null;
              // 发送请求，并等待server返回响应值
              HttpResponse response = client.makeRequest(entityBody);
              StatusLine status = response.getStatusLine();
              if (status.getStatusCode() == HttpStatus.SC_OK) {
                // Server返回的响应内容
                HttpEntity temp = response.getEntity();
                if (temp != null) {
                  BufferedHttpEntity entity = new BufferedHttpEntity(temp);
                  String responseBody = EntityUtils.toString(entity);
                  resposeJson = new JSONObject(responseBody);
                  // 解析JSON内容，判断Server返回的业务处理结果，即Code值
                  rpCode = resposeJson.getString("Code");// 返回代码
                  if (resposeJson != null) {
                    if ("1".equals(rpCode)) {
                      sql = "DELETE RC_CaiPinExchangeMode\n";
                      sql += "FROM RC_CaiPinExchangeMode\n";
                      sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
                      executeUpdateSql(sql);
                    } else if ("0".equals(rpCode)) {
                      JOptionPane.showMessageDialog(owner,
                          resposeJson.getString("Detail"));
                    }
                  }

                }
              }
            } catch (Exception e) {
              logger.error(StackTraceToString.getExceptionTrace(e));
              String strMsg = getMessage("WebConnFailTips");
              JOptionPane.showMessageDialog(owner, strMsg);
            }
          } else {
            sql = "DELETE RC_CaiPinExchangeMode\n";
            sql += "FROM RC_CaiPinExchangeMode\n";
            sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
            executeUpdateSql(sql);
          }
        }
      }
    }

  }

  /**
   * Button action that reloads the table, labelled by the "Reflash" message.
   */
  private class ReflashAction extends AbstractAction {

    public ReflashAction() {
      super(getMessage("Reflash"));
    }

    public void actionPerformed(ActionEvent e) {
      reflashTablePanel();
    }
  }

}
