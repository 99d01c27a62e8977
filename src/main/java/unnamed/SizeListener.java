package unnamed;

public interface SizeListener {
    /** Forces a size attribute */
    public void onSizeChanged(int width, int height);
    public void onDisplayChanged(boolean isDisplayed);
}
