package com.ralnoro.workspace.imsmc.visuals;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Message box driven by style flags: the low four bits choose the buttons, the next four the
 * icon. Answers which button closed it.
 */
public class MessageBox
{
    // buttons
    public static final int OK = 0;
    public static final int OK_CANCEL = 1;
    public static final int YES_NO_CANCEL = 3;
    public static final int YES_NO = 4;

    // icons
    public static final int ICON_ERROR = 16;
    public static final int ICON_QUESTION = 32;
    public static final int ICON_WARNING = 48;
    public static final int ICON_INFORMATION = 64;

    // answers
    public static final int ID_OK = 1;
    public static final int ID_CANCEL = 2;
    public static final int ID_YES = 6;
    public static final int ID_NO = 7;

    private MessageBox()
    {
    }

    /**
     * Shows a message and waits for the answer.
     * @param parent the component the box is centred on, or null
     * @param title the title of the box
     * @param message the text
     * @param style buttons (OK, OK_CANCEL, YES_NO_CANCEL, YES_NO) plus an icon (ICON_*)
     * @return ID_OK, ID_CANCEL, ID_YES or ID_NO
     */
    public static int showMessageBox(Component parent, String title, String message, int style)
    {
        int buttons = style & 0x0F;
        int messageType = toMessageType(style & 0xF0);
        if (GraphicsEnvironment.isHeadless())
        {
            System.err.println(title + ": " + message);
            return buttons == OK || buttons == OK_CANCEL ? ID_OK : ID_YES;
        }
        switch (buttons)
        {
            case OK_CANCEL:
            {
                int answer = JOptionPane.showConfirmDialog(parent, message, title,
                                                           JOptionPane.OK_CANCEL_OPTION, messageType);
                return answer == JOptionPane.OK_OPTION ? ID_OK : ID_CANCEL;
            }
            case YES_NO:
            case YES_NO_CANCEL:
            {
                int option = buttons == YES_NO ? JOptionPane.YES_NO_OPTION : JOptionPane.YES_NO_CANCEL_OPTION;
                int answer = JOptionPane.showConfirmDialog(parent, message, title, option, messageType);
                if (answer == JOptionPane.YES_OPTION)
                    return ID_YES;
                if (answer == JOptionPane.NO_OPTION)
                    return ID_NO;
                return buttons == YES_NO ? ID_NO : ID_CANCEL;
            }
            default:
                JOptionPane.showMessageDialog(parent, message, title, messageType);
                return ID_OK;
        }
    }

    private static int toMessageType(int icon)
    {
        switch (icon)
        {
            case ICON_ERROR:
                return JOptionPane.ERROR_MESSAGE;
            case ICON_QUESTION:
                return JOptionPane.QUESTION_MESSAGE;
            case ICON_WARNING:
                return JOptionPane.WARNING_MESSAGE;
            case ICON_INFORMATION:
                return JOptionPane.INFORMATION_MESSAGE;
            default:
                return JOptionPane.PLAIN_MESSAGE;
        }
    }
}
