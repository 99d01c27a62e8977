package unnamed;

// An 'iodh' box of the user data; its payload is kept as bytes.
public class ElementBox extends UnknownBox
{
}
