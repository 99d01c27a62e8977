package unnamed;

/**
 * Element that owns a TouchSensor per timing instance, so that events such as a click on it can
 * start or end other elements.
 */
public interface AttributeHolder {
  String getTouchSensorId(ElasId elasId);
}
