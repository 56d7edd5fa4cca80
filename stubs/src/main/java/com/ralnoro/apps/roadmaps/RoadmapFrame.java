/* Stand-in for the maker's roadmaps viewer: a window that lists the roadmap documents (HTML or
 * text guides) of the roadmaps folder and shows the one chosen. */
package com.ralnoro.apps.roadmaps;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The roadmaps window: the documents (*.html, *.htm, *.txt) of a folder on the left, the chosen
 * one on the right; links inside a document are followed.
 */
public class RoadmapFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JEditorPane m_view = new JEditorPane();

    /**
     * Creates the window.
     *
     * @param owner       the application frame (the window opens over it)
     * @param title       the window's title
     * @param roadmapsDir the folder of the roadmap documents
     */
    public RoadmapFrame(Frame owner, String title, String roadmapsDir) {
        super(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        m_view.setEditable(false);
        m_view.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    try {
                        m_view.setPage(e.getURL());
                    } catch (IOException ex) {
                        m_view.setText(ex.getLocalizedMessage());
                    }
                }
            }
        });
        File dir = new File(roadmapsDir == null ? "" : roadmapsDir);
        File[] files = dir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                return f.isFile() && (name.endsWith(".html") || name.endsWith(".htm") || name.endsWith(".txt"));
            }
        });
        final DefaultListModel model = new DefaultListModel();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                model.addElement(files[i]);
            }
        }
        final JList list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public java.awt.Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focus) {
                return super.getListCellRendererComponent(l, ((File) value).getName(), index, selected, focus);
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                File file = (File) list.getSelectedValue();
                if (file != null && !e.getValueIsAdjusting()) {
                    show(file);
                }
            }
        });
        if (model.isEmpty()) {
            m_view.setText("No roadmaps in " + dir.getAbsolutePath());
        } else {
            list.setSelectedIndex(0);
        }
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(m_view));
        split.setDividerLocation(200);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(new Dimension(800, 600));
        setLocationRelativeTo(owner);
    }

    private void show(File file) {
        try {
            m_view.setPage(file.toURI().toURL());
        } catch (IOException e) {
            m_view.setText(e.getLocalizedMessage());
        }
    }
}
