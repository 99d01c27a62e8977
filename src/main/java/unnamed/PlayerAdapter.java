package unnamed;

public abstract class PlayerAdapter implements ControlSink 
{
    public  void setFloat ( float value ) { /* nop */ }

    public  void setInt ( int value ) { /* nop */ }

    public  void setFloatValue ( float value ) { /* nop */ }

    public  void setText ( String text ) { /* nop */ }

    public void setFlag(boolean flag) { /* nop */ }

    public  void clear () { /* nop */ }

    public  void setRange ( int first, int second ) { /* nop */ }

    public  void setLong ( long value ) { /* nop */ }

    public  void preferSize ( int width, int height ) { /* nop */ }

    public void setBool(boolean flag) { /* nop */ }

    public void setOption(boolean flag) { /* nop */ }

    public void setName(String name) { /* nop */ }

    public void setActive(boolean flag) { /* nop */ }
}
