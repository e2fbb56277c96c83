/*
 * Builds the data-dispatch screen and clicks each button whose text matches the
 * DataDispatch.dispatchAllData message. It then expects exactly one WL_BaseDataVer row marked as a
 * full upgrade that is not yet done.
 */
package com.bralarel.client.pad;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;

import org.junit.Assume;
import org.junit.Test;

/** Publishing all base data to the pads records a new data version for each workstation. */
public class DataDispatchTest {
    @Test
    public void publishingRecordsAVersionPerWorkstation() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        DataDispatch item = new DataDispatch();
        String all = spring.getMessageSource().getMessage("DataDispatch.dispatchAllData");
        // Buttons are matched by their shown text, which comes from the message source rather than
        // a literal.
        for (JButton b : Screens.find(item.getContentPanel(), JButton.class))
            if (all.equals(b.getText())) b.doClick();
        assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM WL_BaseDataVer WHERE UpgAll = 1 AND Done = 0")).intValue());
    }
}
