/*
 * Edits a two-column table of attribute names and true/false values, and keeps OptionsModel's
 * state-switch map in step with it. The constructor and loadTableFromSettings parse the model's
 * default string of whitespace-separated name/value tokens into rows. saveToSettings reads the
 * rows back, drops any name that validateName rejects, converts the values to Boolean and passes
 * the resulting Hashtable to setStateSwitchValues. Button and combo events arrive through
 * actionPerformed and cell edits through tableChanged, and each path ends by rewriting the stored
 * map. The model's data vector is read directly, with the name at index 0 and the value at index 1
 * of each row.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class CustomTestPanel extends SettingsPanel
			           implements ActionListener, TableModelListener {

  private boolean debug = false;
  public OptionsModel settings;
  /**
   * Name-to-Boolean map last handed to settings; saveToSettings and the delete branch replace it,
   * while the combo branch adds to it in place.
   */
  public Hashtable  attributeValues = new Hashtable(89);

  public DefaultTableModel          tableModel = null;
  public JButton                    setButton = new JButton("Set");
  public JButton                    addButton = new JButton("Add");
  public JButton                    deleteButton = new JButton("Del");
  public JButton                    deleteAllButton = new JButton("Delete All");
  public JComboBox                  valueComboBox = new JComboBox();
  public JTextField                 valueField = new JTextField();
  public JTable                     table = null;
  /**
   * Name list from the latest saveToSettings, after invalid rows were removed.
   */
  public Vector names = new Vector();
  /**
   * Parallel to names; entries that read true or false, in any case, hold Boolean objects.
   */
  public Vector values = new Vector();

  /**
   * Suffix for the next row the Add button creates; renameNewEntries sets it and clearAll resets
   * it to 0.
   */
  public int clickCounter = 0;

  public String attributeHeader = "Attribute";
  public String valueHeader = "Value";

  private ResourceBundle resources =
    ResourceBundle.getBundle("util.gui.resources.SettingsXmtoCustomTestRes", Locale.getDefault());


  public CustomTestPanel(OptionsModel dm, StatusReceiver ownerFrame) {
    if(debug) System.out.println("SettingsXmtoCustomTest.Help constructor -  entered");
    settings = dm;

    // Splits the default string on whitespace, so "a/true b/false" gives the tokens "a/true" and
    // "b/false".
    StringTokenizer tk = new StringTokenizer(settings.getDefaultStateSwitchValues().trim());
    StringTokenizer tokenizer = null;

    Object key =  null;
    String name = "";
    String value = "";
    String removeName = "";
    String removeValue = "";
    String str = "";
    Vector attributeName = new Vector();
    Vector attributeValue = new Vector();

    while(tk.hasMoreTokens()) {
      str = tk.nextToken();  // current attribute and value in the form
              // <ns:att1/val1 ns:att2/val2
              // holds the next ns:att/val pair as a string

      tokenizer = new StringTokenizer(str, "/");
			  // splits string by the delimiter

      while(tokenizer.hasMoreTokens()) {
        // Tokens are read in pairs, so each whitespace token must split on "/" into an even number
        // of parts; a lone "a" makes the second nextToken throw NoSuchElementException.
        attributeName.add(tokenizer.nextToken());  // removes token from the string as it gets next token
      	attributeValue.add(tokenizer.nextToken());
      }

    }
    // Renumbers names that start with Click_to_edit and sets clickCounter before the rows are
    // built.
    int counter = renameNewEntries(attributeName);

    Vector columnNames = new Vector();
    columnNames.add(attributeHeader);
    columnNames.add(valueHeader);



    //Create some data
    Vector data = new Vector();
    Vector v = null;
    String vIn = null;
    for (int i = 0; i < attributeName.size(); i++) {
      v = new Vector();

      v.add(attributeName.get(i));
      v.add(attributeValue.get(i));
      data.add(v);
    }

    //Create a model of the data.
    tableModel = new DefaultTableModel(data, columnNames);

    //Create the table
    table = new JTable(tableModel);

    //Create a cell editor to be used for the value column
    String[] values = { "true", "false"};

    // The value column is edited through a combo offering only true and false, and the name column
    // through a plain text field.
    TableColumn col2 = table.getColumnModel().getColumn(1);
    // Choosing a combo item fires actionPerformed, which adds the table's current pairs to
    // attributeValues.
    valueComboBox.addActionListener(this);
    valueComboBox.addItem(values[0]);
    valueComboBox.addItem(values[1]);
    DefaultCellEditor cellEditor = new DefaultCellEditor(valueComboBox);
    col2.setCellEditor(cellEditor);
    DefaultCellEditor valueEditor = new DefaultCellEditor(valueField);
    table.getColumnModel().getColumn(0).setCellEditor(valueEditor);


    //Set some listeners
    setButton.addActionListener(this);
    addButton.addActionListener(this);
    deleteButton.addActionListener(this);
    deleteAllButton.addActionListener(this);
    valueField.addActionListener(this);

    // Cell edits reach tableChanged through this listener.
    tableModel.addTableModelListener(this);

    // Get a layout manager
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(layout);

    // Instantiate and initialize the components.
    JLabel lDefaultValues =
      new JLabel("XMT-O to XMT-A Content Control Selection");
    JLabel lStateSwitchValues =
      new JLabel("Custom Test Attribute Values");

    JScrollPane scrollPane = new JScrollPane(table);
    table.setPreferredScrollableViewportSize(table.getPreferredScrollableViewportSize());

    JPanel p = new JPanel();
    p.setLayout(new FlowLayout());

    // The same constraints object is reused for every component.
    c.insets = new Insets(10, 5, 5, 5);
    // GridBag rows: labels at 0 and 1, the table at 2 and the button strip at 3, all in column 0.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridx = 0;
    c.gridy = 0;

    layout.setConstraints(lDefaultValues, c);
    add(lDefaultValues);

    c.insets = new Insets(10, 5, 5, 5);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridx = 0;
    c.gridy = 1;
    layout.setConstraints(lStateSwitchValues, c);
    add(lStateSwitchValues);

    // weighty 1.0 and fill BOTH make the scroll pane the only part that takes extra height.
    c.insets = new Insets(5, 20, 5, 20);
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    layout.setConstraints(scrollPane, c);
    add(scrollPane);

    c.insets = new Insets(5, 5, 5, 5);
    c.fill = GridBagConstraints.NONE;
    c.gridy = 3;
    c.weightx = 1.0;
    c.weighty = 0.0;
    p.add(addButton);
    p.add(deleteButton);
    p.add(deleteAllButton);
    layout.setConstraints(p, c);
    add(p);

    // refresh reparses the default string and replaces the rows built above, this time without
    // renaming Click_to_edit entries, then saves them.
    settings.modified = true;
    refresh();
  }

	public void actionPerformed(ActionEvent e) {

    // Rebuilds name and value lists from every row; the inner j++ steps over the value, so each
    // row yields one pair.
    if(e.getSource() == valueComboBox) {
      Vector tmp = new Vector();
      Vector names = new Vector();
      Vector values = new Vector();
      tmp = tableModel.getDataVector();
      Vector v = null;
      for(int i = 0; i < tmp.size(); i++) {
        v = (Vector)tmp.get(i);
        for(int j = 0; j < v.size(); j++) {
          names.add(v.get(j));
  j++;
          values.add(v.get(j));
        }
      }

      // Convert the value strings to Booleans and fill the attributeValues hashtable
      String value="";

      // Only "true" and "false", in any case, are converted; any other value stays a String and
      // the Boolean cast below throws ClassCastException.
      for (int i = 0; i < values.size(); i++) {
        value=(String)values.get(i);
        if(value.equalsIgnoreCase("true"))
          values.set(i, true);
        if(value.equalsIgnoreCase("false"))
          values.set(i, false);
      }

      for(int k = 0; k < values.size(); k++) {
        // Puts into the existing map, so keys no longer in the table remain until another branch
        // replaces the map.
        attributeValues.put((String)names.get(k), (Boolean)values.get(k));
      }

      settings.setStateSwitchValues(attributeValues);

    }

		// New names follow clickCounter: with the counter at 0 the row is named Click_to_edit,
		// then Click_to_edit1, Click_to_edit2 and so on, each with the value true.
		if(e.getSource() == addButton){
			Vector name_value = new Vector();
			String name = "Click_to_edit";

			if(clickCounter > 0) {
				name += Integer.toString(clickCounter);
			}

			clickCounter++;
			String value = "true";

			name_value.add(name);
			name_value.add(value);
			tableModel.addRow(name_value);
			// addRow appends, so the new row is the last one and gets selected.
			int row = table.getRowCount();
			table.setRowSelectionInterval(row-1, row-1);
			// The new name passes validateName, since it has only letters, underscores and digits.
			saveToSettings();
		}

		if(e.getSource() == deleteButton) {
			int row = table.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected.
			if(row < 0) {
				return;
			}
			Hashtable deleteAttributeValues = new Hashtable(89);
			String name = "";
			String value = "";
			String str = "";
			StringTokenizer tokenizer = null;
			// Builds a map from the default string rather than from the table; new Boolean gives
			// true only for "true" in any case.
			StringTokenizer tk = new StringTokenizer(settings.getDefaultStateSwitchValues());

      while(tk.hasMoreTokens()) {
        str = tk.nextToken();
        tokenizer = new StringTokenizer(str, "/");
        name = tokenizer.nextToken();
        value = tokenizer.nextToken();
        deleteAttributeValues.put(name, new Boolean(value));
      }

      // The name is read before removeRow, while the row index still refers to it.
      deleteAttributeValues.remove((String)tableModel.getValueAt(row, 0));
      tableModel.removeRow(row);
      attributeValues = deleteAttributeValues;
  		settings.setStateSwitchValues(attributeValues);
      // saveToSettings then replaces attributeValues and the stored map again with one built from
      // the remaining rows.
      saveToSettings();
    }

		if(e.getSource() == deleteAllButton) {
			if(tableModel.getRowCount()==0)
				return;
      Vector columnNames = new Vector();
      Vector v = null;

        // Removes from the last row down so each index stays valid; clickCounter is left as it is.
        for(int i=tableModel.getRowCount(); i>0; i--){
          tableModel.removeRow(i-1);
        }

    		Hashtable currentSettings = new Hashtable(89);
				settings.setStateSwitchValues(currentSettings);
				return;
		}
    return;
  }


  /**
   * names and values must line up with the table rows by index, as saveToSettings builds them.
   * Each rejected name, after its message dialog, is removed from the settings map, both lists and
   * the table row, and i steps back so the element that shifted into i is checked too.
   */
  public void removeInvalidAttributes(Vector names, Vector values) {
		String name = "";
		int result = 9999;
		Hashtable attrValues = null;
		for (int i = 0; i < names.size(); i++) {
			name = (String)names.get(i);
			result = validateName(name);
			if (result != 0) {
				attrValues = settings.getStateSwitchValues();
				attrValues.remove(name);
				names.remove(i);
				values.remove(i);
				settings.setStateSwitchValues(attrValues);
				tableModel.removeRow(i);
				i--;
			}
		}
	}

  public void clearAll() {
    // An empty table returns at once, leaving clickCounter and the stored map unchanged.
    if(tableModel.getRowCount()==0)
      return;
    clickCounter = 0;

    Vector v = new Vector();
    Vector temp = new Vector();

    for(int i=tableModel.getRowCount(); i>0; i--){
      tableModel.removeRow(i-1);
    }

    Hashtable currentSettings = new Hashtable(89);
    settings.setStateSwitchValues(currentSettings);

  }
  /**
   * Asks the user how to resolve duplicate attribute names and stores the result.
   */
  public void resolveDuplicates() {
    // Collects the pairs the same way as actionPerformed, one name and one value per row.
    Vector tableVector = tableModel.getDataVector();

    Vector v = null;
    Vector names = new Vector();
    Vector values = new Vector();


    for(int i = 0; i < tableVector.size(); i++) {
      int counter = 1;
      v = (Vector)tableVector.get(i);

      for(int j = 0; j < v.size(); j++) {
        names.add(v.get(j));
        j++;
        values.add(v.get(j));
      }
    }

		// Without a selected row the method returns before comparing, so nothing is stored.
		int r = table.getSelectedRow();
		if(r < 0) {
			return;
		}

		//Column
		int c = table.getSelectedColumn();
    String value = (String)tableModel.getValueAt(r,0);
		String stroriginal = "1111";
    // Convert the value strings to Booleans
		for (int i = 0; i < values.size(); i++) {
			value=(String)values.get(i);
			if(value.equalsIgnoreCase("true"))
				values.set(i, true);
			if(value.equalsIgnoreCase("false"))
				values.set(i, false);
		}

		String name = "";
		String newName1 = "";
		String newName2 = "";

		for(int k = 0; k < names.size(); k++) {
			name = (String)names.get(k);

			// m starts at k, so the k != m test skips comparing a name with itself.
			for(int m = k; m < names.size(); m++) {
				String toCompare = (String)names.get(m);

				if(name.equals(toCompare) && k!=m) {
					ImageIcon warnIcon = new ImageIcon();
					Object[] options = {"replace", "delete"};
					// "replace" is option 0 and maps to YES_OPTION, removing the earlier entry k.
					// "delete" is option 1 and maps to NO_OPTION, removing the later entry m, with
					// m stepped back to recheck the shifted element. Closing the dialog gives
					// CLOSED_OPTION, which removes neither entry.
					int response = JOptionPane.showOptionDialog(this,
					"There is a duplicate entry of " + toCompare +
					" in the file. Do you want to replace or delete the entry? ",
					"Duplicate Entry",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					warnIcon,
					options,
					options[0]);

					if (response == JOptionPane.YES_OPTION) {
						names.removeElementAt(k);
						values.removeElementAt(k);
						tableModel.removeRow(k);
					}

					if (response == JOptionPane.NO_OPTION) {
						names.removeElementAt(m);
						values.removeElementAt(m);
						tableModel.removeRow(m);
						m--;
					}
				}
				}
		}

    // If duplicates remain, the later put for a name overwrites the earlier one.
    Hashtable attrValues = new Hashtable(89);

    for(int k = 0; k < names.size(); k++) {
      attrValues.put((String)names.get(k), (Boolean)values.get(k));
    }
    settings.setStateSwitchValues(attrValues);
  }

  public void refresh() {
    loadTableFromSettings();
  }

  /**
   * Apply empties the table and stores an empty map via clearAll.
   */
  public void apply() {
   clearAll();
  }

  /**
   * Parses the default string like the constructor, but does not rename Click_to_edit entries.
   */
  public void loadTableFromSettings() {
    StringTokenizer tk = new StringTokenizer(settings.getDefaultStateSwitchValues().trim());
    StringTokenizer tokenizer = null;

    Object key =  null;
    String name = "";
    String value = "";
    String removeName = "";
    String removeValue = "";
    String str = "";
    Vector attributeName = new Vector();
    Vector attributeValue = new Vector();

    while(tk.hasMoreTokens()) {
      str = tk.nextToken();  // current attribute and value in the form
              // <ns:att1/val1 ns:att2/val2
              // holds the next ns:att/val pair as a string

      tokenizer = new StringTokenizer(str, "/");
			  // splits string by the delimiter

      while(tokenizer.hasMoreTokens()) {
        attributeName.add(tokenizer.nextToken());  // removes token from the string as it gets next token
      	attributeValue.add(tokenizer.nextToken());
      }

    }

    Vector columnNames = new Vector();
    columnNames.add(attributeHeader);
    columnNames.add(valueHeader);
    //Create some data
    Vector data = new Vector();
    Vector v = null;
    String vIn = null;
    for (int i = 0; i < attributeName.size(); i++) {
      v = new Vector();

      v.add(attributeName.get(i));
      v.add(attributeValue.get(i));
      data.add(v);
    }

    // getDataVector returns the model's own row vector, so it shrinks as rows are removed and the
    // loop stops once the table is empty.
    Vector tableData = tableModel.getDataVector();
    int index = 0;
    while(!tableData.isEmpty()) {
      tableModel.removeRow(index);
      index = 0;
    }
    for(int i=0; i<data.size(); i++) {
      tableModel.addRow((Vector)data.get(i));
    }
    // Persists the reloaded rows, which also drops any invalid names.
    saveToSettings();
  }

  public void saveToSettings() {
    Hashtable newAttrValues = new Hashtable(89);
    String str = "";

    Vector names = new Vector();
    Vector values = new Vector();
    Vector tableVector = new Vector();
    Vector v = null;
    String name = "";

    tableVector = tableModel.getDataVector();

    for(int i = 0; i < tableVector.size(); i++) {
      v = (Vector)tableVector.get(i);

      for(int j = 0; j < v.size(); j++) {
        names.add(v.get(j));
        j++;
        values.add(v.get(j));
      }

    }

    // Invalid names are dropped first, with one dialog each, and the table loses those rows too.
    removeInvalidAttributes(names, values);

    //Convert the value strings to Booleans
    for (int i = 0; i < values.size(); i++) {
      // Values other than true or false fail the Boolean cast further down.
      str = (String)values.get(i);
      if(str.equalsIgnoreCase("true"))
        values.set(i, true);
      if(str.equalsIgnoreCase("false"))
        values.set(i, false);
    }

    // Keeps the cleaned, converted lists for later reads.
    this.names = names;
    this.values = values;

    for(int k = 0; k < values.size(); k++) {
      newAttrValues.put((String)names.get(k), (Boolean)values.get(k));
    }
    attributeValues = newAttrValues;
    settings.setStateSwitchValues(attributeValues);
  }


  /**
   * For each name starting with Click_to_edit, drops its last character and appends a running
   * counter: ["Click_to_edit1", "x", "Click_to_edit5"] becomes ["Click_to_edit0", "x",
   * "Click_to_edit1"]. The counter then ends one past the number of matches, here 3, and becomes
   * clickCounter. Each name is also printed to standard output.
   */
  public int renameNewEntries(Vector v) {
    int counter = 0;
    String name = "";
    String newName = "";
    String toCompare = "";
    for (int m = 0; m < v.size(); m++) {
      toCompare = (String)v.get(m);

      System.out.println("attrVal is " + toCompare);

    	if(toCompare.startsWith("Click_to_edit")) {
    		name = toCompare.substring(0, toCompare.length()-1);
    		newName = name + Integer.toString(counter);
    		counter++;
    		v.setElementAt(newName, m);
   		}
		}
		counter++;
    clickCounter = counter;
    return counter;
  }


  /**
   * Only UPDATE events, from cell edits, are handled. addRow and removeRow raise INSERT and
   * DELETE, so the removals made inside saveToSettings and resolveDuplicates do not re-enter here.
   */
  public void tableChanged(TableModelEvent evt) {
    if(evt.getType() == TableModelEvent.UPDATE) {
      saveToSettings();
      // Saving first removes invalid names before duplicates are looked for.
      resolveDuplicates();
    }
  }


  /**
   * Returns 0 for a valid name, 1 for an empty or blank one, 2 for one starting with XML in any
   * case, 3 when the first character is not a letter or underscore, and 4 when any character is
   * not a letter, digit, '-', '_' or '.'. Every non-zero result first shows a localized message.
   * For example, "xmlA" gives 2, "9a" gives 3 and "ns:att" gives 4.
   */
  public int validateName(String newName) {

    newName.trim();

    Character tmp = null;

    if(newName.trim().equals("")) {
      JOptionPane.showMessageDialog(this, resources.getString("MsgErrorEmptyString"));
      return 1;
    }

    tmp = new Character(newName.charAt(0));
    // The first character was saved before upper-casing, and the character loop works on the
    // upper-cased copy, so the message shows the offending character in upper case.
    newName = (newName.toUpperCase());
    if(newName.startsWith("XML")) {
       JOptionPane.showMessageDialog(this, resources.getString("MsgErrorNameStartsWithXml"));
       return 2;
    }

    if(Character.isLetter(tmp.charValue()) == false && tmp.charValue() != '_') {
      JOptionPane.showMessageDialog(this, resources.getString("MsgErrorNameStartsWithInvalidCharacter"));
      return 3;
    }

    for(int i=0; i < newName.length(); i++) {
      tmp = new Character(newName.charAt(i));

      if(!Character.isLetter(newName.charAt(i)) &&
        !Character.isDigit(newName.charAt(i)) &&
        newName.charAt(i) != '-' &&
        newName.charAt(i) != '_' &&
        newName.charAt(i) != '.') {

        JOptionPane.showMessageDialog(this,
          resources.getString("MsgErrorNameContainsInvalidCharacter") +
          " '" + newName.charAt(i) + "'");

        return 4;
      }
    }

  	return 0;
  }


}
