/*
 * Shows a modal dialog in which a branch settlement payment amount is entered and sent to the card
 * server. The caller sets the unpaid amount and the request ID before calling init, which builds
 * the amount field, fills it with the unpaid amount to two decimals and selects it. The amount
 * field accepts only digits with at most two decimals. The confirm action checks the value against
 * zero and the unpaid amount, then posts it through fenDianJieSuan_FK and hides the dialog only
 * when the server reports success.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DspFenDianJieSuanFuKuanDlg extends PopDlgBase{

    private TextFieldEx tfForJinE;
    /**
     * Upper bound for the payment and the field's initial text; it must be set before init, which
     * formats it.
     */
    private Double weiJieSuanAmt;
    /**
     * Request ID sent to the server as Sqid.
     */
    private String sqID;

    public DspFenDianJieSuanFuKuanDlg(){
        super();
    }

    public DspFenDianJieSuanFuKuanDlg(Window aParent){
        super(aParent);
    }

    public Double getWeiJieSuanAmt() {
        return weiJieSuanAmt;
    }

    public void setWeiJieSuanAmt(Double weiJieSuanAmt) {
        this.weiJieSuanAmt = weiJieSuanAmt;
    }

    public String getSqID() {
        return sqID;
    }

    public void setSqID(String sqID) {
        this.sqID = sqID;
    }

    public void init(){
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(createCenterPanel(),BorderLayout.CENTER);
        getContentPane().add(createSouthPanel(),BorderLayout.SOUTH);
        setTitle(getMessage("HuiYuanJieSuan.fdhyjsfk"));
        setModal(true);

        setResizable(false);
        pack();
        setLocationRelativeTo(null);

        // The text is set after pack, and selecting it lets the first keystroke replace the
        // suggested amount; e.g. 125.5 shows as 125.50.
        tfForJinE.setText(String.format("%.2f",weiJieSuanAmt));
        tfForJinE.requestFocusInWindow();
        tfForJinE.selectAll();
    }

    private JPanel createCenterPanel() {
        JLabel tips = new JLabel(getMessage("DspFenDianJieSuanFuKuanDlg.tips"));

        tfForJinE = new TextFieldEx();
        tfForJinE.setDocument(new PlainDocument(){

            public void insertString(int offset, String s, AttributeSet a)
                    throws BadLocationException {
                // Each insertion is checked against the text it would produce: "12.3" plus "4"
                // gives "12.34" and is kept, a further "5" gives "12.345" and is dropped, as is
                // any letter. Removals are not checked, and the pattern also allows an empty field
                // or a lone dot.
                String str = getText(0,getLength());
                String strNew = str.substring(0,offset) + s +
                        str.substring(offset,getLength());

                Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
                Matcher m = pt.matcher(strNew);
                if(!m.find()){
                    return;
                }
                super.insertString(offset, s, a);
            }
        });

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3,3,3,3));

        pb.addLn(tips);
        pb.add(tfForJinE);

        pb.addHorizontalGlue();

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }

    private JPanel createSouthPanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3,3,3,3));
        pb.add(new JButton(new CommitAction()));
        pb.addHorizontalGlue();
        pb.add(new JButton(new CancelAction()));
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }

    private class CommitAction extends AbstractAction {

        public CommitAction() {
            super(getMessage("QueDing"));
        }

        public void actionPerformed(ActionEvent arg0) {
            String resultTips = "";
            // An empty field stops here with a prompt; the field is reselected and focused so the
            // user can retype.
            if ("".equals(tfForJinE.getText())) {
                resultTips = "请输入金额，再进行付款操作！谢谢！";
                JOptionPane.showMessageDialog(DspFenDianJieSuanFuKuanDlg.this, resultTips);

                tfForJinE.selectAll();
                tfForJinE.requestFocusInWindow();
                return;
            } else {
                Double jinE;
                try {
                    // Text the filter admits but Double cannot parse, such as a lone dot, becomes
                    // 0 and is reported as not greater than zero.
                    jinE = Double.valueOf(tfForJinE.getText());
                } catch (NumberFormatException e) {
                    jinE = 0d;
                }
                if (jinE <= 0) {
                    resultTips = "请输入大于零的金额，再进行付款操作！谢谢！";
                    JOptionPane.showMessageDialog(DspFenDianJieSuanFuKuanDlg.this, resultTips);

                    tfForJinE.selectAll();
                    tfForJinE.requestFocusInWindow();
                    return;
                } else if (jinE > weiJieSuanAmt) {
                    resultTips = String.format("请输入不大于未付金额【%.2f】的金额，再进行付款操作！谢谢！",weiJieSuanAmt);
                    JOptionPane.showMessageDialog(DspFenDianJieSuanFuKuanDlg.this, resultTips);

                    tfForJinE.selectAll();
                    tfForJinE.requestFocusInWindow();
                    return;
                } else {
                    // On failure the dialog stays open with the entered amount, and the message is
                    // parented on the owner window.
                    Boolean flg = fenDianJieSuan_FK(jinE);
                    if (flg) {
                        setVisible(false);
                    } else {
                        resultTips = "获取服务端数据失败，请检查网络连接！谢谢！";
                        JOptionPane.showMessageDialog(DspFenDianJieSuanFuKuanDlg.this.getOwner(), resultTips);
                    }
                }
            }
        }
    }

    private class CancelAction extends AbstractAction {

        public CancelAction() {
            super(getMessage("QuXiao"));
        }

        public void actionPerformed(ActionEvent arg0) {
            setVisible(false);
        }
    }

    /**
     * Returns false on a non-200 status, on Code "0", or on any exception, which is logged. Code
     * "1" returns true, and every other outcome falls through to the false at the end.
     */
    private Boolean fenDianJieSuan_FK(Double fkAmt){
        try {
            // The shop ID comes from the in-memory parameters, defaulting to an empty string; the
            // payload carries command FDFKSQ, the shop, the request ID, the amount and the current
            // staff ID.
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
            CardHttpClient client = new CardHttpClient();

            JSONObject json = new JSONObject();
            json.put("Cmd","FDFKSQ");
            json.put("ShopID",shopID);
            json.put("Sqid", sqID);
            json.put("Fkje",fkAmt);
            json.put("OperID",getUser().getStaffID());
            String entityBody = json.toString();

            String responseBody = "";
            String rpCode = "";
            JSONObject resposeJson = null;
            HttpResponse response = client.makeRequest(entityBody);
            StatusLine status = response.getStatusLine();
            //提交数据到服务器，根据返回的状态码，检查是否提交成功.
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                return false;
            } else{
                HttpEntity responseEntity = response.getEntity();
                if(responseEntity != null){
                    // The entity is buffered before being read as a string; the body must be JSON
                    // with a Code string, otherwise the parse or getString throws and the catch
                    // below returns false.
                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                    responseBody = EntityUtils.toString(entity);
                    resposeJson = new JSONObject(responseBody);
                    rpCode = resposeJson.getString("Code");

                    if (resposeJson!=null) {
                            if ("1".equals(rpCode)) {
                                return true;
                            }
                            else if ("0".equals(rpCode)) {
                                return false;
                            }
                    }
                }
            }
        }catch(Exception e){
            logger.error(StackTraceToString.getExceptionTrace(e));
            return false;
        }
        return false;
    }
}
