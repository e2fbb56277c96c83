package com.bralarel.client;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Assume;

/**
 * For the screen tests: the components of a screen by type, its buttons, its layout at a window size,
 * the generic add dialog, a watcher that answers the screens' message boxes (JOptionPane) by
 * closing them, as a user would press OK, and ones that pick a file in a screen's file chooser or
 * answer its question with yes.
 */
public class Screens {
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    /** The screen's button with this text, or the text of this message key (or ending in it). */
    public static AbstractButton button(Container root, String text) {
        String shown = text(text);
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (b.getText() != null && b.getText().endsWith(shown)) return b;
        }
        throw new AssertionError("no button " + text);
    }

    /** The text of a message key in the programs' bundle (StringResource), as the screens show it. */
    public static String text(String key) {
        return MESSAGES.getMessage(key);
    }

    private static final SpringMessageSourceSupport MESSAGES = new SpringMessageSourceSupport();
    static {
        MESSAGES.setBasename("StringResource");
    }

    public static void click(Container root, String text) {
        button(root, text).doClick();
    }

    /**
     * Lays the screen out as a window of this size shows it (on the event thread, where its loading lays it out again).
     * The window is made at that one size: a packed size set first could come back from the display server later.
     */
    public static JFrame layOut(JPanel screen, int w, int h) throws Exception {
        JFrame f = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            f.setUndecorated(true);
            f.setContentPane(screen);
            f.setSize(w, h);
            f.addNotify();
            f.validate();
        });
        return f;
    }

    /** The bean screen of this bean, as the modules open it (a module may name its own screen class). */
    public static DspBeanBaseDlg screen(String bean) {
        return screen((DspBeanBaseDlg) DspBeanBaseDlg.getDlgByBeanName(bean), bean);
    }

    public static DspBeanBaseDlg screen(DspBeanBaseDlg dsp, String bean) {
        dsp.setObj(IWD.getInstance().getObjByName(bean));
        return dsp;
    }

    /** As the screen's add button does: its add dialog, the fields filled in, then its commit button. */
    public static void add(DspBeanBaseDlg dsp, Object... namesAndValues) throws Exception {
        dsp.getContentPanel();
        AddBeanBaseDlg add = dsp.getAddClass() == null ? AddBeanBaseDlg.getDlgByBeanName(dsp.getObj().getName(), null)
                : (AddBeanBaseDlg) dsp.getAddClass().getConstructor(Window.class).newInstance((Object) null);
        add.setObj(dsp.getObj());
        add.setDspDlg(dsp);
        add.init();
        add.setBeanInstane(add.createABeanInstanceWithDefault());
        for (int i = 0; i < namesAndValues.length; i += 2) {
            add.getAttrPanel().getParaByName((String) namesAndValues[i]).setValue(namesAndValues[i + 1]);
        }
        for (JButton b : find(add.getContentPane(), JButton.class)) {
            if (b.getText().startsWith(add.getMessage("ModBeanBaseDlg.commitBtn.title"))) b.doClick();
        }
    }

    /** For a back-office screen test: run under a display only, on the back office's database, its message boxes closed. */
    public static void backOffice() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        closeMessages();
    }

    public static synchronized void closeMessages() {
        if (closer != null) return;
        closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && ready(w) && !find((JDialog) w, JOptionPane.class).isEmpty()) {
                        System.err.println("message: " + find((JDialog) w, JOptionPane.class).get(0).getMessage());
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    /** Answers the next file chooser a screen opens with the file, as a user would pick it and press OK. */
    public static void chooseFile(File file) {
        Thread chooser = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    List<JFileChooser> fc = w instanceof JDialog && ready(w) ? find((JDialog) w, JFileChooser.class) : null;
                    if (fc != null && !fc.isEmpty()) {
                        SwingUtilities.invokeLater(() -> {
                            fc.get(0).setSelectedFile(file);
                            fc.get(0).approveSelection();
                        });
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        chooser.setDaemon(true);
        chooser.start();
    }

    /** The text that the answers type where a question asks for some (null: none typed). */
    public static volatile String input;

    /** Answers the next question a screen asks (JOptionPane) with its first option (yes); a message it closes as OK does. */
    public static void answerYes() {
        answer(1);
    }

    /** From now on answers every question a screen asks as a user does: yes or OK, with {@link #input} where it asks for text. */
    public static void answerAll() {
        answer(Integer.MAX_VALUE);
    }

    /**
     * Answers the next questions: the first option the question offers, else the standard yes/OK answer, which
     * closes a message too. A dialog is answered from its second look on: one just shown resets its answer when
     * its shown event comes, and would then return as closed.
     */
    private static void answer(int count) {
        Thread answer = new Thread(() -> {
            Set<Window> seen = new HashSet<Window>();
            for (int answered = 0; answered < count; ) {
                for (Window w : Window.getWindows()) {
                    List<JOptionPane> p = w instanceof JDialog && ready(w) ? find((JDialog) w, JOptionPane.class) : null;
                    if (p == null || p.isEmpty()) {
                        seen.remove(w);
                    } else if (!seen.add(w) && answered++ < count) {
                        JOptionPane pane = p.get(0);
                        String text = input;
                        SwingUtilities.invokeLater(() -> {
                            if (pane.getWantsInput() && text != null) pane.setInputValue(text);
                            pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(JOptionPane.YES_OPTION));
                        });
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** Waits (up to 60 s: a loaded machine is slow) until the screen's background work (SwingWorkers) makes the condition true. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits (up to 60 s) until a screen's chain of loads has ended: no SwingWorker at work for three looks in a row. */
    public static void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 3 && i < 600; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.getName().startsWith("SwingWorker-") && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED);
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(100);
        }
    }

    /** The screen behind the module's button, as the button opens it (its content built once). */
    public static FunctionItemBase open(ModuleBase module, Class<?> type) throws Exception {
        for (JButton b : find(module, JButton.class)) {
            if (b.getAction() instanceof ModuleBase.ActionPopDlg) {
                FunctionItemBase item = ((ModuleBase.ActionPopDlg) b.getAction()).getFuncItem();
                if (type.isInstance(item)) {
                    SwingUtilities.invokeAndWait(item::getContentPanel);
                    return item;
                }
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The screen's content as built (a second getContentPanel builds some screens anew). */
    public static Container panel(FunctionItemBase screen) {
        return field(screen, "contentPanel");
    }

    /** The button of the action class (by its simple name). */
    public static JButton actionButton(Container root, String actionClass) {
        for (JButton b : find(root, JButton.class)) {
            if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals(actionClass)) return b;
        }
        throw new AssertionError(actionClass);
    }

    /**
     * As a user imports a sheet through the screen's import button (its action class): an XLS file whose one
     * sheet has headers h0, h1, ... and the row under them, chosen in its file chooser, its question answered yes.
     */
    public static void importRow(Container root, String importAction, String... row) throws Exception {
        File xls = Files.createTempFile("import", ".xls").toFile();
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("template", 0);
        for (int c = 0; c < row.length; c++) {
            sheet.addCell(new Label(c, 0, "h" + c));
            sheet.addCell(new Label(c, 1, row[c]));
        }
        book.write();
        book.close();
        chooseFile(xls);
        answerYes();
        actionButton(root, importAction).doClick();
    }

    /** A screen's own field, as the screen holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError(name);
    }

    /** Works the next dialog of the type that shows, once ready (a modal one a screen opens), as a user would; then closes it. */
    public static <T extends Window> void onDialog(Class<T> type, Predicate<T> ready, Consumer<T> user) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && ready(w) && ready.test(type.cast(w))) {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                user.accept(type.cast(w));
                            } finally {
                                w.dispose();
                            }
                        });
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static <T extends Window> void onDialog(Class<T> type, Consumer<T> user) {
        onDialog(type, w -> true, user);
    }

    /**
     * A window showing and, if modal, waiting in its modal loop. A modal dialog closed between showing and
     * entering its loop leaves the thread that showed it, when not the event thread, waiting for ever.
     */
    public static boolean ready(Window w) {
        return w.isShowing() && (!(w instanceof Dialog) || !((Dialog) w).isModal() || field(w, "secondaryLoop") != null);
    }

    private static Thread closer;
}
