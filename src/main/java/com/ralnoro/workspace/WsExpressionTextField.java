/*
 * A panel holding a text field with an expression and a browse button. The button opens the
 * expression builder for the table metadata given at construction, starting from the field's
 * current text, in a modal dialog. On OK the built expression replaces the field's text. Text and
 * editability are set through the panel, which keeps the field and the button in step.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Text field for an expression over the columns of a table, with a button that opens the
 * expression builder on that table.
 */
public class WsExpressionTextField extends JPanel
{
    private static WAdminResource bundle = new WAdminResource(WsExpressionTextField.class);

    protected CMetadata m_table;
    protected WATextField m_txtExpression;
    protected JButton m_btnBuild;

    public WsExpressionTextField(CMetadata table, String sExpression)
    {
        // Leaves a 5-pixel horizontal gap between the field and the button.
        super(new BorderLayout(5, 0));
        m_table = table;
        m_txtExpression = new WATextField(sExpression);
        m_btnBuild = WsUIUtilities.createBrowseButton();
        m_btnBuild.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showBuilder();
            }
        });
        add(m_txtExpression, BorderLayout.CENTER);
        add(m_btnBuild, BorderLayout.EAST);
    }

    /** Opens the expression builder; OK puts its expression in the field. */
    protected void showBuilder()
    {
        // A new builder tab is made on each press, so it always starts from what the field holds
        // now.
        ExpressionBuilderTab tab = new ExpressionBuilderTab(m_table, false, false, false);
        tab.setExpression(m_txtExpression.getText());
        // The dialog is modal (true), so show() blocks until it closes and the return value can be
        // read right after.
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
            bundle.getString("WsExpressionTextField.Builder.Title.txt"), true, tab);
        dlg.setResizable(true);
        dlg.show();
        // Any other return, such as cancel, leaves the field's text unchanged.
        if (dlg.getReturnValue() == WAStandardDialog.OK)
            m_txtExpression.setText(tab.getExpression());
    }

    public String getText()
    {
        return m_txtExpression.getText();
    }

    public void setText(String sText)
    {
        m_txtExpression.setText(sText);
    }

    /** The text field, e.g. for change listening. */
    public WATextField getTextField()
    {
        return m_txtExpression;
    }

    public void setEditable(boolean bEditable)
    {
        m_txtExpression.setEditable(bEditable);
        // The button is disabled together with the field, so a read-only field cannot be changed
        // through the builder either.
        m_btnBuild.setEnabled(bEditable);
    }
}
