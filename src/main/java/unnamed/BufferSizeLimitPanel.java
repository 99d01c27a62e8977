/*
 * Edits a buffer limit that is stored as text in the settings object's name, using two radio
 * groups and six numeric fields. The name is the only state the panel keeps. itemStateChanged
 * writes a fixed string into it, onDocumentChanged parses it into a BufferConstraints, changes one
 * value and writes the result back, and refresh re-reads it to pick radios, fill or clear the
 * fields and set enables. refresh detaches every listener while it changes the widgets, so its own
 * edits are never handled as user input. apply restores the name from the description and then
 * calls refresh.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Acts as the item listener of all fifteen radios and the document listener of all six fields;
 * refresh decides when those registrations are live.
 */
public class BufferSizeLimitPanel extends SettingsPanel implements ItemListener, DocumentListener
{
	/**
	 * When true, the constructor prints entry and exit lines to standard output; nothing else in
	 * this class reads it.
	 */
	private static boolean debug = false;
  /**
   * Holds the current limit in its name string; the handlers read and write it through getName and
   * setName, and refresh parses getDescription when the name does not parse.
   */
  private Segment p_Settings;
  private StatusReceiver p_Listener;

  /**
   * Kind 2 uses the size field, kind 3 the buffer field, kind 4 the two min fields and kind 5 the
   * two max fields; in each pair the size field holds limitAmount and the count field holds
   * limitBytes.
   */
  private JTextField p_SizeField = new JTextField();
  private JTextField p_BufferField = new JTextField();
  private JTextField p_MinSizeField = new JTextField();
  private JTextField p_MaxSizeField = new JTextField();
  private JTextField p_MinCountField = new JTextField();
  private JTextField p_MaxCountField = new JTextField();

  private JLabel p_SizeLabel;
  private JLabel p_BufferLabel;
  private JLabel p_MinSizeLabel;
  private JLabel p_MinCountLabel;
  private JLabel p_MaxSizeLabel;
  private JLabel p_MaxCountLabel;

  /**
   * The first nine radios form the size group, eight presets plus Unlimited; refresh enables the
   * buffer controls below only while Unlimited is selected.
   */
  private JRadioButton p_Radio26K = new JRadioButton();
  private JRadioButton p_Radio50K = new JRadioButton();
  private JRadioButton p_Radio115K = new JRadioButton();
  private JRadioButton p_Radio300K = new JRadioButton();
  private JRadioButton p_Radio400K = new JRadioButton();
  private JRadioButton p_Radio600K = new JRadioButton();
  private JRadioButton p_Radio700K = new JRadioButton();
  private JRadioButton p_Radio800K = new JRadioButton();
  private JRadioButton p_UnlimitedRadio = new JRadioButton();
  /**
   * These six form the buffer group; refresh maps them in order to constraint kinds 0 to 5.
   */
  private JRadioButton p_MinBufferRadio = new JRadioButton();
  private JRadioButton p_MaxBufferRadio = new JRadioButton();
  private JRadioButton p_TimeRadio = new JRadioButton();
  private JRadioButton p_Size500KRadio = new JRadioButton();
  private JRadioButton p_MinBuffer500Radio = new JRadioButton();
  private JRadioButton p_MaxBuffer500Radio = new JRadioButton();

  /**
   * Every text is looked up by a short key, and a missing key makes getString throw
   * MissingResourceException, which aborts the constructor.
   */
  private ResourceBundle resources = ResourceBundle.getBundle("util.gui.resources.SettingsMvrBufferSizeLimitRes", Locale.getDefault());

