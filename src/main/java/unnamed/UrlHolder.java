package unnamed;

/** Marks a runtime node whose url names content to load (Inline). */
public interface UrlHolder {
}
