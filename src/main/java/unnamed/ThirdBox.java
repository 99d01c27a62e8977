package unnamed;

// The 'uuid' box "AssemblyToolInfo" of the user data; its payload is kept as bytes.
public class ThirdBox extends UnknownBox
{
}
