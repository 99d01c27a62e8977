/*
 * Builds a white, fixed-size dialog. A placeholder icon spans three rows beside three text labels,
 * notice lines sit below at full width, and an OK button sits in its own row at the bottom. The
 * dialog closes through closeDialog, which disposes it, in four ways: the window's close button,
 * the OK button's action, or Enter or Escape typed while the button or either panel has key focus.
 * setVisible centres the dialog on its parent each time it is shown.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PlayerAboutDialog extends Dialog implements ActionListener {
    public PlayerAboutDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        
        setBackground(Color.white);
        setResizable(false);
        setTitle("About Acme MPEG-4 Multimedia Player");
        setLayout(new BorderLayout(5, 5));
    
        // clicking the window's close button
        addWindowListener(new WindowAdapter() 
        {
            // Captures the outer dialog, because inside the adapter "this" is the adapter, so
            // windowClosing can compare the event source with the dialog.
            private final PlayerAboutDialog dialog = PlayerAboutDialog.this;
        
            public void windowClosing(WindowEvent e) 
            {
                if (e.getSource() == dialog)
                    dismiss(dialog);
            }
        } );
    
        Container north = new KeyPanel();
        
        GridBagConstraints constraints = new GridBagConstraints();
        
        north.setLayout(new GridBagLayout());
        
        // The icon is a bare Component that draws the placeholder image at its natural size. The
        // size is read once in the initializer, so getPreferredSize always reports the same
        // dimensions to the layout.
        Component iconLabel = new Component()
        {
            private Image image;
            private int width;
            private int height;
            
            {
                image = ImageProvider.getPlaceholderImage(true);
                width = image.getWidth(null);
                height = image.getHeight(null);
            }

            public Dimension getPreferredSize() 
            {
                return new Dimension(width, height);
            }

            public void paint(Graphics g)
            {
                g.drawImage(image, 0, 0, this);
            }

            // Paints directly instead of clearing the area to the background first.
            public void update(Graphics g)
            {
                paint(g);
            }

        };
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        // The icon takes column 0 and rows 0 to 2, so the three labels added next line up to its
        // right.
        constraints.gridheight = 3;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(10, 5, 10, 10);

        north.add(iconLabel, constraints);
        
        // The title, build and address labels start in column 1, span two columns and take one row
        // each, so gridy is advanced between them.
        constraints.insets = new Insets (10, 0, 0, 5);
        constraints.gridx++;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        
        north.add(new Label("Acme MPEG-4 Multimedia Player"), constraints);
        
        constraints.insets = new Insets (0, 0, 0, 5);
        constraints.gridy++;
        north.add(new Label("Version 1.2.1 Build 200404072124"), constraints);
        constraints.gridy++;
        north.add(new Label("http://www.vendor.example"), constraints);
             
        // From here each notice line spans all three columns from column 0 and is left-aligned.
        // The negative top inset pulls the first line up toward the block above.
        constraints.insets = new Insets (-5, 5, 0, 0);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        north.add(new Label("\u00a9 Copyright Acme 1998, 2004"), constraints); 

        Label line1 =
            new Label("Licensed Materials - Property of Acme \u00ae - All Rights Reserved.");

        constraints.gridy++;
        north.add(line1, constraints); 
        
        Label line2 =  
            new Label("\u00ae Acme is a registered trademark of Acme.");

        constraints.gridy++;
        north.add(line2, constraints); 
        
        Container south = new KeyPanel();
        
        south.setLayout(new FlowLayout());
        okButton = new OkButton("OK");
        okButton.addActionListener(this);
        south.add(okButton);
            
        add("North", north);
        add("South", south);
        
        validate();
        // pack sizes the dialog from the preferred sizes, including the OK button's fixed 75-pixel
        // width.
        pack();
    }
    
    /**
     * Before the dialog is shown, it is centred on the parent's bounds. For example, a parent at
     * (100, 100) sized 800 by 600 with a dialog of 400 by 200 gives (100 + 200, 100 + 200) = (300,
     * 300). Hiding skips the placement.
     */
    public void setVisible(boolean visible)
    {
        if (visible) {
            Rectangle r1 = getParent().getBounds();
            Rectangle r2 = getBounds();
        
            setLocation(
                r1.x + (r1.width - r2.width) / 2, 
                r1.y + (r1.height - r2.height) / 2);
        }
        super.setVisible(visible);
    }   
            
    /**
     * A common close path for the window listener, the button and the panels, so every route ends
     * in the same dispose.
     */
    public static void dismiss(PlayerAboutDialog dialog) 
    {
        dialog.closeDialog();
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == okButton) {
            closeDialog();
        }
    }
    
    /**
     * Any exception from dispose is discarded, so the close does not pass an error back into the
     * event handler.
     */
    private void closeDialog()
    {
        try {
            dispose();
        } catch (Exception e) {
        }
    }

    private OkButton okButton;

    /**
     * The OK button reports a fixed preferred width of 75 pixels, keeps its height, and never
     * grows past that size. It listens to its own keys so that Enter or Escape closes the dialog
     * while it has focus.
     */
    private class OkButton 
        extends Button
        implements KeyListener
    {
        private final PlayerAboutDialog dialog = PlayerAboutDialog.this;

        public OkButton(String label)
        {
            super(label);
            addKeyListener(this);
        }
        
        public Dimension getMaximumSize() 
        {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() 
        {
            Dimension size = super.getPreferredSize();
            size.width = 75;
            return size;
        }

        public void keyPressed(KeyEvent e)
        {
        }
        
        public void keyReleased(KeyEvent e)
        {
        }
        
        public void keyTyped(KeyEvent e)
        {
            char ch = e.getKeyChar();        
        
            // Only newline (Enter) and escape close the dialog; other typed characters are
            // ignored.
            if (ch == '\n' || ch == '\033') {
                dismiss(dialog);
            }
        }
    }

    /**
     * Used for both the label area and the button row, so Enter or Escape also closes the dialog
     * when either panel holds key focus.
     */
    private class KeyPanel
        extends Panel
        implements KeyListener
    {
        private final PlayerAboutDialog dialog = PlayerAboutDialog.this;

        public KeyPanel()
        {
            addKeyListener(this);
        }
        
        public void keyPressed(KeyEvent e)
        {
        }
        
        public void keyReleased(KeyEvent e)
        {
        }
        
        public void keyTyped(KeyEvent e)
        {
            char ch = e.getKeyChar();        
        
            if (ch == '\n' || ch == '\033') {
                dismiss(dialog);
            }
        }
    }
}
