package com.bralarel.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.ModuleBase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * For the screen tests: the components of a screen by type, a watcher that answers the
 * screens' message boxes (JOptionPane) by closing them, as a user would press OK, and ones that
 * pick a file in a screen's file chooser or answer its question with yes.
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

    public static synchronized void closeMessages() {
        if (closer != null) return;
        closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) {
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
                    List<JFileChooser> fc = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JFileChooser.class) : null;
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

    /** Answers the next question a screen asks (JOptionPane) with its first option (yes). */
    public static void answerYes() {
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    List<JOptionPane> p = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class) : null;
                    if (p != null && !p.isEmpty()) {
                        SwingUtilities.invokeLater(() -> p.get(0).setValue(p.get(0).getOptions()[0]));
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** From now on answers every question a screen asks with its first option (yes), and closes every message. */
    public static void answerAll() {
        Thread answer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    List<JOptionPane> p = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class) : null;
                    if (p != null && !p.isEmpty()) {
                        Object[] options = p.get(0).getOptions();
                        SwingUtilities.invokeLater(options != null ? () -> p.get(0).setValue(options[0]) : w::dispose);
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** Waits (up to 20 s) until the screen's background work (SwingWorkers) makes the condition true. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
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

    /** The button of the action class (by simple name). */
    public static JButton button(Container root, String actionClass) {
        for (JButton b : find(root, JButton.class)) {
            if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals(actionClass)) return b;
        }
        throw new AssertionError(actionClass);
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
                    if (type.isInstance(w) && w.isShowing() && ready.test(type.cast(w))) {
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

    private static Thread closer;
}
