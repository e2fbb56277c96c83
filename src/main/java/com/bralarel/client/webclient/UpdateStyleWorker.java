/*
 * Runs a style sync against a web service off the Swing event thread and reports the outcome in a
 * dialog. The caller must call setDataUpdateFunction before executeUpdate. executeUpdate stores
 * the type list, shows the tips dialog, takes that object's progress bar, disables its commit
 * button and starts the worker. doInBackground posts a JSON command with the shop ID and types,
 * then runs each SQL string in the reply against the local database, publishing percentages that
 * process writes to the bar. resultTips is shared between the background work and done(): each
 * failing step writes a failure message, and done shows whatever message is left, then re-enables
 * the button.
 */
package com.bralarel.client.webclient;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主要负责数据的更新异步化使用
 */
public class UpdateStyleWorker extends SwingWorker<Void, Integer> {
    public UpdateStyleWorker() {
        // The message source is taken from the Spring context once, at construction.
        this.setMessageSource(SpringContextAdapter.getInstance().getMessageSource());
    }

    /**
     * 国际化信息调用
     *
     * @param key
     * @return
     */
    public String getMessage(String key) {
        return this.getMessageSource().getMessage(key);
    }

    /**
     * @param messageSource the messageSource to set
     */
    public void setMessageSource(SpringMessageSourceSupport messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * @return the messageSource
     */
    public SpringMessageSourceSupport getMessageSource() {
        return messageSource;
    }

    /**
     * A Boolean.FALSE result is what processResposeJson counts as a failed statement.
     */
    public Boolean executeUpdateSql(String sql) {
        return SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }

    public Boolean executeUpdate(List<String> tableNames) {
        // dataUpdateFunction is dereferenced here, so it must already be set through
        // setDataUpdateFunction.
        needUpdateTableNames = tableNames;
        dataUpdateFunction.setTipsDlgVisiable(true);
        progressBar = dataUpdateFunction.getProgressBar();
        dataUpdateFunction.setCommitBtnEnable(false);
        //启动异步任务
        this.execute();
        // Returns true as soon as the worker starts; the real outcome only appears later in the
        // dialog shown by done().
        return true;
    }

    /**
     * 异步处理
     */
    @Override
    protected Void doInBackground() throws Exception {
        try {
            // Publishing 0 puts the bar back at the start before the request.
            publish(0);
            //同步商品信息
            printStyleSync(needUpdateTableNames);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            // An exception escaping the sync replaces any earlier tip with this message and skips
            // the success message below.
            resultTips = this
                    .getMessage("UpdateWorker.IsExtLocalDataFile");
            return null;
        }
        // 同步过程中未记录失败提示时才提示成功
        if (resultTips.isEmpty()) {
            // The success text is used only when no step recorded a failure, since every failure
            // path writes a non-empty message.
            resultTips = this.getMessage("UpdateWorker.WebSyncSuccessTips");
        }
        return null;
    }

    private String resultTips = "";

    /**
     * 进行商品下载、同步处理，不包含更新
     *
     * @param lsTypes 商品编辑状态
     */
    private void printStyleSync(List<String> lsTypes) {
        try {
            // The shop ID comes from in-memory settings, with an empty string when it is absent.
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            JSONArray arr = new JSONArray(lsTypes);
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            // The request body has the form {"Cmd":"DYSYXXTB","ShopID":...,"StyleTypes":[...]},
            // with the types taken as a JSON array.
            json.put("Cmd", "DYSYXXTB");
            json.put("ShopID", shopID);
            json.put("StyleTypes", arr);

            String entityBody = json.toString();
            HttpResponse response = client.makeRequest(entityBody);
            StatusLine status = response.getStatusLine();
            // Any status other than 200 records a failure and returns without reading the body.
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                resultTips = this
                        .getMessage("UpdateWorker.WebSyncFailTips");
                return;
            }
            HttpEntity responseEntity = response.getEntity();
            // If the response has no entity, nothing is processed and no failure is recorded, so
            // the run reports success.
            if (responseEntity != null) {
                // Buffering the entity lets the whole body be read into a string for parsing and
                // logging.
                final BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                String responseBody = EntityUtils.toString(entity);
                JSONObject resposeJson = new JSONObject(responseBody);

                logger.info(String.format("客户端【%s】发送的内容：%s", this.getClass().getSimpleName(), entityBody));
                logger.info(String.format("客户端【%s】接收的内容：%s", this.getClass().getSimpleName(), responseBody));

                if (resposeJson != null) {
                    processResposeJson(resposeJson, responseBody);
                }
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            resultTips = this
                    .getMessage("UpdateWorker.WebSyncFailTips");
        }
    }

    protected void processResposeJson(JSONObject resposeJson,
                                      String responseBody) {
        try {
            // Code "1" applies the returned statements and "0" logs the body as a failure; any
            // other code changes nothing, so the tip stays as it was.
            String rpCode = resposeJson.getString("Code");
            if ("1".equals(rpCode)) {
                JSONObject bills = resposeJson.getJSONObject("Bills");
                JSONArray arrs = bills.getJSONArray("PStyles");
                for (int i = 0; i < arrs.length(); i++) {
                    // i*100 is computed before the division; with 4 statements the published
                    // values are 0, 25, 50 and 75, and done() then publishes 100.
                    publish(i * 100 / arrs.length());
                    JSONObject jsonD = arrs.getJSONObject(i);
                    String strStyle = jsonD.getString("StrS");
                    // A failed statement sets the failure tip, but the loop goes on and the
                    // remaining statements still run.
                    if (Boolean.FALSE.equals(executeUpdateSql(strStyle))) {
                        resultTips = this
                                .getMessage("UpdateWorker.WebSyncFailTips");
                    }
                }
            } else if ("0".equals(rpCode)) {
                logger.error(responseBody);
                resultTips = this
                        .getMessage("UpdateWorker.WebSyncFailTips");
            }
        } catch (JSONException e) {
            // A missing key or a value of the wrong type in the reply ends processing at that
            // point and is reported as a failure.
            logger.error(StackTraceToString.getExceptionTrace(e));
            resultTips = this
                    .getMessage("UpdateWorker.WebSyncFailTips");
        }
    }

    @Override
    protected void done() {
        // done() runs on the event thread after doInBackground returns, even when it returned
        // early from its catch block.
        publish(100);
        dataUpdateFunction.setTipsDlgVisiable(false);
        JOptionPane.showMessageDialog(getDataUpdateFunction().owner, resultTips);
        dataUpdateFunction.setCommitBtnEnable(true);
    }

    @Override
    protected void process(List<Integer> chunks) {
        // Several published values may arrive in one batch; only the latest one is shown on the
        // bar.
        Integer value = chunks.get(chunks.size() - 1);
        if (progressBar != null) {
            value = chunks.get(chunks.size() - 1);
            progressBar.setValue(value);
        }
    }

    /**
     * @param progressBar the progressBar to set
     */
    public void setProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * @return the progressBar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * @param dataUpdateFunction the dataUpdateFunction to set
     */
    public void setDataUpdateFunction(DataUpdateFunction dataUpdateFunction) {
        this.dataUpdateFunction = dataUpdateFunction;
    }

    public DataUpdateFunction getDataUpdateFunction() {
        return dataUpdateFunction;
    }

    /**
     * Holds the types passed to executeUpdate; printStyleSync sends them as StyleTypes.
     */
    private List<String> needUpdateTableNames = new Vector<String>();
    private JProgressBar progressBar;
    private DataUpdateFunction dataUpdateFunction;
    private SpringMessageSourceSupport messageSource;
    private Logger logger = LoggerFactory.getLogger(getClass());


}
