package unnamed;

import java.util.EventObject;

public class ChangeEvent2 extends EventObject {
	private int index;
	
	public ChangeEvent2(OptionsModel2 model, int index) {
		super(model);
		this.index = index;
	}
}
