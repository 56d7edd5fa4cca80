/* Stand-in for the maker's query (expression builder) library: a panel to write an expression
 * over a query's tables: the text, the tables' columns (double-click inserts one) and buttons for
 * the operators. */
package com.ralnoro.query.visuals;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.DataSourceColumnList;
import com.ralnoro.query.datasources.SqlLogic;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.Table;
import com.ralnoro.query.models.UnparsedExpression;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits an expression; the expression object follows every change of the text.
 */
public class ExpressionEditPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final String[] OPERATORS = {"+", "-", "*", "/", "||", "=", "^=", "<", "<=", ">", ">=",
        "AND", "OR", "NOT", "(", ")"};

    private final UnparsedExpression m_expression;
    private final JTextArea m_text;

    /**
     * Creates the panel.
     *
     * @param expression the expression edited
     * @param query      the query whose tables' columns are offered
     */
    public ExpressionEditPanel(UnparsedExpression expression, Query query) {
        super(new BorderLayout());
        m_expression = expression;
        m_text = new JTextArea(expression.getText(), 6, 40);
        m_text.setLineWrap(true);
        m_text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                m_expression.setText(m_text.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                m_expression.setText(m_text.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                m_expression.setText(m_text.getText());
            }
        });

        final SqlLogic logic = query.getDataSource().getSqlLogic(query);
        final DefaultListModel columns = new DefaultListModel();
        List tables = query.getTables();
        for (int t = 0; t < tables.size(); t++) {
            Table table = (Table) tables.get(t);
            DataSourceColumnList list = table.getDataSourceTable().getColumns();
            for (int c = 0; list != null && c < list.size(); c++) {
                columns.addElement(new Column(table, list.elementAt(c)));
            }
        }
        final JList columnList = new JList(columns);
        columnList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && columnList.getSelectedValue() != null) {
                    insert(logic.genColumnName((Column) columnList.getSelectedValue()));
                }
            }
        });

        JPanel operators = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (int i = 0; i < OPERATORS.length; i++) {
            final String operator = OPERATORS[i];
            JButton button = new JButton(operator);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    insert(" " + operator + " ");
                }
            });
            operators.add(button);
        }

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(columnList),
                new JScrollPane(m_text));
        add(split, BorderLayout.CENTER);
        add(operators, BorderLayout.SOUTH);
    }

    /** Puts text at the caret. */
    private void insert(String text) {
        m_text.insert(text, m_text.getCaretPosition());
        m_text.requestFocusInWindow();
    }
}
