/*
 * Toolbar placed beside a text component. It offers a case-insensitive find, copies the selection
 * or the whole text to the system clipboard, and closes the enclosing frame. All buttons and the
 * find field route through one actionPerformed. Text events keep Find enabled only while the find
 * field is non-empty. The panel registers as the clipboard owner but does nothing when ownership
 * is lost.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextSearchPanel extends Panel implements ActionListener, TextListener, ClipboardOwner
{
    public TextComponent textComponent;
    public TextField findField;
    public Button findButton, copyButton, copyAllButton, closeButton;
     
    public TextSearchPanel(TextComponent textComponent)
    {
        super(new BorderLayout());
        
        this.textComponent = textComponent;
       
        setBackground(Color.lightGray);

        findField = new TextField(32);
        findButton = new Button("Find!");
        
        findButton.setEnabled(false);
        
        Container leftPanel = new Panel();
        
        leftPanel.add(findField);
        leftPanel.add(findButton);
        
        copyButton = new Button("Copy");
        copyAllButton = new Button("Copy All");
        closeButton = new Button("Close"); 
        
        Container rightPanel = new Panel();
        
        rightPanel.add(copyButton);
        rightPanel.add(copyAllButton);
        rightPanel.add(closeButton);
        
        add(leftPanel, BorderLayout.WEST);
        add(rightPanel, BorderLayout.EAST);
        
        
        // Events from the text component also arrive here, but textValueChanged ignores every
        // source except findField.
        this.textComponent.addTextListener(this);
        findField.addActionListener(this);
        findField.addTextListener(this);
        findButton.addActionListener(this);
        copyButton.addActionListener(this);
        copyAllButton.addActionListener(this);
        closeButton.addActionListener(this);

    }

    public void actionPerformed(ActionEvent evt)
    {
        // && binds tighter than ||, so Enter in the find field searches only when the field has
        // text, while the Find button always searches.
        if (evt.getSource() == findButton ||
        evt.getSource() == findField && findField.getText().length() > 0) {
            findNext();
        } else if (evt.getSource() == copyButton) {
            copySelection();
        } else if (evt.getSource() == copyAllButton) {
            copyAll();
        } else if (evt.getSource() == closeButton) {
            closeWindow();
        }
    }
    
    public void closeWindow()
    {
        // Requires this panel's grandparent to be a Frame, as in TextViewer, where the panel sits
        // in an inner Panel inside the frame.
        Frame frame = (Frame)getParent().getParent();
        frame.setVisible(false);
        frame.dispose();
    }
    
    public void copySelection()
    {
        String text = textComponent.getSelectedText();
        // An empty selection beeps instead of placing an empty string on the clipboard.
        if (text.length() > 0) {
            StringSelection selection = new StringSelection(text);
            getToolkit().getSystemClipboard().setContents(
            selection, this);
        } else {
            getToolkit().beep();
        }
    }
    
    public void copyAll()
    {
        String text = textComponent.getText();
        StringSelection selection = new StringSelection(text);
        getToolkit().getSystemClipboard().setContents(
        selection, this);
    }
    
    public void findNext()
    {
        // Both the search text and the content are lowercased, which makes the match
        // case-insensitive.
        String text = findField.getText().toLowerCase();
        int from = textComponent.getCaretPosition();
        // When the caret is at the start of a selection as long as the search text, the search
        // starts one character later so a repeated Find moves on. For example, in "abab" with "ab"
        // selected at 0, from becomes 1 and the next match is found at 2 instead of 0 again.
        if (from == textComponent.getSelectionStart() &&
            textComponent.getSelectionEnd() == from + text.length()) {
                from ++;
        }
        int index = textComponent.getText().toLowerCase().indexOf(text, from);
        
        if (index >= 0) {
            textComponent.setCaretPosition(index);
            textComponent.setSelectionStart(index);
            textComponent.setSelectionEnd(index + text.length());
        } else
            getToolkit().beep();
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    public void textValueChanged(TextEvent evt)
    {
        if (evt.getSource() == findField) {
            findButton.setEnabled(findField.getText().length() > 0);
        }
    }
}
