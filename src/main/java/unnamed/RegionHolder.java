package unnamed;

/**
 * Element that may be placed in a layout region by its region attribute.
 */
public interface RegionHolder {
  /** @return the id of the region given by the region attribute, or null */
  String getRegion();
}
