package unnamed;

public interface FieldChangeListener {
	void onChange(int id, ChangeListener2 field);
}
