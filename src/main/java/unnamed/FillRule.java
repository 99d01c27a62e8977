package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the start and end fill modes parsed from a rule string of the form
 * "start modes;end modes", where each part is a comma-separated list.
 * Mode codes: 0 normal, 1 linear, 2 hold, 3 stop, 4 repeat, 5 inherit, 6 default.
 */
public class FillRule {

    /** Default is 'normal' */
    public int[] startModes = new int[1];
    /** Default is 'normal' */
    public int[] endModes = new int[1];

    /** Constructs a new object with 'normal' start and end modes */
    public FillRule() {
    }

    /** Constructs a new object from the given fill rule string.
     * @param list Start and end modes separated by ';', each a comma-separated list
     */
    public FillRule(String list) {
        parse(list);
    }
    
    /** Constructs a new object with the given start and end modes.
     * @param startModes List of start mode values
     * @param endModes List of end mode values
     */
    public FillRule(int[] startModes, int[] endModes) {
        this.startModes = startModes;
        this.endModes = endModes;
    }

    /** Returns the end modes as space-separated numeric codes
     * (stop is 0, linear is 1), or "0" if any end mode is neither.
     * @return A string describing the end fill rule
     */
    public String endValues() {

        String value = "";

        for (int index = 0; index < endModes.length; index++) {
            if (endModes[index] == 3) {
                value = value.concat((new Integer(0)).toString()).concat(" ");
            }
            else if (endModes[index] == 1) { 
                value = value.concat((new Integer(1)).toString()).concat(" ");
            }
            else
                return (new Integer(0)).toString();
        }
        return value.trim();
    }

    /** Returns the start modes as space-separated numeric codes
     * (hold is 0, linear is 1, repeat is 2), or "0" if any start mode is none of these.
     * @return A string describing the start fill rule
     */
    public String startValues() {

        String value = "";

        for (int index = 0; index < startModes.length; index++) {
            if (startModes[index] == 2) {
                value = value.concat((new Integer(0)).toString()).concat(" ");
            } 
            else if (startModes[index] == 1) {
                value = value.concat((new Integer(1)).toString()).concat(" ");
            }
            else if (startModes[index] == 4) {
                value = value.concat((new Integer(2)).toString()).concat(" ");
            } 
            else
                return (new Integer(0)).toString();
        }
        return value.trim();
    }
 
    /** Returns true if the first start mode or the first end mode is not 'normal'
     * @return boolean value
     */
    public boolean hasNonNormal() {
        return (startModes[0] != 0 | endModes[0] != 0);
    }
 
    /** Returns true if and only if this object represents a 'normal' 
     *  end fill rule
     * @return boolean value
     */
    public boolean isEndNormal() {
        return (endModes[0] == 0);
    }

    /** Returns true if and only if this object represents a 'normal' 
     * start fill rule
     * @return boolean value
     */
    public boolean isStartNormal() {
        return (startModes[0] == 0);
    }

    /** Parse the given fill rule into start and end properties.
     * @param list Start and end modes separated by ';', or "default"
     * @return true if-and-only-if the syntax of the value list was valid
     */
    private boolean parse(String list) {

        if (list == null) return false;

        String tail = list.trim();
        StringTokenizer tokens = new StringTokenizer(tail,";");

        if (tokens.countTokens() == 1) {
            if (tail.equals("default")) {
                startModes = new int[1];
                startModes[0] = 6;
                endModes = new int[1];
                endModes[0] = 6;
            }
            else
                return false;        
        }
        else if (tokens.countTokens() == 2) {
            startModes = parseModes(tokens.nextToken().trim(), true);
            endModes = parseModes(tokens.nextToken().trim(), false);
        }
        else
            return false;

        return true;
    }

    private int[] parseModes(String rules, boolean start) {
        
        int[] ret = null;
        StringTokenizer tokens = new StringTokenizer(rules,",");

        if (tokens.countTokens() >= 1) {
            Vector tmp = new Vector();
            // countTokens() shrinks as tokens are consumed, so take it once
            int count = tokens.countTokens();
            for (int i = 0; i < count; i++) {
                String fill = tokens.nextToken().trim();
                if (fill.equals("hold")) {
                    if (start)
                        tmp.add(new Integer(2));
                }
                else if (fill.equals("linear")) {
                    tmp.add(new Integer(1));
                }
                else if (fill.equals("repeat")) {
                    if (start)
                        tmp.add(new Integer(4));
                }
                else if (fill.equals("stop")) {
                    if (!start)
                        tmp.add(new Integer(3));
                }
                else if (i==0) {
                    if (fill.equals("normal")) {
                        ret = new int[1]; ret[0] = 0; return ret;
                    }
                    else if (fill.equals("inherit")) {
                        ret = new int[1]; ret[0] = 5; return ret;
                    }
                    else if (fill.equals("default")) {
                        ret = new int[1]; ret[0] = 6; return ret;
                    }
                }
            }
            if (tmp.size() > 0) {
                ret = new int[tmp.size()];
                for (int i = 0; i < tmp.size(); i++) {
                    ret[i] = ((Integer)tmp.get(i)).intValue();
                }
            }
            else {
                ret = new int[1];
                ret[0] = 0;
            }
        }
        else {
            ret = new int[1];
            ret[0] = 0;
        }
        return ret;
   }

   public String toString() {
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < startModes.length; i++) {
         if (i > 0) text.append(',');
         switch (startModes[i]) {
             case 2:
               text.append("hold");
               break;
             case 0:
               text.append("normal");
               break;
             case 4:
               text.append("repeat");
               break;
             case 5:
               text.append("inherit");
               break;
             case 3:
               text.append("stop");
               break;
             case 1:
               text.append("linear");
               break;
             case 6:
               text.append("default");
               break;
             default:
               text.append("invalid");
         }
      }
      text.append(';');     
      for (int i = 0; i < endModes.length; i++) {
         if (i > 0) text.append(',');
         switch (endModes[i]) {
             case 2:
               text.append("hold");
               break;
             case 0:
               text.append("normal");
               break;
             case 4:
               text.append("repeat");
               break;
             case 5:
               text.append("inherit");
               break;
             case 3:
               text.append("stop");
               break;
             case 1:
               text.append("linear");
               break;
             case 6:
               text.append("default");
               break;
             default:
               text.append("invalid");
         }
      }
      return text.toString();
   }
}
