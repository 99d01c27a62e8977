package unnamed;

// Empty record with no data
public class EmptyRecord extends TimedRecord {
}
