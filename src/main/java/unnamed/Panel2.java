package unnamed;

import java.awt.Panel;

/**
 * Base for panels embedded in a host.  While attached, the panel's state listener is registered
 * with the host.
 */
public abstract class Panel2 extends Panel {
    /** Host this panel is embedded inside. */
    public PlayerControl host;
    /** Modal flag given at initialisation. */
    public boolean modal;
    private StateListener item;

    /**
     * Registers the listener returned by {@link #createItem()} with the host.
     */
    public final void attach() {
        item = createItem();
        host.addListener(item);
    }

    /**
     * Removes the registered listener from the host, then calls {@link #onDetach()}.
     */
    public final void detach() {
        host.removeListener(item);
        onDetach();
    }

    /**
     * Stores the host and the modal flag.
     *
     * @param host Host that contains this panel.
     * @param modal Modal flag.
     */
    public void init(PlayerControl host, boolean modal) {
        this.host = host;
        this.modal = modal;
    }

    /**
     * Returns the StateListener that should be registered with the host.
     */
    public abstract StateListener createItem();

    /**
     * Called after the listener has been removed from the host.  Does nothing by default.
     */
    public void onDetach() {
    }
}
