package com.bralarel.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    private static Thread closer;
}