  /**
   * Initializing constructor for the interface.
   *
   * @param settings The specific object that is being modified.
   * @param listener The caller who gets status messages as the user interacts.
   */
  public BufferSizeLimitPanel(Segment settings, StatusReceiver listener)
  {
    if(debug == true)
      System.out.println("SettingsMvrBufferSizeLimit constructor - entered");

    p_Settings = settings;
    p_Listener = listener;

    setLayout(new BorderLayout());
    JPanel rootPanel = new JPanel();
    add(rootPanel, BorderLayout.CENTER);

    // The three size labels share one key and the three count labels share another.
    p_Radio26K.setText(resources.getString("l"));
    p_Radio50K.setText(resources.getString("m"));
    p_Radio115K.setText(resources.getString("n"));
    p_Radio300K.setText(resources.getString("o"));
    p_Radio400K.setText(resources.getString("p"));
    p_Radio600K.setText(resources.getString("q"));
    p_Radio700K.setText(resources.getString("r"));
    p_Radio800K.setText(resources.getString("s"));
    p_UnlimitedRadio.setText(resources.getString("d"));
    p_MinBufferRadio.setText(resources.getString("f"));
    p_MaxBufferRadio.setText(resources.getString("g"));
    p_TimeRadio.setText(resources.getString("h"));
    p_Size500KRadio.setText(resources.getString("i"));
    p_MinBuffer500Radio.setText(resources.getString("j"));
    p_MaxBuffer500Radio.setText(resources.getString("k"));

    p_SizeLabel = new JLabel(resources.getString("c"));
    p_BufferLabel = new JLabel(resources.getString("e"));
    p_MinSizeLabel = new JLabel(resources.getString("c"));
    p_MinCountLabel = new JLabel(resources.getString("e"));
    p_MaxSizeLabel = new JLabel(resources.getString("c"));
    p_MaxCountLabel = new JLabel(resources.getString("e"));

    // Put each set of flipping buttons in its own button group for mutex logic.
    ButtonGroup sizeRadioGroup = new ButtonGroup();
    sizeRadioGroup.add(p_Radio26K);
    sizeRadioGroup.add(p_Radio50K);
    sizeRadioGroup.add(p_Radio115K);
    sizeRadioGroup.add(p_Radio300K);
    sizeRadioGroup.add(p_Radio400K);
    sizeRadioGroup.add(p_Radio600K);
    sizeRadioGroup.add(p_Radio700K);
    sizeRadioGroup.add(p_Radio800K);
    sizeRadioGroup.add(p_UnlimitedRadio);
    // A separate group, so choosing a buffer kind leaves the size selection alone; refresh relies
    // on Unlimited staying selected in that case.
    ButtonGroup bufferRadioGroup = new ButtonGroup();
    bufferRadioGroup.add(p_MinBufferRadio);
    bufferRadioGroup.add(p_MaxBufferRadio);
    bufferRadioGroup.add(p_TimeRadio);
    bufferRadioGroup.add(p_Size500KRadio);
    bufferRadioGroup.add(p_MinBuffer500Radio);
    bufferRadioGroup.add(p_MaxBuffer500Radio);

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    rootPanel.setLayout(gbl);
    // gbc is one constraints object changed between add calls, and GridBagLayout copies it for
    // each component, so each row has to reset every property an earlier row changed.
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The headers span six columns, more than the five (0 to 4) used below, so they sit centred
    // over the whole grid.
    gbc.gridwidth = 6;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(2, 2, 2, 2);

    rootPanel.add(new JLabel(resources.getString("a")), gbc);

    gbc.gridy++;
    gbc.insets = new Insets(2, 2, 10, 2);
    rootPanel.add(new JLabel(resources.getString("b")), gbc);

    gbc.anchor = GridBagConstraints.WEST;
    // Size radios are indented 10 pixels and stacked one per row in column 0.
    gbc.insets = new Insets(0, 10, 0, 2);
    gbc.gridwidth = 1;
    gbc.gridy++;
    rootPanel.add(p_Radio26K, gbc);
    gbc.gridy++;
    rootPanel.add(p_Radio50K, gbc);
    gbc.gridy++;
    rootPanel.add(p_Radio115K, gbc);
    gbc.gridy++;
    rootPanel.add(p_Radio300K, gbc);
    gbc.gridy++;
    rootPanel.add(p_Radio400K, gbc);
    gbc.gridy++;
    rootPanel.add(p_Radio600K, gbc);
    gbc.gridy++;
    rootPanel.add(p_Radio700K, gbc);
    gbc.gridy++;
    rootPanel.add(p_Radio800K, gbc);
    gbc.gridy++;
    rootPanel.add(p_UnlimitedRadio, gbc);

    // NOTE: gbc uses .gridx & .gridy to decide where to place the components.
    // .gridwidth & .gridheight are how many cells to allocate per component.
    Insets cins = new Insets(0, 30, 0, 2);
    Insets tins = new Insets(0, 2, 0, 2);
    // cins indents the buffer radios 30 pixels so they nest under the size list; tins is the
    // tighter inset for the fields and labels beside them.
    gbc.insets = cins;
    gbc.gridy++;
    rootPanel.add(p_MinBufferRadio, gbc);
    gbc.gridy++;
    rootPanel.add(p_MaxBufferRadio, gbc);

    gbc.gridy++;
    gbc.insets = cins;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_TimeRadio, gbc);
    gbc.insets = tins;
    // Single-field row: the field spans columns 1 to 3 and takes all spare width, and its label
    // sits in column 4.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridwidth = 3;
    gbc.weightx = 1.0;
    rootPanel.add(p_SizeField, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 4;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_SizeLabel, gbc);

