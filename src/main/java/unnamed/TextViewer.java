/*
 * Opens a frame with a read-only 24x80 text area and a TextSearchPanel below it, then sizes and
 * shows the frame from the constructor itself.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;

/** A popup-window which displays text content. */
public class TextViewer extends Frame
{
    public TextViewer(String title, String text)
    {
        super(title);

        // Close frame when Close-button clicked in window.
        addWindowListener(new WindowCloseHandler());
        
        Container cp = new Panel(new BorderLayout());
        
        setLayout(new BorderLayout());
    
        TextArea textArea = new TextArea(text, 24, 80);
        textArea.setEditable(false);
        textArea.setBackground(Color.white);
        cp.add(textArea, BorderLayout.CENTER);
        // The panel sits inside cp, which sits inside this frame, which is the nesting that its
        // Close button casts to a Frame.
        cp.add(new TextSearchPanel(textArea), BorderLayout.SOUTH);
        add(cp);
        
        pack();

        show();
    }
}
