/*
 * Hint track settings: format and packet size, each with a getter, a default getter and a setter.
 */
package unnamed;

public interface HintSettings extends Node {

    int getHintFormat();

    int getDefaultHintFormat();

    int getHintPacketSize();

    int getDefaultHintPacketSize();


    void setHintFormat(int hintFormat);

    void setHintPacketSize(int hintPacketSize);

    
}
