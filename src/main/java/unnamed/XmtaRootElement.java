/*
 * The root-group id getters each take one id of their type from IdManager on the first call and
 * return that same string afterwards, so a root's ids stay fixed even if IdManager is reset later.
 * The scene node getters ask the inherited resourceLoader to create an element by tag name on the
 * first call and keep it: six separate "par" slots plus BIFSConfig, commandStream and Header.
 * setAttribute accepts namespace declarations and the schema location on top of whatever the
 * superclass accepts.
 */
package unnamed;

/**
 * Represents the root element.  Lazily creates its default
 * children and root ids.
 */
public class XmtaRootElement extends BaseElement {
    /**
     * Each par getter fills only its own slot with its own createElement call.
     */
    private SceneNode firstPar = null;
    private SceneNode secondPar = null;
    private SceneNode thirdPar = null;
    private SceneNode fourthPar = null;
    private SceneNode fifthPar = null;
    private SceneNode sixthPar = null;
    private SceneNode bifsConfig = null;
    private SceneNode commandStream = null;

    /**
     * Root ids stay null until first requested, so an id type's counter advances only for the
     * roots actually asked for.
     */
    private SceneNode header = null;
    private String orderedRootId = null;
    private String backgroundRootId = null;
    private String defsRootId = null;
    private String animationRootId = null;
    private String layoutRootId = null;
    private String nullMediaRootId = null;

    /**
     * Example: with a fresh IdManager the first call gives "ROOT_ANIMATION_GROUP_1", and every
     * later call on this object returns that same string.
     */
    public String getAnimationRootId() {
        if (animationRootId == null) {
            animationRootId = IdManager.nextIdOfType(IdManager.ROOT_ANIMATION_GROUP_Id);
        }
        return animationRootId;
    }

    public String getBackgroundRootId() {
        if (backgroundRootId == null) {
            backgroundRootId = IdManager.nextIdOfType(IdManager.ROOT_BACKGROUND_GROUP_Id);
        }
        return backgroundRootId;
    }

    public String getDefsRootId() {
        if (defsRootId == null) {
            defsRootId = IdManager.nextIdOfType(IdManager.ROOT_DEFS_GROUP_Id);
        }
        return defsRootId;
    }

    public String getLayoutRootId() {
        if (layoutRootId == null) {
            layoutRootId = IdManager.nextIdOfType(IdManager.ROOT_LAYOUT_GROUP_Id);
        }
        return layoutRootId;
    }

    public String getOrderedRootId() {
        if (orderedRootId == null) {
            orderedRootId = IdManager.nextIdOfType(IdManager.ROOT_ORDEREDGROUP_Id);
        }
        return orderedRootId;
    }

    public String getNullMediaRootId() {
        if (nullMediaRootId == null) {
            nullMediaRootId = IdManager.nextIdOfType(IdManager.ROOT_NULLMEDIA_GROUP_Id);
        }
        return nullMediaRootId;
    }

    /**
     * If createElement returns null, the slot stays null and the next call asks again; the same
     * holds for every node getter below.
     */
    public SceneNode getBifsConfig() {
        if (bifsConfig == null) {
            bifsConfig = super.resourceLoader.createElement("BIFSConfig");
        }
        return bifsConfig;
    }


    public SceneNode getCommandStream() {
        if (commandStream == null) {
            commandStream = super.resourceLoader.createElement("commandStream");
        }
        return commandStream;
    }

    public SceneNode getHeader() {
        if (header == null) {
            header = super.resourceLoader.createElement("Header");
        }
        return header;
    }

    public SceneNode getThirdPar() {
        if (thirdPar == null) {
            thirdPar = super.resourceLoader.createElement("par");
        }
        return thirdPar;
    }

    public SceneNode getSecondPar() {
        if (secondPar == null) {
            secondPar = super.resourceLoader.createElement("par");
        }
        return secondPar;
    }

    public SceneNode getFourthPar() {
        if (fourthPar == null) {
            fourthPar = super.resourceLoader.createElement("par");
        }
        return fourthPar;
    }

    public SceneNode getFirstPar() {
        if (firstPar == null) {
            firstPar = super.resourceLoader.createElement("par");
        }
        return firstPar;
    }

    public SceneNode getFifthPar() {
        if (fifthPar == null) {
            fifthPar = super.resourceLoader.createElement("par");
        }
        return fifthPar;
    }

    public SceneNode getSixthPar() {
        if (sixthPar == null) {
            sixthPar = super.resourceLoader.createElement("par");
        }
        return sixthPar;
    }

    /**
     * The superclass call runs for every key, including namespace keys, so its effects still
     * happen. key must be non-null, since startsWith is called on it whenever it is not "xmlns".
     * Example: "xmlns:xlink" returns true even if the superclass rejects it, while "lang" returns
     * the superclass result.
     */
    public boolean setAttribute(String key, String val) {
       boolean result = super.setAttribute(key, val);
       // xmlns declarations and the schema location are always accepted
       if ("xmlns".equals(key) || key.startsWith("xmlns:") || "xsi:schemaLocation".equals(key)) {
          return true;
       }
       return result;
    }
}
