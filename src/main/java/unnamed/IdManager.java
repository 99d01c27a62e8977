/*
 * Hands out generated id strings from process-wide static counters, one per id type, plus a
 * separate running sequence number. An id type is an index into idPrefixes, and the id is that
 * prefix followed by the type's next counter value; types outside the table share one counter
 * under a fixed unsupported prefix. The counter array is created on first use by any public
 * method. reset puts every counter back to 1, so ids repeat after a reset.
 */
package unnamed;

public class IdManager {
   // id types, used as indexes into idPrefixes
   public static final int ROOT_BACKGROUND_GROUP_Id = 5;
   public static final int ROOT_ORDEREDGROUP_Id = 6;
   public static final int SWITCH_Id = 7;
   public static final int TRANSFORM2D_Id = 8;
   public static final int TOUCHSENSOR_Id = 11;
   public static final int MOVIETEXTURE_Id = 20;
   public static final int GROUP_Id = 25;
   public static final int CONDITIONAL_INSERT_Id = 26;
   public static final int CONDITIONAL_INSERT_TIMER_Id = 27;
   public static final int CONDITIONAL_DELETE_Id = 28;
   public static final int TIMESENSOR_BEGIN_OFFSET_Id = 30;
   public static final int ROOT_DEFS_GROUP_Id = 34;
   public static final int ROOT_LAYOUT_GROUP_Id = 35;
   public static final int ROOT_ANIMATION_GROUP_Id = 51;
   public static final int ROOT_NULLMEDIA_GROUP_Id = 57;
   /**
    * Compared only with the table length in initialize; nextIdOfType bounds the type by
    * idPrefixes.length instead.
    */
   public static final int ID_MAX = 59;

   /**
    * Position matters: each entry must line up with the matching *_Id constant, so inserting or
    * removing an entry shifts every later type. For example, GROUP_Id 25 selects "GROUP_" and
    * ROOT_ANIMATION_GROUP_Id 51 selects "ROOT_ANIMATION_GROUP_".
    */
   final static private String[] idPrefixes = new String[] {   "IODID_",
                                                              "IODBIFSESID_",
                                                              "IODODESID_",
                                                              "ESID_",
                                                              "ODID_",
                                                              "ROOT_BACKGROUND_GROUP_",
                                                              "ROOT_ORDEREDGROUP_",
                                                              "SWITCH_",
                                                              "TRANSFORM2D_",
                                                              "MATERIAL2D_",
                                                              "TIMESENSOR_",
                                                              "TOUCHSENSOR_",
                                                              "CONDITIONAL_",
                                                              "VALUATOR_",
                                                              "COLORINTERPOLATOR_",
                                                              "POSITIONINTERPOLATOR2D_",
                                                              "RECTANGLE_",
                                                              "CIRCLE_",
                                                              "TEXT_",
                                                              "IMAGETEXTURE_",
                                                              "MOVIETEXTURE_",
                                                              "AUDIOSOURCE_",
                                                              "ORDEREDGROUP_",
                                                              "FONTSTYLE_",
                                                              "BACKGROUND2D_",
                                                              "GROUP_",
                                                              "CONDITIONAL_INSERT_",
                                                              "CONDITIONAL_INSERT_TIMER_",
                                                              "CONDITIONAL_DELETE_",
                                                              "CONDITIONAL_DELETE_TIMER_",
                                                              "TIMESENSOR_BEGIN_OFFSET_",
                                                              "TIMESENSOR_END_OFFSET_",
                                                              "SHAPE_",
                                                              "SOUND2D_",
                                                              "ROOT_DEFS_GROUP_",
                                                              "ROOT_LAYOUT_GROUP_",
                                                              "LAYER2D_",
                                                              "REGION_LAYOUT_GROUP_",
                                                              "REGION_ORDEREDGROUP_",
                                                              "APPEARANCE_",
                                                              "DEFS_",
                                                              "POINTS_",
                                                              "LINES_" ,
                                                              "POLYGONS_",
                                                              "CURVE_",
                                                              "LINEPROPERTIES_",
                                                              "MATERIALKEY_",
                                                              "TEXTURETRANSFORM_",
                                                              "TEXTURE_",
                                                              "DELAY_",
                                                              "INTERPOLATOR_",
                                                              "ROOT_ANIMATION_GROUP_",
                                                              "COLOR_",
                                                              "COORDINATE2D_",
                                                              "UNIVERSAL_",
                                                              "TEMPORALTRANSFORM_",
                                                              "TEMPORALGROUP_",
                                                              "ROOT_NULLMEDIA_GROUP_",
                                                              "ANCHOR_"};
   /**
    * Shared by every out-of-range type, so -1 and 99 draw from one sequence.
    */
   private static int unsupportedIdCount = 1;
   /**
    * Null until first use, and that null state is what triggers initialize; its length follows
    * idPrefixes.
    */
   private static int[] idCounters = null;
   /**
    * Independent of the per-type counters and of the id strings.
    */
   private static int idSequence = 1;

   /**
    * Returns the current value and then increments it, so after initialization or a reset the
    * first call gives 1 and the next gives 2.
    */
   public static Integer nextSequenceNumber() {
      if (idCounters == null) { initialize(); }
      Integer sequenceNumber = new Integer(idSequence);
      idSequence++;
      return sequenceNumber;
   }

   /**
    * Example: in a fresh state nextIdOfType(GROUP_Id) returns "GROUP_1" and then "GROUP_2", while
    * nextIdOfType(SWITCH_Id) still starts at "SWITCH_1". A negative or too-large type returns
    * "UNSUPPORTEDID_1", then "UNSUPPORTEDID_2".
    */
   public static String nextIdOfType(int idType) {
      if (idCounters == null) { initialize(); }
      String id = null;

      if ((idType >= 0) && (idType < idPrefixes.length)) {
          id = idPrefixes[idType]+idCounters[idType];
          idCounters[idType]++;
      } else {
          id = "UNSUPPORTEDID_"+unsupportedIdCount;
          unsupportedIdCount++;
      }

      return id;
   }

   /**
    * The array is assigned before reset is called. reset itself calls initialize while the array
    * is null, so reversing these steps would recurse without end.
    */
   private static void initialize() {
       if (idCounters != null) { return; }
       idCounters = new int[idPrefixes.length];
       reset();

       // A mismatch is only printed to standard output; ids are still produced from the table as
       // it stands.
       if (idPrefixes.length != ID_MAX) {
          System.out.println("IdManager.init() - Length of prefixes ("+idPrefixes.length+
                            ") is different than the number of id types ("+ID_MAX+").");
       }
   }

   /**
    * Can be called before any id is produced, in which case it first triggers initialization. Ids
    * handed out before the reset are not tracked, so new ids can equal them.
    */
   public static void reset() {
       if (idCounters == null) { initialize(); }
       for (int i=0; i<idCounters.length; i++) {
           idCounters[i] = 1;
       }
       unsupportedIdCount = 1;
       idSequence = 1; // reset all id numbers back to 1
   }
}
