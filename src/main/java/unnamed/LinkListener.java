package unnamed;

public interface LinkListener {
    /** Forces an URL to be loaded */
    public void onLink(ResourceField link);
}
