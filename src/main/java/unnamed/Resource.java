package unnamed;

/** Value of a runtime url field: an object descriptor id or a url text. */
public class Resource {
	public final boolean useOd;
	public final int odName;
	public final String path;

	public Resource(boolean useOd, int odName, String path) {
		this.useOd = useOd;
		this.odName = odName;
		this.path = path;
	}

	public Resource(Resource other) {
		this(other.useOd, other.odName, other.path);
	}
}
