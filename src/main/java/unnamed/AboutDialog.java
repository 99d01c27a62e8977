/*
 * Builds and shows a modal, non-resizable dialog with an icon, a main line of text, an optional
 * body text split over up to two lines, and a single OK button. The constructor lays everything
 * out, packs, and then calls the overridden setVisible, which centres the dialog over its parent
 * before showing it. Closing the window, pressing OK, or typing Enter or Escape while the OK
 * button or a panel has focus all end in dismiss, which disposes the dialog. Because the dialog is
 * modal, the constructor does not return until the dialog is closed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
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

public class AboutDialog extends Dialog implements ActionListener {
    private OkButton okButton;

    public AboutDialog(Frame parent, String title, String mainText, String bodyText) {
        super(parent, true);
        setBackground(Color.white);
        setResizable(false);
        setTitle(title);

        BorderLayout layoutManager1 = new BorderLayout(5, 5);
        setLayout(layoutManager1);
        addWindowListener(new WindowAdapter() {
            private final AboutDialog owner;

            {
                owner = AboutDialog.this;
            }

            public void windowClosing(WindowEvent e) {
                // Only reacts when the closing window is this dialog itself; dismissDialog then
                // disposes it.
                if (e.getSource() == owner) {
                    dismissDialog(owner);
                }
            }
        });
        KeyPanel topPanel = new KeyPanel();
        GridBagConstraints constraints1 = new GridBagConstraints();
        GridBagLayout layoutManager2 = new GridBagLayout();
        topPanel.setLayout(layoutManager2);

        // Lightweight component that draws the placeholder image; its preferred size is read once
        // from the image here, so the layout reserves exactly the image's width and height.
        Component icon = new Component() {
            private Image image;
            private int width;
            private int height;

            {
                image = ImageProvider.getPlaceholderImage(true);
                width = image.getWidth(null);
                height = image.getHeight(null);
            }

            public Dimension getPreferredSize() {
                return new Dimension(width, height);
            }

            public void paint(Graphics g) {
                g.drawImage(image, 0, 0, this);
            }

            // Repaint requests draw the image straight through paint.
            public void update(Graphics g) {
                paint(g);
            }
        };

        // The icon takes the first cell of row 0; the same constraints object is then reused and
        // changed for each later cell, so any field that must differ has to be reset before each
        // add.
        constraints1.gridx = 0;
        constraints1.gridy = 0;
        constraints1.gridwidth = 1;
        constraints1.gridheight = 1;
        constraints1.anchor = GridBagConstraints.CENTER;
        constraints1.insets = new Insets(10, 5, 10, 10);
        topPanel.add(icon, constraints1);

        constraints1.insets = new Insets(10, 0, 0, 5);
        // The main text goes to column 1 of row 0; gridx is never reset afterwards, so the body
        // lines below also land in column 1.
        constraints1.gridx++;
        constraints1.gridwidth = 1;
        constraints1.gridheight = 1;
        topPanel.add(new Label(mainText), constraints1);

        if (bodyText != null) {
            // long text is split into two lines at the first opening parenthesis
            int idx = bodyText.indexOf("(");
            String s1 = bodyText;
            String s2 = null;

            // Splitting happens only when the parenthesis sits past index 20: an opening
            // parenthesis at index 25 gives a first line of 25 characters and a second line
            // starting with the parenthesis, while one at index 10, or none at all (-1), keeps the
            // text on one line.
            if (idx > 20) {
                s1 = bodyText.substring(0, idx);
                s2 = bodyText.substring(idx, bodyText.length());
            }

            // Body lines get no top gap, so they stack directly under the main text, one grid row
            // each.
            constraints1.insets = new Insets(0, 0, 0, 5);
            constraints1.gridy++;
            topPanel.add(new Label(s1), constraints1);

            if (s2 != null) {
                constraints1.gridy++;
                topPanel.add(new Label(s2), constraints1);
            }
        }

        Panel p2 = new KeyPanel();
        FlowLayout layoutManager3 = new FlowLayout();
        p2.setLayout(layoutManager3);
        okButton = new OkButton("OK");
        okButton.addActionListener(this);
        p2.add(okButton);
        add("North", topPanel);
        add("South", p2);
        validate();
        // pack sizes the dialog to its layout before setVisible reads getBounds to centre it.
        pack();
        setVisible(true);
    }

    public static void dismissDialog(AboutDialog dlg) {
        dlg.dismiss();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            dismiss();
        }
    }

    /**
     * Any exception from dispose is swallowed, so a failed close never reaches the caller.
     */
    private void dismiss() {
        try {
            dispose();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Centres on the parent's bounds: a parent at x 100 with width 600 and a dialog 200 wide give
     * x = 100 + (600 - 200) / 2 = 300. Hiding skips the repositioning.
     */
    public void setVisible(boolean b) {
        if (b) {
            Rectangle r1 = getParent().getBounds();
            Rectangle r2 = getBounds();
            setLocation(r1.x + (r1.width - r2.width) / 2, r1.y + (r1.height - r2.height) / 2);
        }

        super.setVisible(b);
    }

    /**
     * Button whose preferred and maximum width are forced to 75 pixels, keeping the preferred
     * height, and which dismisses the dialog on Enter or Escape.
     */
    private class OkButton extends Button implements KeyListener {
        private final AboutDialog owner;

        public OkButton(String lbl) {
            super(lbl);
            owner = AboutDialog.this;
            addKeyListener(this);
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() {
            Dimension result = super.getPreferredSize();
            result.width = 75;

            return result;
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();

            if (c == '\n' || c == 27) {
                dismissDialog(owner);
            }
        }
    }

    /**
     * Panel that also dismisses the dialog on Enter or Escape, so the keys work when a panel
     * rather than the button has focus.
     */
    private class KeyPanel extends Panel implements KeyListener {
        private final AboutDialog owner;

        public KeyPanel() {
            owner = AboutDialog.this;
            addKeyListener(this);
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();

            if (c == '\n' || c == 27) {
                dismissDialog(owner);
            }
        }
    }
}