    gbc.gridy++;
    gbc.insets = cins;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_Size500KRadio, gbc);
    gbc.insets = tins;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridwidth = 3;
    gbc.weightx = 1.0;
    rootPanel.add(p_BufferField, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 4;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_BufferLabel, gbc);

    gbc.gridy++;
    gbc.insets = cins;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_MinBuffer500Radio, gbc);
    gbc.insets = tins;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridwidth = 1;
    // Two-field row: the size field is in column 1 with its label in 2, and the count field is in
    // 3 with its label in 4; weightx 0.5 on both fields splits spare width evenly.
    gbc.weightx = 0.5;
    rootPanel.add(p_MinSizeField, gbc);
    gbc.gridx = 3;
    rootPanel.add(p_MinCountField, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 2;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_MinSizeLabel, gbc);
    gbc.gridx = 4;
    rootPanel.add(p_MinCountLabel, gbc);

    gbc.gridy++;
    gbc.insets = cins;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_MaxBuffer500Radio, gbc);
    gbc.insets = tins;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.5;
    rootPanel.add(p_MaxSizeField, gbc);
    gbc.gridx = 3;
    rootPanel.add(p_MaxCountField, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 2;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    rootPanel.add(p_MaxSizeLabel, gbc);
    gbc.gridx = 4;
    rootPanel.add(p_MaxCountLabel, gbc);

    // Refresh the data on-screen so it reflects the settings.
    refresh();

    if(debug == true)
      System.out.println("SettingsMvrBufferSizeLimit constructor - exiting");
  }

  /**
   * This method records changes made to the one field that cares.
   *
   * @param e The DocumentEvent indicating which field has changed.
   */
  private void onDocumentChanged(DocumentEvent e)
  {
	// Runs for every insert or remove in any of the six fields, but a value is stored only when
	// the event's document belongs to a field of the current kind.
	int newValue = -1;
	long lvalue = -1;
	double dvalue = -1;
	int value = -1;

    Document doc = e.getDocument();

    try 
    {
      // Reads the whole field text, not just the change, so every keystroke re-parses the full
      // number.
      String sValue = doc.getText(0, doc.getLength());

      if (sValue.length() == 0)
      {
        // An empty field counts as zero.
        lvalue = 0;
        dvalue = 0;
      }
      else
      {
        // Parsing as a double accepts forms such as 12.7 or 1e3, and bad text throws into the
        // catch, which drops the edit and leaves the name unchanged; for 12.7, dvalue is 12.7 and
        // lvalue is 12.
        dvalue = Double.valueOf(sValue).doubleValue();
        lvalue = (long)dvalue;
      }
    } 
    catch (Exception ex) 
    {
      return;
    }

    // Accept the new value if it is a number >= 0 within the int range.
	if(!(dvalue >= 0) || lvalue > Integer.MAX_VALUE)
      return;

	// Cannot overflow after the check above; the fraction was already dropped when lvalue was
	// cast.
	value = (int)lvalue;

    newValue = value;

    // Find the correct field that this document is assigned to.
    // The constraint type decides which fields carry the time and size values.
	BufferConstraints c = new BufferConstraints();
	// The stored name is parsed again on every edit instead of being cached, so the name remains
	// the only copy of the limit.
	c.parse(p_Settings.getName());
	switch(c.limitKind)
	{
		// Kind 2 stores the unrounded double as limitAmount, so 12.7 stays 12.7.
		case 2:
		    if (p_SizeField.getDocument() == doc)
			{
			  double value1 = dvalue;
			  // setName is skipped when the value has not changed.
			  if(c.limitAmount != value1)
			  {
			    c.setLimitAmount(value1);
  			    p_Settings.setName(c.toString());
			  }
			}
			break;

		case 3:
		    // Kind 3 stores the truncated int as limitBytes, so typing 12.7 stores 12.
		    if (p_BufferField.getDocument() == doc)
			{
			  if(c.limitBytes != newValue)
			  {
			    c.setLimitBytes(newValue);
  			    p_Settings.setName(c.toString());
			  }
			}
			break;

		case 4:
		    // Kind 4 tests both fields separately; only the field whose document fired the event
		    // changes its own value.
		    if (p_MinSizeField.getDocument() == doc)
			{
			  double value1 = dvalue;
			  if(c.limitAmount != value1)
			  {
			    c.setLimitAmount(value1);
  			    p_Settings.setName(c.toString());
			  }
			}
		    if (p_MinCountField.getDocument() == doc)
			{
			  if(c.limitBytes != newValue)
			  {
			    c.setLimitBytes(newValue);
  			    p_Settings.setName(c.toString());
			  }
			}
			break;

		case 5:
		    // Kind 5 works like kind 4, using the max fields.
		    if (p_MaxSizeField.getDocument() == doc)
			{
			  double value1 = dvalue;
			  if(c.limitAmount != value1)
			  {
			    c.setLimitAmount(value1);
  			    p_Settings.setName(c.toString());
			  }
			}
		    if (p_MaxCountField.getDocument() == doc)
			{
			  if(c.limitBytes != newValue)
			  {
			    c.setLimitBytes(newValue);
  			    p_Settings.setName(c.toString());
			  }
			}
			break;

		// Kinds 0 and 1 and any unknown kind have no fields, so edits are ignored.
		default:
			break;
	}
  }

  /**
   * Not used.
   *
   * @param e Not used.
   */
  public void changedUpdate(DocumentEvent e)
  {
  }

  /**
   * Refresh the text components with the latest settings data
   */
  public void refresh()
  {
    // Listeners are removed first because setSelected and the document edits below would otherwise
    // fire itemStateChanged or onDocumentChanged, rewriting the name or re-entering refresh while
    // it is being read.
    p_Radio26K.removeItemListener(this);
    p_Radio50K.removeItemListener(this);
    p_Radio115K.removeItemListener(this);
    p_Radio300K.removeItemListener(this);
    p_Radio400K.removeItemListener(this);
    p_Radio600K.removeItemListener(this);
    p_Radio700K.removeItemListener(this);
    p_Radio800K.removeItemListener(this);
    p_UnlimitedRadio.removeItemListener(this);
    p_MinBufferRadio.removeItemListener(this);
    p_MaxBufferRadio.removeItemListener(this);
    p_TimeRadio.removeItemListener(this);
    p_Size500KRadio.removeItemListener(this);
    p_MinBuffer500Radio.removeItemListener(this);
    p_MaxBuffer500Radio.removeItemListener(this);

    p_SizeField.getDocument().removeDocumentListener(this);
    p_BufferField.getDocument().removeDocumentListener(this);
    p_MinSizeField.getDocument().removeDocumentListener(this);
    p_MaxSizeField.getDocument().removeDocumentListener(this);
    p_MinCountField.getDocument().removeDocumentListener(this);
    p_MaxCountField.getDocument().removeDocumentListener(this);

    String name = p_Settings.getName();

	BufferConstraints c = new BufferConstraints();
	// If the name does not parse, the description is parsed into the same object; the name itself
	// is not rewritten here.
	if(c.parse(name) == false)
	{
		// Its not in our format.  translate it.
    	c.parse(p_Settings.getDescription());
	}

    // Set up enables to match what is logical.
    boolean enables = false;
    // jc1 receives limitAmount and jc2 receives limitBytes; each stays null when the kind has no
    // such field.
    JTextComponent jc1 = null;
    JTextComponent jc2 = null;

	// If Unlimited is already selected, the name is not compared with the presets, so picking a
	// buffer kind keeps Unlimited on and the buffer controls enabled.
	if (p_UnlimitedRadio.isSelected())
	    enables = true;
	else if ("size 26K".equals(name))
	    p_Radio26K.setSelected(true);
	else if ("size 50K".equals(name))
	    p_Radio50K.setSelected(true);
	else if ("size 115K".equals(name))
	    p_Radio115K.setSelected(true);
	else if ("min 5.0 300K".equals(name))
	    p_Radio300K.setSelected(true);
	else if ("min 5.0 400K".equals(name))
	    p_Radio400K.setSelected(true);
	else if ("min 5.0 600K".equals(name))
	    p_Radio600K.setSelected(true);
	else if ("min 5.0 700K".equals(name))
	    p_Radio700K.setSelected(true);
	else if ("min 5.0 800K".equals(name))
	    p_Radio800K.setSelected(true);
	else
	{
	    // Any name that is not one of the eight preset strings, such as "time 5.0", selects
	    // Unlimited and enables the buffer controls.
	    p_UnlimitedRadio.setSelected(true);
	    enables = true;
	}

	// The buffer radio for the parsed kind is selected even while a preset is active; it is then
	// shown but disabled.
	int condType = c.limitKind;
	switch(condType)
	{
		case 0:
		    p_MinBufferRadio.setSelected(true);
			break;

		case 1:
		    p_MaxBufferRadio.setSelected(true);
			break;

		case 2:
		    p_TimeRadio.setSelected(true);
			jc1 = p_SizeField;
			break;
	
		case 3:
		    p_Size500KRadio.setSelected(true);
			jc2 = p_BufferField;
			break;
	
		case 4:
		    p_MinBuffer500Radio.setSelected(true);
			jc1 = p_MinSizeField;
		    jc2 = p_MinCountField;
			break;
	
		case 5:
		    p_MaxBuffer500Radio.setSelected(true);
			jc1 = p_MaxSizeField;
		    jc2 = p_MaxCountField;
			break;
	
		default:
			break;
	}
	// A field is rewritten only when its text differs from the stored value, so a field that
	// already matches is left untouched.
	if(jc1 != null)
	{
	    try 
	    {
	      Document doc = jc1.getDocument();
	      int len = doc.getLength();
		  String sValue = String.valueOf(c.limitAmount);
		  if(!sValue.equals(doc.getText(0, len)))
		  {
			  doc.remove(0, len);
	          doc.insertString(0, sValue, null);
		  }
	    } catch (BadLocationException ex) {} 
	}
	if(jc2 != null)
	{
	    try 
	    {
	      Document doc = jc2.getDocument();
	      int len = doc.getLength();
		  String sValue = String.valueOf(c.limitBytes);
		  if(!sValue.equals(doc.getText(0, len)))
		  {
			  doc.remove(0, len);
	          doc.insertString(0, sValue, null);
		  }
	    } catch (BadLocationException ex) {} 
	}

	// Clear the fields that do not belong to the current constraint type.
	if(condType != 2)
	{
	    try 
	    {
	      Document doc = p_SizeField.getDocument();
	      int len = doc.getLength();
	      if (len != 0) 
		  {
	        doc.remove(0, len);
		  }
	    } catch (BadLocationException ex) {}
	}
	if(condType != 3)
	{
	    try 
	    {
	      Document doc = p_BufferField.getDocument();
	      int len = doc.getLength();
	      if (len != 0) 
		  {
	        doc.remove(0, len);
		  }
	    } catch (BadLocationException ex) {}
	}
	// Kinds 4 and 5 each own two fields, so both fields of the pair are cleared together.
	if(condType != 4)
	{
	    try 
	    {
	      Document doc = p_MinSizeField.getDocument();
	      int len = doc.getLength();
	      if (len != 0) 
		  {
	        doc.remove(0, len);
		  }
	    } catch (BadLocationException ex) {}
	    try 
	    {
	      Document doc = p_MinCountField.getDocument();
	      int len = doc.getLength();
	      if (len != 0) 
		  {
	        doc.remove(0, len);
		  }
	    } catch (BadLocationException ex) {}
	}
	if(condType != 5)
	{
	    try 
	    {
	      Document doc = p_MaxSizeField.getDocument();
	      int len = doc.getLength();
	      if (len != 0) 
		  {
	        doc.remove(0, len);
		  }
	    } catch (BadLocationException ex) {}
	    try 
	    {
	      Document doc = p_MaxCountField.getDocument();
	      int len = doc.getLength();
	      if (len != 0) 
		  {
	        doc.remove(0, len);
		  }
	    } catch (BadLocationException ex) {}
	}

    // With a preset active, enables is false and every buffer radio, field and label is disabled.
    // Otherwise only the current kind's controls are enabled; for example, Unlimited with kind 4
    // enables all six buffer radios plus the min size and min count fields and labels.
    p_MinBufferRadio.setEnabled(enables);
    p_MaxBufferRadio.setEnabled(enables);
    p_TimeRadio.setEnabled(enables);
    p_Size500KRadio.setEnabled(enables);
    p_MinBuffer500Radio.setEnabled(enables);
    p_MaxBuffer500Radio.setEnabled(enables);

    p_SizeField.setEnabled(enables && (condType == 2));
    p_BufferField.setEnabled(enables && (condType == 3));
    p_MinSizeField.setEnabled(enables && (condType == 4));
    p_MinCountField.setEnabled(enables && (condType == 4));
    p_MaxSizeField.setEnabled(enables && (condType == 5));
    p_MaxCountField.setEnabled(enables && (condType == 5));

    p_SizeLabel.setEnabled(enables && (condType == 2));
    p_BufferLabel.setEnabled(enables && (condType == 3));
    p_MinSizeLabel.setEnabled(enables && (condType == 4));
    p_MinCountLabel.setEnabled(enables && (condType == 4));
    p_MaxSizeLabel.setEnabled(enables && (condType == 5));
    p_MaxCountLabel.setEnabled(enables && (condType == 5));

    // Item listeners are always reattached so the user can leave a preset; document listeners are
    // reattached only when enables is true, because the fields are disabled otherwise.
    p_Radio26K.addItemListener(this);
    p_Radio50K.addItemListener(this);
    p_Radio115K.addItemListener(this);
    p_Radio300K.addItemListener(this);
    p_Radio400K.addItemListener(this);
    p_Radio600K.addItemListener(this);
    p_Radio700K.addItemListener(this);
    p_Radio800K.addItemListener(this);
    p_UnlimitedRadio.addItemListener(this);
    p_MinBufferRadio.addItemListener(this);
    p_MaxBufferRadio.addItemListener(this);
    p_TimeRadio.addItemListener(this);
    p_Size500KRadio.addItemListener(this);
    p_MinBuffer500Radio.addItemListener(this);
    p_MaxBuffer500Radio.addItemListener(this);

    if (enables)
      p_SizeField.getDocument().addDocumentListener(this);
    if (enables)
      p_BufferField.getDocument().addDocumentListener(this);
    if (enables)
      p_MinSizeField.getDocument().addDocumentListener(this);
    if (enables)
      p_MaxSizeField.getDocument().addDocumentListener(this);
    if (enables)
      p_MinCountField.getDocument().addDocumentListener(this);
    if (enables)
      p_MaxCountField.getDocument().addDocumentListener(this);
  }

  /**
   *  Copies the description into the name and refreshes the display.
   */
  public void apply()
  {
    // The limit is restored from the description and written into the name.
    p_Settings.setName(p_Settings.getDescription());
    ((DefaultButtonModel)p_UnlimitedRadio.getModel()).getGroup().clearSelection();
    
    // Clearing the size group first deselects Unlimited, so refresh matches the restored name
    // against the presets instead of keeping Unlimited; itemStateChanged ignores the deselect
    // events this fires.
    refresh();
  }

  /**
   * This method records changes made to the one field that cares.
   *
   * @param e The DocumentEvent indicating which field has changed.
   */
  public void insertUpdate(DocumentEvent e)
  {
	// Inserts and removals share one handler because it re-reads the whole text each time.
	onDocumentChanged(e);
  }

  /**
   * Stores the preset belonging to the selected radio button and refreshes
   * the display.
   *
   * @param e The ItemEvent object (which contains data about the cause).
   */
  public void itemStateChanged(ItemEvent e)
  {
    // Switching within a group fires DESELECTED on the old button and SELECTED on the new one;
    // only SELECTED is handled, so each click runs one branch.
    if(e.getStateChange() != ItemEvent.SELECTED)
      return;

    Object src = e.getSource();
    // Each preset writes a fixed string that refresh later matches exactly to select the same
    // radio again.
    if (src == p_Radio26K)
    {
		p_Settings.setName("size 26K");
		refresh();
        return;
	}
    if (src == p_Radio50K)
	{
		p_Settings.setName("size 50K");
		refresh();
        return;
	}
    if (src == p_Radio115K)
	{
		p_Settings.setName("size 115K");
		refresh();
        return;
	}
    if (src == p_Radio300K)
	{
		p_Settings.setName("min 5.0 300K");
		refresh();
        return;
	}
    if (src == p_Radio400K)
	{
		p_Settings.setName("min 5.0 400K");
		refresh();
        return;
	}
    if(src == p_Radio600K)
	{
		p_Settings.setName("min 5.0 600K");
		refresh();
        return;
	}
    if(src == p_Radio700K)
	{
		p_Settings.setName("min 5.0 700K");
		refresh();
        return;
	}
    if (src == p_Radio800K)
	{
		p_Settings.setName("min 5.0 800K");
		refresh();
        return;
	}

    // Buffer-kind names match no preset, so refresh keeps Unlimited selected and the controls
    // enabled, and the parsed kind then chooses which fields are filled.
    if (src == p_MinBufferRadio)
	{
		p_Settings.setName("minBuffer");
		refresh();
        return;
	}
    if (src == p_MaxBufferRadio)
	{
		p_Settings.setName("maxBuffer");
		refresh();
        return;
	}

    if (src == p_TimeRadio)
	{
		p_Settings.setName("time 5.0");
		refresh();
        return;
	}
    if (src == p_Size500KRadio)
	{
		p_Settings.setName("size 500K");
		refresh();
        return;
	}

    if (src == p_MinBuffer500Radio)
	{
		p_Settings.setName("min 5.0 500K");
		refresh();
        return;
	}
    if (src == p_MaxBuffer500Radio)
	{
		p_Settings.setName("max 5.0 500K");
		refresh();
        return;
	}

    // Reached by the Unlimited radio: the name is left as it is, and refresh enables the buffer
    // controls because Unlimited is now selected.
    refresh();
  }

  /**
   * This method records changes made to the one field that cares.
   *
   * @param e The DocumentEvent indicating which field has changed.
   */
  public void removeUpdate(DocumentEvent e)
  {
	// Deleting all the text stores 0, since onDocumentChanged counts an empty field as zero.
	onDocumentChanged(e);
  }
}


// end of file
