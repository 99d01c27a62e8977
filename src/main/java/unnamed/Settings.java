/*
 * Holds named boolean and object settings, and a name must be registered before a value may be
 * set. Reads of unregistered names pass to an optional fallback source; with no fallback they
 * raise SettingsException. A registered but unset name reads as false or null. One instance is
 * kept statically as the current settings and is replaced wholesale by apply().
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Settings implements FallbackSource {
   public Hashtable objectValues;
   public ArrayList objectNames;
   /**
    * Created at declaration, unlike the other collections, which the constructor creates.
    */
   public ArrayList booleanNames = new ArrayList();
   public Hashtable booleanValues;

   public FallbackSource fallback;

   // The settings in force for the player; StreamPlayer applies the default at start.
   private static Settings current = new Settings();

   public static Settings getDefault() {
      return current;
   }

   public static void apply(Settings settings) {
      // Replaces the shared reference; getDefault() then returns this same object, not a copy.
      current = settings;
   }

   public Settings() {
      this(null);
   }

   public Settings(FallbackSource fallbackSource) {
      booleanValues = new Hashtable();

      objectNames = new ArrayList();
      objectValues = new Hashtable();

      fallback = fallbackSource;
   }

   public void addBooleanNames(String[] names) {

      // A null array registers nothing, and names already present are skipped, so repeated
      // registration adds no duplicates.
      int numberOfAttributeNames = (names == null)?0:names.length;

      for (int i = 0; i < numberOfAttributeNames; i++) {
         String attributeName = names[i];
         if (! booleanNames.contains(attributeName)) {
            booleanNames.add(attributeName);
         }
      }
   }

   public void setBoolean(String name, boolean value) throws SettingsException {
      requireBoolean(name);
      booleanValues.put(name, value?Boolean.TRUE:Boolean.FALSE);
   }

   public void addObjectNames(String[] names) {      
      int numberOfAttributeNames = (names == null)?0:names.length;

      for (int i = 0; i < numberOfAttributeNames; i++) {
         String attributeName = names[i];
         if (! objectNames.contains(attributeName)) {
            objectNames.add(attributeName);
         }
      }
   }

   public void setObject(String name, Object value) throws SettingsException {
      requireObject(name);
      objectValues.put(name, value);
   }

   public boolean getBoolean(String name) throws SettingsException {
      Boolean value = (Boolean) booleanValues.get(name);
      if (value == null) {
         // Unregistered names go to the fallback, so a chain of sources can answer. A registered
         // name never reaches the fallback, even when it is unset here.
         if (!booleanNames.contains(name) && fallback != null) {
            return fallback.getBoolean(name);
         }
         // Throws for an unregistered name when there is no fallback; past this point the name is
         // registered but unset, so the result is false.
         requireBoolean(name);
         //the name is known here but unset
         return false;
      }
      else {
         return value.booleanValue();
      }
   }

   public Object getObject(String name) throws SettingsException {
      Object value = objectValues.get(name);
      if (value == null) {
         if (!objectNames.contains(name) && fallback != null) {
            return fallback.getObject(name);
         }
         requireObject(name);
         //the name is known here but unset
         return null;
      }
      else {
         return value;
      }      
   }

   public void requireBoolean(String name) throws SettingsException {

      if (!booleanNames.contains(name)) {
         if (fallback == null) {
            throw new SettingsException((short) 0, name);
         }
         else {
            // The fallback is queried only for the exception it may throw; its returned value is
            // discarded.
            fallback.getBoolean(name);
         }
      }
   }

   public void requireObject(String name) throws SettingsException {

      if (!objectNames.contains(name)) {
         if (fallback == null) {
            throw new SettingsException((short) 0, name);
         }
         else {
            // As with booleans, only a possible exception from the fallback matters here.
            fallback.getObject(name);
         }
      }
   }
}
