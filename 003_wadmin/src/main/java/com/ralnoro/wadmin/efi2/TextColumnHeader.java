/*
 * Swing ruler component that sits above a text component and lets the user mark fixed-width text
 * columns. It holds a TextColumnModel of column spans and a multiple-interval selection model, and
 * hands all painting and mouse editing to the delegate registered under its UI class ID. The
 * constructor must set the text component and model before updateUI, because installing the
 * delegate reads both and attaches a listener to the model. The delegate fills in the three tick
 * heights from the font height; the two label gaps start at 0.
 */
package com.ralnoro.wadmin.efi2;

import java.awt.FontMetrics;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Header for a TextColumnModel.  Only supports a fixed width font.
 */
public class TextColumnHeader 
	extends JComponent
	{
	static private final String uiClassID = "TextColumnHeaderUI";

	private JTextComponent m_txt;
	private int m_cyTick;
	private int m_cyFiveTick;
	private int m_cyTenTick;
	private int m_cyLabelTickGap;
	private int m_cyLabelGap;
	private boolean m_bEditable;
	private TextColumnModel m_mdl;
	private ListSelectionModel m_mdlSelection;
	
    public TextColumnHeader(JTextComponent txt) 
    	{
    	super();
    	setTextComponent(txt);
    	setModel(createModel());
    	setSelectionModel(createSelectionModel());
    	setEditable(true);
		// Comparing a narrow and a wide glyph detects a proportional font. The delegate spaces
		// ticks by the width of 'W', so with a proportional font the ticks would not line up with
		// the characters.
		FontMetrics metrics = getFontMetrics(txt.getFont());
		if (metrics.charWidth('i') != metrics.charWidth('W'))
			{
			throw new UnsupportedOperationException(
				"TextColumnHeader requires that the text area use a monospaced font");
			}
    	updateUI();
    	}

    public String getUIClassID() 
    	{
    	return uiClassID;
    	}

    public void updateUI()
    	{
    	// The class name is registered only when the key is absent, so an existing mapping for
    	// this key is kept.
    	if (!UIManager.getDefaults().containsKey(uiClassID))
        	{
    	    UIManager.put(uiClassID, "com.ralnoro.wadmin.efi2.TextColumnHeaderUI");
        	}
    	
    	setUI(UIManager.getUI(this));
        }
    	
    private TextColumnModel createModel()
    	{
    	return new TextColumnModel();
    	}
    
    private ListSelectionModel createSelectionModel()
    	{
    	ListSelectionModel mdl = new DefaultListSelectionModel();
    	mdl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    	return mdl;
    	}

	public void setTextComponent(JTextComponent txt)
		{
		m_txt = txt;
		}
		
	public JTextComponent getTextComponent()
		{
		return m_txt;
		}
    
	/**
	 * The installed delegate keeps the model it read during installUI, so a model set here is
	 * painted and edited only after updateUI runs again.
	 */
	public void setModel(TextColumnModel mdl)
		{
		m_mdl = mdl;
		}
		
	public TextColumnModel getModel()
		{
		return m_mdl;
		}
	
	public void setSelectionModel(ListSelectionModel mdl)
		{
		m_mdlSelection = mdl;
		}
		
	public ListSelectionModel getSelectionModel()
		{
		return m_mdlSelection;
		}
	
	/**
	 * true allows user to drag gap between text columns or click and
	 * drag across columns to create new columns; default is true 
	 */
	public void setEditable(boolean bEditable)
		{
		m_bEditable = bEditable;
		}
		
	public boolean isEditable()
		{
		return m_bEditable;
		}
	
	/**
	 * Tick heights are pixel lengths measured up from the bottom edge of the header.
	 */
	public void setTickHeight(int cyTick)
		{
		m_cyTick = cyTick;
		}
	
	public int getTickHeight()
		{
		return m_cyTick;
		}
	
	public void setFiveTickHeight(int cyFiveTick)
		{
		m_cyFiveTick = cyFiveTick;
		}
	
	public int getFiveTickHeight()
		{
		return m_cyFiveTick;
		}
	
	public void setTenTickHeight(int cyTenTick)
		{
		m_cyTenTick = cyTenTick;
		}
	
	public int getTenTickHeight()
		{
		return m_cyTenTick;
		}
	
	/**
	 * Pixels between the top of the ten-ticks and the bottom of the label descent.
	 */
	public void setLabelTickGap(int cyLabelTickGap)
		{
		m_cyLabelTickGap = cyLabelTickGap;
		}
	
	public int getLabelTickGap()
		{
		return m_cyLabelTickGap;
		}
	
	/**
	 * Extra space above the labels; only the preferred height uses it.
	 */
	public void setLabelGap(int cyLabelGap)
		{
		m_cyLabelGap = cyLabelGap;
		}
	
	public int getLabelGap()
		{
		return m_cyLabelGap;
		}
	}
