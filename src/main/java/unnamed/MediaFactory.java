package unnamed;

public class MediaFactory
{
    public static PlayerControl createDefault()
    {
        // creates a new player on each call
        return new StreamPlayer();
    }
}
