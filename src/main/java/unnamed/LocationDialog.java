/*
 * Modal or modeless dialog that asks for a URL. It has a right-aligned label, a text field, and
 * Open and Cancel buttons. Open or Enter in the field trims the text and marks the dialog
 * confirmed only when text remains. Cancel and the window close box just dispose the dialog. After
 * the dialog closes, callers read getUrl, which is null unless the dialog was confirmed. Open
 * stays enabled only while the field has text, and the height is fixed at its packed size.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LocationDialog
	extends Dialog
	implements ActionListener, TextListener, ComponentListener 
{
	public LocationDialog(Frame parent, boolean modal) {
		super(parent, modal);

		// Places the dialog 50 pixels below the parent's top-left corner.
		setLocation(parent.getLocation().x, parent.getLocation().y+50);

		Panel panel = new Panel(new BorderLayout());
		panel.setBackground(Color.lightGray);

		locationLabel = new Label("Location: ", Label.RIGHT);
		panel.add("West", locationLabel);

		urlField = new SizedTextField("", 400);
		panel.add("Center", urlField);

		// listen to action events on URL field
		urlField.addActionListener(this);
		urlField.addTextListener(this);

		Panel buttonPanel = new Panel(new BorderLayout(1, 0));
		buttonPanel.setBackground(Color.white);

		openButton = new Button("Open");
		buttonPanel.add("Center", openButton);

		openButton.addActionListener(this);
		// Starts disabled because the field starts empty; textValueChanged enables it once text is
		// typed.
		openButton.setEnabled(false);

		cancelButton = new Button("Cancel");
		buttonPanel.add("East", cancelButton);
		cancelButton.addActionListener(this);

		panel.add("East", buttonPanel);

		setTitle("Open URL");

		add(panel);
		pack();

		// Recorded after pack so componentResized can restore it, leaving only the width
		// user-adjustable.
		dialogHeight = getSize().height;

		addComponentListener(this);

		// clicking the window's close button
		addWindowListener(new WindowAdapter() {
			private final LocationDialog dialog = LocationDialog.this;

			public void windowClosing(WindowEvent e) {
				if (e.getSource() == dialog)
					dialog.onWindowClosing(e);
			}
		});

	}

	public void onWindowClosing(WindowEvent e) {
		closeDialog();
	}

	// ActionListener interface
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();

		if (src == openButton) {
			confirm();
		} else if (src == urlField) {
			// when the enter key is hit in the URL field
			confirm();
		} else if (src == cancelButton) {
			cancel();
		}
	}

	private void cancel() {
		closeDialog();
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		// For example, with a packed height of 60, dragging the dialog to a height of 120 resets
		// it to 60 and keeps the new width.
		if (getSize().height != dialogHeight) {
			setSize(getSize().width, dialogHeight);
		}
	}

	public void componentShown(ComponentEvent e) {
	}

	private void closeDialog() {
		// Any exception from dispose is swallowed, so closing never propagates an error to the
		// listener.
		try {
			dispose();
		} catch (Exception e) {
		}
	}

	public String getUrl() {
		return (confirmed ? urlField.getText() : null);
	}

	private void updateOpenButton(TextEvent e) {
		// if url field empty then disable Open button
		boolean hasContent = urlField.getText().length() > 0;
		openButton.setEnabled(hasContent);
	}

	private void confirm() {
		// trim surrounding whitespace
		urlField.setText(urlField.getText().trim());
		if (urlField.getText().length() > 0) {
			confirmed = true;
		}
		closeDialog();
	}

	public void textValueChanged(TextEvent e) {
		if (e.getSource() == urlField) {
			updateOpenButton(e);
		}
	}

	private Label locationLabel;
	private TextField urlField;
	private Button openButton, cancelButton;
	private boolean confirmed;
	private int dialogHeight;
}
