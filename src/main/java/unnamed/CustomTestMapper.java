package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * First pass of the converter: binds each customTest element (id, defaultState, override, uid)
 * in the converter's MappingTarget before the prune passes test the customTest attributes.
 */
public class CustomTestMapper extends AnimationMapper {

  public CustomTestMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);
  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {
   treeClasses.add(ValidatingElement.class);
   maClasses.add(BctCustomTest.class);
  }
}
