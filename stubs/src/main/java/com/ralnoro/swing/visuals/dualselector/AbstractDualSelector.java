/* Stand-in for the maker's Swing dual selector: the part shared by the list and tree selectors
 * (available items on the left, chosen items in a list on the right, buttons to move them). */
package com.ralnoro.swing.visuals.dualselector;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * A dual selector. The target is a list; in copy mode items stay in the source when chosen, and
 * (unless duplicates are allowed) an item already chosen is not added again. A target maximum of
 * -1 means no limit.
 */
public abstract class AbstractDualSelector extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The source side (available items). */
    protected DualSelectorInterface sourceAdapter;
    /** The target side (chosen items). */
    protected DualSelectorInterface targetAdapter;
    /** Whether items stay in the source when chosen. */
    protected boolean copyModeEnabled;
    /** Whether an item may be chosen twice (copy mode). */
    protected boolean copyModeDuplicatesAllowed;

    private final JComponent m_source;
    private final JList m_target = new JList(new DefaultListModel());
    private final JLabel m_sourceLabel = new JLabel();
    private final JLabel m_targetLabel = new JLabel();
    private final JButton m_add = new JButton(">");
    private final JButton m_addAll = new JButton(">>");
    private final JButton m_remove = new JButton("<");
    private final JButton m_removeAll = new JButton("<<");
    private final JButton m_up = new JButton("Up");
    private final JButton m_down = new JButton("Down");
    private final JPanel m_targetControls = new JPanel(new GridLayout(0, 1, 0, 4));
    private int m_targetMaximumCount = -1;
    /** The items of the transfer under way, if a subclass keeps them; cleared after a transfer. */
    protected List selectedItems;

    /**
     * Lays the selector out around the source component.
     *
     * @param source        the source component (list or tree)
     * @param sourceAdapter its side
     */
    protected AbstractDualSelector(JComponent source, DualSelectorInterface sourceAdapter) {
        super(new GridBagLayout());
        m_source = source;
        this.sourceAdapter = sourceAdapter;
        targetAdapter = new JListDualSelectorAdapter(m_target);

        JPanel transfer = new JPanel(new GridLayout(0, 1, 0, 4));
        transfer.add(m_add);
        transfer.add(m_addAll);
        transfer.add(m_remove);
        transfer.add(m_removeAll);
        m_targetControls.add(m_up);
        m_targetControls.add(m_down);

        JPanel left = new JPanel(new BorderLayout());
        m_sourceLabel.setLabelFor(source);
        left.add(m_sourceLabel, BorderLayout.NORTH);
        left.add(new JScrollPane(source), BorderLayout.CENTER);
        JPanel right = new JPanel(new BorderLayout());
        m_targetLabel.setLabelFor(m_target);
        right.add(m_targetLabel, BorderLayout.NORTH);
        right.add(new JScrollPane(m_target), BorderLayout.CENTER);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        add(left, c);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(transfer, c);
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        add(right, c);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(m_targetControls, c);

        m_add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                transferSourceItems();
            }
        });
        m_addAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                transferItems(AbstractDualSelector.this.sourceAdapter, targetAdapter,
                        AbstractDualSelector.this.sourceAdapter.getAllItems());
            }
        });
        m_remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                transferItems(targetAdapter, AbstractDualSelector.this.sourceAdapter);
            }
        });
        m_removeAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                transferAllTargetItems();
            }
        });
        m_up.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveTarget(-1);
            }
        });
        m_down.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveTarget(1);
            }
        });
        source.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && isEnabled()) {
                    transferSourceItems();
                }
            }
        });
        m_target.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && isEnabled()) {
                    transferItems(targetAdapter, AbstractDualSelector.this.sourceAdapter);
                }
            }
        });
    }

    /**
     * Moves the selected source items to the target.
     */
    public void transferSourceItems() {
        transferItems(sourceAdapter, targetAdapter);
    }

    /**
     * Moves all target items back to the source.
     */
    public void transferAllTargetItems() {
        transferItems(targetAdapter, sourceAdapter, targetAdapter.getAllItems());
    }

    /**
     * Moves the selected items of one side to the other.
     *
     * @param from the side the items leave
     * @param to   the side the items reach
     */
    public synchronized void transferItems(DualSelectorInterface from, DualSelectorInterface to) {
        transferItems(from, to, null);
    }

    /**
     * Moves items from one side to the other, keeping copy mode, duplicates and the target
     * maximum.
     *
     * @param from  the side the items leave
     * @param to    the side the items reach
     * @param items the items (null: the selected items of from)
     */
    protected synchronized void transferItems(DualSelectorInterface from, DualSelectorInterface to, List items) {
        List moving = items == null ? from.getSelectedItems() : new ArrayList(items);
        if (moving.isEmpty()) {
            return;
        }
        int last = from.getLastSelectedIndex();
        if (from == sourceAdapter) {
            if (copyModeEnabled && !copyModeDuplicatesAllowed) {
                moving.removeAll(to.getAllItems());
            }
            if (m_targetMaximumCount >= 0 && to.getCount() + moving.size() > m_targetMaximumCount) {
                return;
            }
            if (!copyModeEnabled) {
                from.removeItems(moving);
            }
            to.addItems(moving);
        } else {
            from.removeItems(moving);
            if (!copyModeEnabled) {
                to.addItems(moving);
            }
        }
        int count = from.getCount();
        from.setSelectedIndex(Math.min(last, count - 1));
    }

    /**
     * Enables the transfer buttons that have items to move (all are off while the selector is
     * disabled).
     */
    protected void ensureButtonsEnabled() {
        boolean on = isEnabled();
        m_add.setEnabled(on);
        m_addAll.setEnabled(on && sourceAdapter.getCount() > 0);
        m_remove.setEnabled(on && targetAdapter.getCount() > 0);
        m_removeAll.setEnabled(on && targetAdapter.getCount() > 0);
    }

    private void moveTarget(int step) {
        int index = m_target.getSelectedIndex();
        ListModel model = m_target.getModel();
        if (index < 0 || index + step < 0 || index + step >= model.getSize()
                || !(model instanceof DefaultListModel)) {
            return;
        }
        DefaultListModel list = (DefaultListModel) model;
        Object item = list.remove(index);
        list.add(index + step, item);
        m_target.setSelectedIndex(index + step);
    }

    /**
     * Returns the source component (the list or tree of available items).
     *
     * @return the component
     */
    public JComponent getSourceComponent() {
        return m_source;
    }

    /**
     * Returns the target component (the list of chosen items).
     *
     * @return the list
     */
    public JComponent getTargetComponent() {
        return m_target;
    }

    /**
     * Sets the label above the source.
     *
     * @param label the text
     */
    public void setSourceLabel(String label) {
        m_sourceLabel.setText(label);
    }

    /**
     * Sets the label above the target.
     *
     * @param label the text
     */
    public void setTargetLabel(String label) {
        m_targetLabel.setText(label);
    }

    /**
     * Returns the label above the source.
     *
     * @return the JLabel
     */
    public JComponent getSourceLabelComponent() {
        return m_sourceLabel;
    }

    /**
     * Returns the label above the target.
     *
     * @return the JLabel
     */
    public JComponent getTargetLabelComponent() {
        return m_targetLabel;
    }

    /**
     * Sets the chosen items' model.
     *
     * @param model the model (a DefaultListModel keeps changes)
     */
    public void setTargetModel(ListModel model) {
        m_target.setModel(model);
    }

    /**
     * Returns the chosen items' model.
     *
     * @return the model
     */
    public ListModel getTargetModel() {
        return m_target.getModel();
    }

    /**
     * Sets how chosen items are drawn.
     *
     * @param renderer the renderer
     */
    public void setTargetCellRenderer(ListCellRenderer renderer) {
        m_target.setCellRenderer(renderer);
    }

    /**
     * Shows or hides the buttons that order the chosen items.
     *
     * @param visible true to show
     */
    public void setTargetControlsVisible(boolean visible) {
        m_targetControls.setVisible(visible);
    }

    /**
     * Shows or hides the buttons that move all items.
     *
     * @param visible true to show
     */
    public void setTransferAllControlsVisible(boolean visible) {
        m_addAll.setVisible(visible);
        m_removeAll.setVisible(visible);
    }

    /**
     * Sets whether items stay in the source when chosen.
     *
     * @param enabled true for copy mode
     */
    public void setCopyModeEnabled(boolean enabled) {
        copyModeEnabled = enabled;
    }

    /**
     * Sets whether an item may be chosen twice in copy mode.
     *
     * @param allowed true to allow
     */
    public void setCopyModeDuplicatesAllowed(boolean allowed) {
        copyModeDuplicatesAllowed = allowed;
    }

    /**
     * Returns the most items the target takes (-1: no limit).
     *
     * @return the maximum
     */
    public int getTargetMaximumCount() {
        return m_targetMaximumCount;
    }

    /**
     * Sets the most items the target takes (-1: no limit).
     *
     * @param max the maximum
     */
    public void setTargetMaximumCount(int max) {
        m_targetMaximumCount = max;
    }

    /**
     * Sets whether items may be dragged between the sides (the stand-in moves items with the
     * buttons and double clicks only, so the setting is not used).
     *
     * @param enabled true to allow dragging
     */
    public void setDragAndDropEnabled(boolean enabled) {
    }

    /**
     * Sets whether one button alternates between moving a single item either way (the stand-in
     * always shows separate buttons; the setting is not used).
     *
     * @param alternating true for one alternating button
     */
    public void setAlternatingSingleButtonStyle(boolean alternating) {
    }

    /**
     * Sets whether one button alternates between moving all items either way (the stand-in
     * always shows separate buttons; the setting is not used).
     *
     * @param alternating true for one alternating button
     */
    public void setAlternatingMultipleButtonStyle(boolean alternating) {
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        m_source.setEnabled(enabled);
        m_target.setEnabled(enabled);
        m_add.setEnabled(enabled);
        m_addAll.setEnabled(enabled);
        m_remove.setEnabled(enabled);
        m_removeAll.setEnabled(enabled);
        m_up.setEnabled(enabled);
        m_down.setEnabled(enabled);
    }
}
