/*
 * Asks the user to pick a make-output or a make-input option, using two radio buttons in one group
 * with output preselected. The constructor builds the nested panel, whose own constructor lays out
 * the buttons, and installs it as the main panel. getSelection forwards to that panel.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class PromptDialog extends WAStandardDialog 
{
	/**
	 * Static so the nested panel class can read its button texts, mnemonics and tooltips from the
	 * same resource bundle.
	 */
	static WAdminResource bundle = new WAdminResource(PromptDialog.class);

	protected cPromptPanel m_pnlPrompt;

	public PromptDialog()
	{
		super(Workspace.getWorkspace(), bundle.getString("PromptDialog.Title.txt"), true);
		m_pnlPrompt = new cPromptPanel(this);
		setMainPanel(m_pnlPrompt);
	}

	public int getSelection()
	{
		return m_pnlPrompt.getSelection();
	}
	
	static class cPromptPanel extends WAPanel
	{
		JRadioButton m_rbMakeOutput;
		JRadioButton m_rbMakeInput;
		ButtonGroup  m_groupButtons;

		public cPromptPanel(PromptDialog owner)
		{
			// owner isn't used
			layoutWidgets();
		}

		protected void layoutWidgets()
		{
			m_rbMakeOutput = new JRadioButton();
			// Output starts selected, so a dialog accepted without changes yields selection 1.
			m_rbMakeOutput.setSelected(true);
			m_rbMakeInput = new JRadioButton();

			// The group makes the two buttons mutually exclusive, which is why getSelection can
			// treat anything other than output as input.
			m_groupButtons = new ButtonGroup();
			m_groupButtons.add(m_rbMakeOutput);
			m_groupButtons.add(m_rbMakeInput);

			m_rbMakeOutput.setText(bundle.getString("PromptDialog.MakeOutput.txt"));
			m_rbMakeInput.setText(bundle.getString("PromptDialog.MakeInput.txt"));

			// Only the first character of each mnemonic resource string is used.
			m_rbMakeOutput.setMnemonic(bundle.getString("PromptDialog.MakeOutput.mnem").charAt(0));
			m_rbMakeInput.setMnemonic(bundle.getString("PromptDialog.MakeInput.mnem").charAt(0));

			m_rbMakeOutput.setToolTipText(bundle.getString("PromptDialog.MakeOutput.ToolTip"));
			m_rbMakeInput.setToolTipText(bundle.getString("PromptDialog.MakeInput.ToolTip"));

			setLayout(new GridBagLayout());
			add(m_rbMakeOutput, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0,0,0,0), 0, 0));
			add(m_rbMakeInput, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(5,0,0,0), 0, 0));
		}

		public boolean doDataExchange(boolean saveAndValidateData)
		{
			return true;
		}

		// 1 = make output, 2 = make input
		public int getSelection()
		{
			if (m_rbMakeOutput.isSelected())
				return 1;

			return 2;
		}

		public boolean validateData()
		{
			return true;
		}
	}
}
