/*
 * Holds fixed lookup tables for 120 scene node kinds, numbered 0 to 119, and answers queries
 * against them by index. A node index selects a name in nodeNames and a row in both fieldTypes and
 * fieldNames. Inside those two rows, a field index pairs a field's name with its type string. A
 * node-valued SF type string can then be turned into its position in sfTypeNames. For example,
 * node 80 is "Shape": getFieldName(80, 1) gives "geometry", getFieldTypes(80)[1] gives
 * "SFGeometryNode", and getNodeDataTypeIndex of that string gives 18. All data is static and
 * filled in when the class loads, and none of the methods here write to it.
 */
package unnamed;

/**
 * Everything in the class is static, so it is used without an instance. nodeNames, fieldTypes and
 * fieldNames are three parallel arrays that all use the same node index. An entry inserted into or
 * removed from one of them, without the same change to the other two, shifts every later node.
 * After that, names, types and field lists would no longer describe the same node. The same holds
 * inside each node's rows of fieldTypes and fieldNames: an edit at one field position must be made
 * in both rows.
 */
public class Mpeg4NodeTable {

  // STATIC MPEG-4 NODE TABLE
  //
  private static final String[] nodeNames = {
    // 0
    "Anchor",
    // 1
    "AnimationStream",
    // 2
    "Appearance",
    // 3
    "AudioBuffer",
    // 4
    "AudioClip",
    // 5
    "AudioDelay",
    // 6
    "AudioFX",
    // 7
    "AudioMix",
    // 8
    "AudioSource",
    // 9
    "AudioSwitch",
    // 10
    "Background",
    // 11
    "Background2D",
    // 12
    "Billboard",
    // 13
    "Bitmap",
    // 14
    "Box",
    // 15
    "Circle",
    // 16
    "Collision",
    // 17
    "Color",
    // 18
    "ColorInterpolator",
    // 19
    "CompositeTexture2D",
    // 20
    "CompositeTexture3D",
    // 21
    "Conditional",
    // 22
    "Cone",
    // 23
    "Coordinate",
    // 24
    "Coordinate2D",
    // 25
    "CoordinateInterpolator",
    // 26
    "CoordinateInterpolator2D",
    // 27
    "Curve2D",
    // 28
    "Cylinder",
    // 29
    "CylinderSensor",
    // 30
    "DirectionalLight",
    // 31
    "DiscSensor",
    // 32
    "ElevationGrid",
    // 33
    "Expression",
    // 34
    "Extrusion",
    // 35
    "Face",
    // 36
    "FaceDefMesh",
    // 37
    "FaceDefTables",
    // 38
    "FaceDefTransform",
    // 39
    "FAP",
    // 40
    "FDP",
    // 41
    "FIT",
    // 42
    "Fog",
    // 43
    "FontStyle",
    // 44
    "Form",
    // 45
    "Group",
    // 46
    "ImageTexture",
    // 47
    "IndexedFaceSet",
    // 48
    "IndexedFaceSet2D",
    // 49
    "IndexedLineSet",
    // 50
    "IndexedLineSet2D",
    // 51
    "Inline",
    // 52
    "LOD",
    // 53
    "Layer2D",
    // 54
    "Layer3D",
    // 55
    "Layout",
    // 56
    "LineProperties",
    // 57
    "ListeningPoint",
    // 58
    "Material",
    // 59
    "Material2D",
    // 60
    "MovieTexture",
    // 61
    "NavigationInfo",
    // 62
    "Normal",
    // 63
    "NormalInterpolator",
    // 64
    "OrderedGroup",
    // 65
    "OrientationInterpolator",
    // 66
    "PixelTexture",
    // 67
    "PlaneSensor",
    // 68
    "PlaneSensor2D",
    // 69
    "PointLight",
    // 70
    "PointSet",
    // 71
    "PointSet2D",
    // 72
    "PositionInterpolator",
    // 73
    "PositionInterpolator2D",
    // 74
    "ProximitySensor2D",
    // 75
    "ProximitySensor",
    // 76
    "QuantizationParameter",
    // 77
    "Rectangle",
    // 78
    "ScalarInterpolator",
    // 79
    "Script",
    // 80
    "Shape",
    // 81
    "Sound",
    // 82
    "Sound2D",
    // 83
    "Sphere",
    // 84
    "SphereSensor",
    // 85
    "SpotLight",
    // 86
    "Switch",
    // 87
    "TermCap",
    // 88
    "Text",
    // 89
    "TextureCoordinate",
    // 90
    "TextureTransform",
    // 91
    "TimeSensor",
    // 92
    "TouchSensor",
    // 93
    "Transform",
    // 94
    "Transform2D",
    // 95
    "Valuator",
    // 96
    "Viewpoint",
    // 97
    "VisibilitySensor",
    // 98
    "Viseme",
    // 99
    "WorldInfo",
    // 100
    "AcousticMaterial",
    // 101
    "AcousticScene",
    // 102
    "ApplicationWindow",
    // 103
    "BAP",
    // 104
    "BDP",
    // 105
    "Body",
    // 106
    "BodyDefTable",
    // 107
    "BodySegmentConnectionHint",
    // 108
    "DirectiveSound",
    // 109
    "Hierarchical3DMesh",
    // 110
    "MaterialKey",
    // 111
    "PerceptualParameters",
    // 112
    "TemporalTransform",
    // 113
    "TemporalGroup",
    // 114
    "ServerCommand",
    // 115
    "InputSensor",
    // 116
    "MatteTexture",
    // 117
    "MediaBuffer",
    // 118
    "MediaControl",
    // 119
    "MediaSensor"
  };
  
  /**
   * One row per node, at the same index as that node's name in nodeNames. Each string is the type
   * of one field, and its position matches the field's name in the same row of fieldNames. For
   * example, row 80 holds "SFAppearanceNode" and "SFGeometryNode" for "appearance" and "geometry".
   * Row lengths differ widely, from one entry (node 13, a single "SFVec2f") to the very long rows
   * at 39 and 103. Types alone do not identify a field: interpolator rows 18, 72 and 25 all end in
   * value_changed, typed "SFColor", "SFVec3f" and "MFVec3f" respectively.
   */
  private static final String[][] fieldTypes = {
    // 0
    { "MF3DNode", "MF3DNode", "MF3DNode", "SFString", "MFString", "MFURL", "SFBool" },
    // 1
    { "SFBool", "SFFloat", "SFTime", "SFTime", "MFURL", "SFTime", "SFBool" },
    // 2
    { "SFMaterialNode", "SFTextureNode", "SFTextureTransformNode" },
    // 3
    { "SFBool", "SFFloat", "SFTime", "SFTime", "MFAudioNode", "SFInt32", "MFInt32", "SFFloat", "SFTime", "SFBool" },
    // 4
    { "SFString", "SFBool", "SFFloat", "SFTime", "SFTime", "MFURL", "SFTime", "SFBool" },
    // 5
    { "MFAudioNode", "MFAudioNode", "MFAudioNode", "SFTime", "SFInt32", "MFInt32" },
    // 6
    { "MFAudioNode", "MFAudioNode", "MFAudioNode", "SFString", "SFString", "MFFloat", "SFInt32", "MFInt32" },
    // 7
    { "MFAudioNode", "MFAudioNode", "MFAudioNode", "SFInt32", "MFFloat", "SFInt32", "MFInt32" },
    // 8
    { "MFAudioNode", "MFAudioNode", "MFAudioNode", "MFURL", "SFFloat", "SFFloat", "SFTime", "SFTime", "SFInt32", "MFInt32" },
    // 9
    { "MFAudioNode", "MFAudioNode", "MFAudioNode", "MFInt32", "SFInt32", "MFInt32" },
    // 10
    { "SFBool", "MFFloat", "MFColor", "MFURL", "MFURL", "MFURL", "MFURL", "MFURL", "MFURL", "MFFloat", "MFColor", "SFBool" },
    // 11
    { "SFBool", "SFColor", "MFURL", "SFBool" },
    // 12
    { "MF3DNode", "MF3DNode", "MF3DNode", "SFVec3f" },
    // 13
    { "SFVec2f" },
    // 14
    { "SFVec3f" },
    // 15
    { "SFFloat" },
    // 16
    { "MF3DNode", "MF3DNode", "MF3DNode", "SFBool", "SF3DNode", "SFTime" },
    // 17
    { "MFColor" },
    // 18
    { "SFFloat", "MFFloat", "MFColor", "SFColor" },
    // 19
    { "MF2DNode", "MF2DNode", "MF2DNode", "SFInt32", "SFInt32", "SFBackground2DNode", "SFViewportNode" },
    // 20
    { "MF3DNode", "MF3DNode", "MF3DNode", "SFInt32", "SFInt32", "SFBackground3DNode", "SFFogNode", "SFNavigationInfoNode", "SFViewpointNode" },
    // 21
    { "SFBool", "SFBool", "SFCommandBuffer", "SFBool" },
    // 22
    { "SFFloat", "SFFloat", "SFBool", "SFBool" },
    // 23
    { "MFVec3f" },
    // 24
    { "MFVec2f" },
    // 25
    { "SFFloat", "MFFloat", "MFVec3f", "MFVec3f" },
    // 26
    { "SFFloat", "MFFloat", "MFVec2f", "MFVec2f" },
    // 27
    { "SFCoordinate2DNode", "SFFloat", "MFInt32" },
    // 28
    { "SFBool", "SFFloat", "SFFloat", "SFBool", "SFBool" },
    // 29
    { "SFBool", "SFFloat", "SFBool", "SFFloat", "SFFloat", "SFFloat", "SFBool", "SFRotation", "SFVec3f" },
    // 30
    { "SFFloat", "SFColor", "SFVec3f", "SFFloat", "SFBool" },
    // 31
    { "SFBool", "SFBool", "SFFloat", "SFFloat", "SFFloat", "SFBool", "SFFloat", "SFVec2f" },
    // 32
    { "MFFloat", "SFColorNode", "SFNormalNode", "SFTextureCoordinateNode", "MFFloat", "SFBool", "SFBool", "SFFloat", "SFBool", "SFBool", "SFInt32", "SFFloat", "SFInt32", "SFFloat" },
    // 33
    { "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFBool", "SFBool" },
    // 34
    { "MFVec2f", "MFRotation", "MFVec2f", "MFVec3f", "SFBool", "SFBool", "SFBool", "SFFloat", "MFVec2f", "SFBool", "MFRotation", "MFVec2f", "SFBool", "MFVec3f" },
    // 35
    { "SFFAPNode", "SFFDPNode", "SFFITNode", "SFAudioNode", "MF3DNode" },
    // 36
    { "SF3DNode", "MFInt32", "MFInt32", "MFVec3f" },
    // 37
    { "SFInt32", "SFInt32", "MFFaceDefMeshNode", "MFFaceDefTransformNode" },
    // 38
    { "SF3DNode", "SFInt32", "SFRotation", "SFVec3f", "SFVec3f" },
    // 39
    { "SFVisemeNode", "SFExpressionNode", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32" },
    // 40
    { "SFCoordinateNode", "SFTextureCoordinateNode", "MFFaceDefTablesNode", "MF3DNode", "SFBool" },
    // 41
    { "MFInt32", "MFInt32", "MFInt32", "MFInt32", "MFInt32", "MFInt32", "MFInt32", "MFFloat", "MFFloat" },
    // 42
    { "SFColor", "SFString", "SFFloat", "SFBool", "SFBool" },
    // 43
    { "MFString", "SFBool", "MFString", "SFString", "SFBool", "SFFloat", "SFFloat", "SFString", "SFBool" },
    // 44
    { "MF2DNode", "MF2DNode", "MF2DNode", "SFVec2f", "MFInt32", "MFString", "MFInt32" },
    // 45
    { "MF3DNode", "MF3DNode", "MF3DNode" },
    // 46
    { "MFURL", "SFBool", "SFBool" },
    // 47
    { "MFInt32", "MFInt32", "MFInt32", "MFInt32", "SFColorNode", "SFCoordinateNode", "SFNormalNode", "SFTextureCoordinateNode", "SFBool", "MFInt32", "SFBool", "SFBool", "MFInt32", "SFFloat", "MFInt32", "SFBool", "SFBool", "MFInt32" },
    // 48
    { "MFInt32", "MFInt32", "MFInt32", "SFColorNode", "SFCoordinate2DNode", "SFTextureCoordinateNode", "MFInt32", "SFBool", "SFBool", "MFInt32", "MFInt32" },
    // 49
    { "MFInt32", "MFInt32", "SFColorNode", "SFCoordinateNode", "MFInt32", "SFBool", "MFInt32" },
    // 50
    { "MFInt32", "MFInt32", "SFColorNode", "SFCoordinate2DNode", "MFInt32", "SFBool", "MFInt32" },
    // 51
    { "MFURL" },
    // 52
    { "MF3DNode", "SFVec3f", "MFFloat" },
    // 53
    { "MF2DNode", "MF2DNode", "MF2DNode", "SFVec2f", "SFBackground2DNode", "SFViewportNode" },
    // 54
    { "MF3DNode", "MF3DNode", "MF3DNode", "SFVec2f", "SFBackground3DNode", "SFFogNode", "SFNavigationInfoNode", "SFViewpointNode" },
    // 55
    { "MF2DNode", "MF2DNode", "MF2DNode", "SFBool", "SFVec2f", "SFBool", "MFString", "SFBool", "SFBool", "SFFloat", "SFBool", "SFBool", "SFBool", "SFFloat" },
    // 56
    { "SFColor", "SFInt32", "SFFloat" },
    // 57
    { "SFBool", "SFBool", "SFRotation", "SFVec3f", "SFString", "SFTime", "SFBool" },
    // 58
    { "SFFloat", "SFColor", "SFColor", "SFFloat", "SFColor", "SFFloat" },
    // 59
    { "SFColor", "SFBool", "SFLinePropertiesNode", "SFFloat" },
    // 60
    { "SFBool", "SFFloat", "SFTime", "SFTime", "MFURL", "SFBool", "SFBool", "SFTime", "SFBool" },
    // 61
    { "SFBool", "MFFloat", "SFBool", "SFFloat", "MFString", "SFFloat", "SFBool" },
    // 62
    { "MFVec3f" },
    // 63
    { "SFFloat", "MFFloat", "MFVec3f", "MFVec3f" },
    // 64
    { "MF3DNode", "MF3DNode", "MF3DNode", "MFFloat" },
    // 65
    { "SFFloat", "MFFloat", "MFRotation", "SFRotation" },
    // 66
    { "SFImage", "SFBool", "SFBool" },
    // 67
    { "SFBool", "SFBool", "SFVec2f", "SFVec2f", "SFVec3f", "SFBool", "SFVec3f", "SFVec3f" },
    // 68
    { "SFBool", "SFBool", "SFVec2f", "SFVec2f", "SFVec2f", "SFBool", "SFVec2f", "SFVec2f" },
    // 69
    { "SFFloat", "SFVec3f", "SFColor", "SFFloat", "SFVec3f", "SFBool", "SFFloat" },
    // 70
    { "SFColorNode", "SFCoordinateNode" },
    // 71
    { "SFColorNode", "SFCoordinate2DNode" },
    // 72
    { "SFFloat", "MFFloat", "MFVec3f", "SFVec3f" },
    // 73
    { "SFFloat", "MFFloat", "MFVec2f", "SFVec2f" },
    // 74
    { "SFVec2f", "SFVec2f", "SFBool", "SFBool", "SFVec2f", "SFFloat", "SFTime", "SFTime" },
    // 75
    { "SFVec3f", "SFVec3f", "SFBool", "SFBool", "SFVec3f", "SFRotation", "SFTime", "SFTime" },
    // 76
    { "SFBool", "SFBool", "SFVec3f", "SFVec3f", "SFInt32", "SFBool", "SFVec2f", "SFVec2f", "SFInt32", "SFBool", "SFFloat", "SFFloat", "SFInt32", "SFBool", "SFFloat", "SFFloat", "SFInt32", "SFBool", "SFFloat", "SFFloat", "SFInt32", "SFBool", "SFFloat", "SFFloat", "SFInt32", "SFBool", "SFFloat", "SFFloat", "SFInt32", "SFBool", "SFFloat", "SFFloat", "SFInt32", "SFBool", "SFInt32", "SFBool", "SFFloat", "SFFloat", "SFInt32", "SFBool" },
    // 77
    { "SFVec2f" },
    // 78
    { "SFFloat", "MFFloat", "MFFloat", "SFFloat" },
    // 79
    { "MFScript", "SFBool", "SFBool" },
    // 80
    { "SFAppearanceNode", "SFGeometryNode" },
    // 81
    { "SFVec3f", "SFFloat", "SFVec3f", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFAudioNode", "SFBool" },
    // 82
    { "SFFloat", "SFVec2f", "SFAudioNode", "SFBool" },
    // 83
    { "SFFloat" },
    // 84
    { "SFBool", "SFBool", "SFRotation", "SFBool", "SFRotation", "SFVec3f" },
    // 85
    { "SFFloat", "SFVec3f", "SFFloat", "SFColor", "SFFloat", "SFVec3f", "SFFloat", "SFVec3f", "SFBool", "SFFloat" },
    // 86
    { "MF3DNode", "SFInt32" },
    // 87
    { "SFTime", "SFInt32", "SFInt32" },
    // 88
    { "MFString", "MFFloat", "SFFontStyleNode", "SFFloat" },
    // 89
    { "MFVec2f" },
    // 90
    { "SFVec2f", "SFFloat", "SFVec2f", "SFVec2f" },
    // 91
    { "SFTime", "SFBool", "SFBool", "SFTime", "SFTime", "SFTime", "SFFloat", "SFBool", "SFTime" },
    // 92
    { "SFBool", "SFVec3f", "SFVec3f", "SFVec2f", "SFBool", "SFBool", "SFTime" },
    // 93
    { "MF3DNode", "MF3DNode", "SFVec3f", "MF3DNode", "SFRotation", "SFVec3f", "SFRotation", "SFVec3f" },
    // 94
    { "MF2DNode", "MF2DNode", "MF2DNode", "SFVec2f", "SFFloat", "SFVec2f", "SFFloat", "SFVec2f" },
    // 95
    { "SFBool", "SFColor", "MFColor", "SFFloat", "MFFloat", "SFInt32", "MFInt32", "SFRotation", "MFRotation", "SFString", "MFString", "SFTime", "SFVec2f", "MFVec2f", "SFVec3f", "MFVec3f", "SFBool", "SFColor", "MFColor", "SFFloat", "MFFloat", "SFInt32", "MFInt32", "SFRotation", "MFRotation", "SFString", "MFString", "SFTime", "SFVec2f", "MFVec2f", "SFVec3f", "MFVec3f", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFBool" },
    // 96
    { "SFBool", "SFFloat", "SFBool", "SFRotation", "SFVec3f", "SFString", "SFTime", "SFBool" },
    // 97
    { "SFVec3f", "SFBool", "SFVec3f", "SFTime", "SFTime", "SFBool" },
    // 98
    { "SFInt32", "SFInt32", "SFInt32", "SFBool" },
    // 99
    { "MFString", "SFString" },
    // 100
    { "SFFloat", "SFColor", "SFColor", "SFFloat", "SFColor", "SFFloat", "MFFloat", "MFFloat", "MFFloat", "MFFloat" },
    // 101
    { "SFVec3f", "SFVec3f", "MFTime", "MFFloat", "SFFloat", "SFTime" },
    // 102
    { "SFBool", "SFTime", "SFTime", "SFString", "MFString", "MFURL", "SFVec2f" },
    // 103
    { "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32", "SFInt32" },
    // 104
    { "MFBodyDefTableNode", "MF3DNode" },
    // 105
    { "SFBDPNode", "SFBAPNode", "MF3DNode" },
    // 106
    { "SFString", "MFInt32", "MFInt32", "MFInt32", "MFVec3f", "SFInt32" },
    // 107
    { "SFString", "SFString", "MFInt32", "MFInt32" },
    // 108
    { "SFVec3f", "SFFloat", "SFVec3f", "SFAudioNode", "SFPerceptualParameterNode", "SFBool", "SFBool", "MFFloat", "MFFloat", "MFFloat", "SFFloat", "SFFloat", "SFBool" },
    // 109
    { "SFInt32", "SFFloat", "MFURL", "SFBool" },
    // 110
    { "SFBool", "SFBool", "SFColor", "SFFloat", "SFFloat", "SFFloat" },
    // 111
    { "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "SFFloat", "MFFloat", "MFFloat", "MFFloat", "SFFloat", "SFFloat", "SFFloat", "SFTime", "SFTime", "SFTime", "SFTime" },
    // 112
    { "MF3DNode", "MF3DNode", "MF3DNode", "MFURL", "SFTime", "SFTime", "SFBool", "SFFloat", "SFVec2f", "MFInt32", "MFInt32", "SFTime", "SFTime" },
    // 113
    { "MFTemporalNode", "MFTemporalNode", "MFTemporalNode", "SFBool", "SFBool", "SFBool", "MFFloat", "SFBool", "SFInt32" },
    // 114
    { "SFBool", "SFBool", "MFURL", "SFString" },
    // 115
    { "SFBool", "SFCommandBuffer", "SFString", "SFTime" },
    // 116
    { "SFTextureNode", "SFTextureNode", "SFTextureNode", "SFString", "SFBool", "SFFloat", "MFFloat" },
    // 117
    { "SFFloat", "MFURL", "SFTime", "SFTime", "SFBool", "SFBool" },
    // 118
    { "MFURL", "SFTime", "SFTime", "SFFloat", "SFBool", "SFBool", "SFBool", "SFBool", "SFBool" },
    // 119
    { "MFURL", "SFTime", "SFTime", "SFTime", "SFBool", "MFString" },
  };
  
  /**
   * Field names per node, in the same order as that node's row in fieldTypes. The field index is
   * the only key, since names repeat across nodes. For example, "point" is "MFVec3f" at node 23
   * but "MFVec2f" at node 24. Positions are not uniform either. Group (45) has children at index
   * 2, but Transform (93) puts center at index 2 and children at 3. So code must not assume a
   * field sits at a fixed index across nodes. Each row mixes set_ prefixed names, plain names and
   * _changed suffixed names in one flat sequence.
   */
  private static final String[][] fieldNames = {
    // 0
    { "addChildren", "removeChildren", "children", "description", "parameter", "url", "activate" },
    // 1
    { "loop", "speed", "startTime", "stopTime", "url", "duration_changed", "isActive" },
    // 2
    { "material", "texture", "textureTransform" },
    // 3
    { "loop", "pitch", "startTime", "stopTime", "children", "numChan", "phaseGroup", "length", "duration_changed", "isActive" },
    // 4
    { "description", "loop", "pitch", "startTime", "stopTime", "url", "duration_changed", "isActive" },
    // 5
    { "addChildren", "removeChildren", "children", "delay", "numChan", "phaseGroup" },
    // 6
    { "addChildren", "removeChildren", "children", "orch", "score", "params", "numChan", "phaseGroup" },
    // 7
    { "addChildren", "removeChildren", "children", "numInputs", "matrix", "numChan", "phaseGroup" },
    // 8
    { "addChildren", "removeChildren", "children", "url", "pitch", "speed", "startTime", "stopTime", "numChan", "phaseGroup" },
    // 9
    { "addChildren", "removeChildren", "children", "whichChoice", "numChan", "phaseGroup" },
    // 10
    { "set_bind", "groundAngle", "groundColor", "backUrl", "bottomUrl", "frontUrl", "leftUrl", "rightUrl", "topUrl", "skyAngle", "skyColor", "isBound" },
    // 11
    { "set_bind", "backColor", "url", "isBound" },
    // 12
    { "addChildren", "removeChildren", "children", "axisOfRotation" },
    // 13
    { "scale" },
    // 14
    { "size" },
    // 15
    { "radius" },
    // 16
    { "addChildren", "removeChildren", "children", "collide", "proxy", "collideTime" },
    // 17
    { "color" },
    // 18
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 19
    { "addChildren", "removeChildren", "children", "pixelWidth", "pixelHeight", "background", "viewport" },
    // 20
    { "addChildren", "removeChildren", "children", "pixelWidth", "pixelHeight", "background", "fog", "navigationInfo", "viewpoint" },
    // 21
    { "activate", "reverseActivate", "buffer", "isActive" },
    // 22
    { "bottomRadius", "height", "side", "bottom" },
    // 23
    { "point" },
    // 24
    { "point" },
    // 25
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 26
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 27
    { "point", "fineness", "type" },
    // 28
    { "bottom", "height", "radius", "side", "top" },
    // 29
    { "autoOffset", "diskAngle", "enabled", "maxAngle", "minAngle", "offset", "isActive", "rotation_changed", "trackPoint_changed" },
    // 30
    { "ambientIntensity", "color", "direction", "intensity", "on" },
    // 31
    { "autoOffset", "enabled", "maxAngle", "minAngle", "offset", "isActive", "rotation_changed", "trackPoint_changed" },
    // 32
    { "set_height", "color", "normal", "texCoord", "height", "ccw", "colorPerVertex", "creaseAngle", "normalPerVertex", "solid", "xDimension", "xSpacing", "zDimension", "zSpacing" },
    // 33
    { "expression_select1", "expression_intensity1", "expression_select2", "expression_intensity2", "init_face", "expression_def" },
    // 34
    { "set_crossSection", "set_orientation", "set_scale", "set_spine", "beginCap", "ccw", "convex", "creaseAngle", "crossSection", "endCap", "orientation", "scale", "solid", "spine" },
    // 35
    { "fap", "fdp", "fit", "ttsSource", "renderedFace" },
    // 36
    { "faceSceneGraphNode", "intervalBorders", "coordIndex", "displacements" },
    // 37
    { "fapID", "highLevelSelect", "faceDefMesh", "faceDefTransform" },
    // 38
    { "faceSceneGraphNode", "fieldId", "rotationDef", "scaleDef", "translationDef" },
    // 39
    { "viseme", "expression", "open_jaw", "lower_t_midlip", "raise_b_midlip", "stretch_l_corner", "stretch_r_corner", "lower_t_lip_lm", "lower_t_lip_rm", "lower_b_lip_lm", "lower_b_lip_rm", "raise_l_cornerlip", "raise_r_cornerlip", "thrust_jaw", "shift_jaw", "push_b_lip", "push_t_lip", "depress_chin", "close_t_l_eyelid", "close_t_r_eyelid", "close_b_l_eyelid", "close_b_r_eyelid", "yaw_l_eyeball", "yaw_r_eyeball", "pitch_l_eyeball", "pitch_r_eyeball", "thrust_l_eyeball", "thrust_r_eyeball", "dilate_l_pupil", "dilate_r_pupil", "raise_l_i_eyebrow", "raise_r_i_eyebrow", "raise_l_m_eyebrow", "raise_r_m_eyebrow", "raise_l_o_eyebrow", "raise_r_o_eyebrow", "squeeze_l_eyebrow", "squeeze_r_eyebrow", "puff_l_cheek", "puff_r_cheek", "lift_l_cheek", "lift_r_cheek", "shift_tongue_tip", "raise_tongue_tip", "thrust_tongue_tip", "raise_tongue", "tongue_roll", "head_pitch", "head_yaw", "head_roll", "lower_t_midlip_o", "raise_b_midlip_o", "stretch_l_cornerlip", "stretch_r_cornerlip", "lower_t_lip_lm_o", "lower_t_lip_rm_o", "raise_b_lip_lm_o", "raise_b_lip_rm_o", "raise_l_cornerlip_o", "raise_r_cornerlip_o", "stretch_l_nose", "stretch_r_nose", "raise_nose", "bend_nose", "raise_l_ear", "raise_r_ear", "pull_l_ear", "pull_r_ear" },
    // 40
    { "featurePointsCoord", "textureCoord", "faceDefTables", "faceSceneGraph", "useOrthoTexture" },
    // 41
    { "FAPs", "Graph", "numeratorExp", "denominatorExp", "numeratorImpulse", "numeratorTerms", "denominatorTerms", "numeratorCoefs", "denominatorCoefs" },
    // 42
    { "color", "fogType", "visibilityRange", "set_bind", "isBound" },
    // 43
    { "family", "horizontal", "justify", "language", "leftToRight", "size", "spacing", "style", "topToBottom" },
    // 44
    { "addChildren", "removeChildren", "children", "size", "groups", "constraints", "groupsIndex" },
    // 45
    { "addChildren", "removeChildren", "children" },
    // 46
    { "url", "repeatS", "repeatT" },
    // 47
    { "set_colorIndex", "set_coordIndex", "set_normalIndex", "set_texCoordIndex", "color", "coord", "normal", "texCoord", "ccw", "colorIndex", "colorPerVertex", "convex", "coordIndex", "creaseAngle", "normalIndex", "normalPerVertex", "solid", "texCoordIndex" },
    // 48
    { "set_colorIndex", "set_coordIndex", "set_texCoordIndex", "color", "coord", "texCoord", "colorIndex", "colorPerVertex", "convex", "coordIndex", "texCoordIndex" },
    // 49
    { "set_colorIndex", "set_coordIndex", "color", "coord", "colorIndex", "colorPerVertex", "coordIndex" },
    // 50
    { "set_colorIndex", "set_coordIndex", "color", "coord", "colorIndex", "colorPerVertex", "coordIndex" },
    // 51
    { "url" },
    // 52
    { "level", "center", "range" },
    // 53
    { "addChildren", "removeChildren", "children", "size", "background", "viewport" },
    // 54
    { "addChildren", "removeChildren", "children", "size", "background", "fog", "navigationInfo", "viewpoint" },
    // 55
    { "addChildren", "removeChildren", "children", "wrap", "size", "horizontal", "justify", "leftToRight", "topToBottom", "spacing", "smoothScroll", "loop", "scrollVertical", "scrollRate" },
    // 56
    { "lineColor", "lineStyle", "width" },
    // 57
    { "set_bind", "jump", "orientation", "position", "description", "bindTime", "isBound" },
    // 58
    { "ambientIntensity", "diffuseColor", "emissiveColor", "shininess", "specularColor", "transparency" },
    // 59
    { "emissiveColor", "filled", "lineProps", "transparency" },
    // 60
    { "loop", "speed", "startTime", "stopTime", "url", "repeatS", "repeatT", "duration_changed", "isActive" },
    // 61
    { "set_bind", "avatarSize", "headlight", "speed", "type", "visibilityLimit", "isBound" },
    // 62
    { "vector" },
    // 63
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 64
    { "addChildren", "removeChildren", "children", "order" },
    // 65
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 66
    { "image", "repeatS", "repeatT" },
    // 67
    { "autoOffset", "enabled", "maxPosition", "minPosition", "offset", "isActive", "trackPoint_changed", "translation_changed" },
    // 68
    { "autoOffset", "enabled", "maxPosition", "minPosition", "offset", "isActive", "trackPoint_changed", "translation_changed" },
    // 69
    { "ambientIntensity", "attenuation", "color", "intensity", "location", "on", "radius" },
    // 70
    { "color", "coord" },
    // 71
    { "color", "coord" },
    // 72
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 73
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 74
    { "center", "size", "enabled", "isActive", "position_changed", "orientation_changed", "enterTime", "exitTime" },
    // 75
    { "center", "size", "enabled", "isActive", "position_changed", "orientation_changed", "enterTime", "exitTime" },
    // 76
    { "isLocal", "position3DQuant", "position3DMin", "position3DMax", "position3DNbBits", "position2DQuant", "position2DMin", "position2DMax", "position2DNbBits", "drawOrderQuant", "drawOrderMin", "drawOrderMax", "drawOrderNbBits", "colorQuant", "colorMin", "colorMax", "colorNbBits", "textureCoordinateQuant", "textureCoordinateMin", "textureCoordinateMax", "textureCoordinateNbBits", "angleQuant", "angleMin", "angleMax", "angleNbBits", "scaleQuant", "scaleMin", "scaleMax", "scaleNbBits", "keyQuant", "keyMin", "keyMax", "keyNbBits", "normalQuant", "normalNbBits", "sizeQuant", "sizeMin", "sizeMax", "sizeNbBits", "useEfficientCoding" },
    // 77
    { "size" },
    // 78
    { "set_fraction", "key", "keyValue", "value_changed" },
    // 79
    { "url", "directOutput", "mustEvaluate" },
    // 80
    { "appearance", "geometry" },
    // 81
    { "direction", "intensity", "location", "maxBack", "maxFront", "minBack", "minFront", "priority", "source", "spatialize" },
    // 82
    { "intensity", "location", "source", "spatialize" },
    // 83
    { "radius" },
    // 84
    { "autoOffset", "enabled", "offset", "isActive", "rotation_changed", "trackPoint_changed" },
    // 85
    { "ambientIntensity", "attenuation", "beamWidth", "color", "cutOffAngle", "direction", "intensity", "location", "on", "radius" },
    // 86
    { "choice", "whichChoice" },
    // 87
    { "evaluate", "capability", "value" },
    // 88
    { "string", "length", "fontStyle", "maxExtent" },
    // 89
    { "point" },
    // 90
    { "center", "rotation", "scale", "translation" },
    // 91
    { "cycleInterval", "enabled", "loop", "startTime", "stopTime", "cycleTime", "fraction_changed", "isActive", "time" },
    // 92
    { "enabled", "hitNormal_changed", "hitPoint_changed", "hitTexCoord_changed", "isActive", "isOver", "touchTime" },
    // 93
    { "addChildren", "removeChildren", "center", "children", "rotation", "scale", "scaleOrientation", "translation" },
    // 94
    { "addChildren", "removeChildren", "children", "center", "rotationAngle", "scale", "scaleOrientation", "translation" },
    // 95
    { "inSFBool", "inSFColor", "inMFColor", "inSFFloat", "inMFFloat", "inSFInt32", "inMFInt32", "inSFRotation", "inMFRotation", "inSFString", "inMFString", "inSFTime", "inSFVec2f", "inMFVec2f", "inSFVec3f", "inMFVec3f", "outSFBool", "outSFColor", "outMFColor", "outSFFloat", "outMFFloat", "outSFInt32", "outMFInt32", "outSFRotation", "outMFRotation", "outSFString", "outMFString", "outSFTime", "outSFVec2f", "outMFVec2f", "outSFVec3f", "outMFVec3f", "Factor1", "Factor2", "Factor3", "Factor4", "Offset1", "Offset2", "Offset3", "Offset4", "Sum" },
    // 96
    { "set_bind", "fieldOfView", "jump", "orientation", "position", "description", "bindTime", "isBound" },
    // 97
    { "center", "enabled", "size", "enterTime", "exitTime", "isActive" },
    // 98
    { "viseme_select1", "viseme_select2", "viseme_blend", "viseme_def" },
    // 99
    { "info", "title" },
    // 100
    { "ambientIntensity", "diffuseColor", "emissiveColor", "shininess", "specularColor", "transparency", "reffunc", "transfunc", "refFrequency", "transFrequency" },
    // 101
    { "center", "Size", "reverbTime", "reverbFreq", "reverbLevel", "reverbDelay" },
    // 102
    { "isActive", "startTime", "stopTime", "description", "parameter", "url", "size" },
    // 103
    { "sacroiliac_tilt", "sacroiliac_torsion", "sacroiliac_roll", "l_hip_flexion", "r_hip_flexion", "l_hip_abduct", "r_hip_abduct", "l_hip_twisting", "r_hip_twisting", "l_knee_flexion", "r_knee_flexion", "l_knee_twisting", "r_knee_twisting", "l_ankle_flexion", "r_ankle_flexion", "l_ankle_twisting", "r_ankle_twisting", "l_subtalar_flexion", "r_subtalar_flexion", "l_midtarsal_flexion", "r_midtarsal_flexion", "l_metatarsal_flexion", "r_metatarsal_flexion", "l_sternoclavicular_abduct", "r_sternoclavicular_abduct", "l_sternoclavicular_rotate", "r_sternoclavicular_rotate", "l_acromioclavicular_abduct", "r_acromioclavicular_abduct", "l_acromioclavicular_rotate", "r_acromioclavicular_rotate", "l_shoulder_flexion", "r_shoulder_flexion", "l_shoulder_abduct", "r_shoulder_abduct", "l_shoulder_twisting", "r_shoulder_twisting", "l_elbow_flexion", "r_elbow_flexion", "l_elbow_twisting", "r_elbow_twisting", "l_wrist_flexion", "r_wrist_flexion", "l_wrist_pivot", "r_wrist_pivot", "l_wrist_twisting", "r_wrist_twisting", "skullbase_roll", "skullbase_torsion", "skullbase_tilt", "vc1roll", "vc1torsion", "vc1tilt", "vc2roll", "vc2torsion", "vc2tilt", "vc3roll", "vc3torsion", "vc3tilt", "vc4roll", "vc4torsion", "vc4tilt", "vc5roll", "vc5torsion", "vc5tilt", "vc6roll", "vc6torsion", "vc6tilt", "vc7roll", "vc7torsion", "vc7tilt", "vt1roll", "vt1torsion", "vt1tilt", "vt2roll", "vt2torsion", "vt2tilt", "vt3roll", "vt3torsion", "vt3tilt", "vt4roll", "vt4torsion", "vt4tilt", "vt5roll", "vt5torsion", "vt5tilt", "vt6roll", "vt6torsion", "vt6tilt", "vt7roll", "vt7torsion", "vt7tilt", "vt8roll", "vt8torsion", "vt8tilt", "vt9roll", "vt9torsion", "vt9tilt", "vt10roll", "vt10torsion", "vt10tilt", "vt11roll", "vt11torsion", "vt11tilt", "vt12roll", "vt12torsion", "vt12tilt", "vl1roll", "vl1torsion", "vl1tilt", "vl2roll", "vl2torsion", "vl2tilt", "vl3roll", "vl3torsion", "vl3tilt", "vl4roll", "vl4torsion", "vl4tilt", "vl5roll", "vl5torsion", "vl5tilt", "l_pinky0_flexion", "r_pinky0_flexion", "l_pinky1_flexion", "r_pinky1_flexion", "l_pinky1_pivot", "r_pinky1_pivot", "l_pinky1_twisting", "r_pinky1_twisting", "l_pinky2_flexion", "r_pinky2_flexion", "l_pinky3_flexion", "r_pinky3_flexion", "l_ring0_flexion", "r_ring0_flexion", "l_ring1_flexion", "r_ring1_flexion", "l_ring1_pivot", "r_ring1_pivot", "l_ring1_twisting", "r_ring1_twisting", "l_ring2_flexion", "r_ring2_flexion", "l_ring3_flexion", "r_ring3_flexion", "l_middle0_flexion", "r_middle0_flexion", "l_middle1_flexion", "r_middle1_flexion", "l_middle1_pivot", "r_middle1_pivot", "l_middle1_twisting", "r_middle1_twisting", "l_middle2_flexion", "r_middle2_flexion", "l_middle3_flexion", "r_middle3_flexion", "l_index0_flexion", "r_index0_flexion", "l_index1_flexion", "r_index1_flexion", "l_index1_pivot", "r_index1_pivot", "l_index1_twisting", "r_index1_twisting", "l_index2_flexion", "r_index2_flexion", "l_index3_flexion", "r_index3_flexion", "l_thumb1_flexion", "r_thumb1_flexion", "l_thumb1_pivot", "r_thumb1_pivot", "l_thumb1_twisting", "r_thumb1_twisting", "l_thumb2_flexion", "r_thumb2_flexion", "l_thumb3_flexion", "r_thumb3_flexion", "humanoidRoot_tr_vertical", "humanoidRoot_tr_lateral", "humanoidRoot_tr_frontal", "humanoidRoot_rt_body_turn", "humanoidRoot_rt_body_roll", "humanoidRoot_rt_body_tilt", "extensionBap187", "extensionBap188", "extensionBap189", "extensionBap190", "extensionBap191", "extensionBap192", "extensionBap193", "extensionBap194", "extensionBap195", "extensionBap196", "extensionBap197", "extensionBap198", "extensionBap199", "extensionBap200", "extensionBap201", "extensionBap202", "extensionBap203", "extensionBap204", "extensionBap205", "extensionBap206", "extensionBap207", "extensionBap208", "extensionBap209", "extensionBap210", "extensionBap211", "extensionBap212", "extensionBap213", "extensionBap214", "extensionBap215", "extensionBap216", "extensionBap217", "extensionBap218", "extensionBap219", "extensionBap220", "extensionBap221", "extensionBap222", "extensionBap223", "extensionBap224", "extensionBap225", "extensionBap226", "extensionBap227", "extensionBap228", "extensionBap229", "extensionBap230", "extensionBap231", "extensionBap232", "extensionBap233", "extensionBap234", "extensionBap235", "extensionBap236", "extensionBap237", "extensionBap238", "extensionBap239", "extensionBap240", "extensionBap241", "extensionBap242", "extensionBap243", "extensionBap244", "extensionBap245", "extensionBap246", "extensionBap247", "extensionBap248", "extensionBap249", "extensionBap250", "extensionBap251", "extensionBap252", "extensionBap253", "extensionBap254", "extensionBap255", "extensionBap256", "extensionBap257", "extensionBap258", "extensionBap259", "extensionBap260", "extensionBap261", "extensionBap262", "extensionBap263", "extensionBap264", "extensionBap265", "extensionBap266", "extensionBap267", "extensionBap268", "extensionBap269", "extensionBap270", "extensionBap271", "extensionBap272", "extensionBap273", "extensionBap274", "extensionBap275", "extensionBap276", "extensionBap277", "extensionBap278", "extensionBap279", "extensionBap280", "extensionBap281", "extensionBap282", "extensionBap283", "extensionBap284", "extensionBap285", "extensionBap286", "extensionBap287", "extensionBap288", "extensionBap289", "extensionBap290", "extensionBap291", "extensionBap292", "extensionBap293", "extensionBap294", "extensionBap295", "extensionBap296" },
    // 104
    { "bodyDefTables", "bodySceneGraph" },
    // 105
    { "bdp", "bap", "renderedBody" },
    // 106
    { "bodySceneGraphNodeName", "bapIDs", "vertexIds", "bapCombinations", "displacements", "numInterpolateKeys" },
    // 107
    { "firstSegmentNodeName", "secondSegmentNodeName", "firstVertexIdList", "secondVertexIdList" },
    // 108
    { "direction", "intensity", "location", "source", "perceptualParameters", "roomEffect", "spatialize", "directivity", "angles", "frequency", "speedOfSound", "distance", "useAirabs" },
    // 109
    { "triangleBudget", "level", "url", "doneLoading" },
    // 110
    { "isKeyed", "isRGB", "keyColor", "lowThreshold", "highThreshold", "transparency" },
    // 111
    { "sourcePresence", "sourceWarmth", "sourceBrilliance", "roomPresence", "runningReverberance", "envelopment", "lateReverberance", "heavyness", "liveness", "omniDirectivity", "directFilterGains", "inputFilterGains", "refDistance", "freqLow", "freqHigh", "timeLimit1", "timeLimit2", "timeLimit3", "modalDensity" },
    // 112
    { "addChildren", "removeChildren", "children", "url", "startTime", "optimalDuration", "active", "speed", "scalability", "stretchMode", "shrinkMode", "maxDelay", "actualDuration" },
    // 113
    { "addChildren", "removeChildren", "children", "costart", "coend", "meet", "priority", "isActive", "activeChild" },
    // 114
    { "trigger", "enable", "url", "command" },
    // 115
    { "enabled", "buffer", "url", "eventTime" },
    // 116
    { "surfaceA", "surfaceB", "alphaSurface", "operation", "overwrite", "fraction", "parameter" },
    // 117
    { "bufferSize", "url", "mediaStartTime", "mediaStopTime", "isBuffered", "enabled" },
    // 118
    { "url", "mediaStartTime", "mediaStopTime", "mediaSpeed", "loop", "preRoll", "mute", "enabled", "isPreRolled" },
    // 119
    { "url", "mediaCurrentTime", "streamObjectStartTime", "mediaDuration", "isActive", "info" },
  };
    
  // UNIQUE SFTYPE NAMES
  //
  private static String[] sfTypeNames = {
      // _SF2DNode
      "SF2DNode",
      // _SF3DNode
      "SF3DNode",
      // _SFAppearanceNode
      "SFAppearanceNode",
      // _SFAudioNode
      "SFAudioNode",
      // _SFBackground2DNode
      "SFBackground2DNode",
      // _SFBackground3DNode
      "SFBackground3DNode",
      // _SFColorNode
      "SFColorNode",
      // _SFCoordinate2DNode
      "SFCoordinate2DNode",
      // _SFCoordinateNode
      "SFCoordinateNode",
      // _SFExpressionNode
      "SFExpressionNode",
      // _SFFAPNode
      "SFFAPNode",
      // _SFFDPNode
      "SFFDPNode",
      // _SFFITNode
      "SFFITNode",
      // _SFFaceDefMeshNode
      "SFFaceDefMeshNode",
      // _SFFaceDefTablesNode
      "SFFaceDefTablesNode",
      // _SFFaceDefTransformNode
      "SFFaceDefTransformNode",
      // _SFFogNode
      "SFFogNode",
      // _SFFontStyleNode
      "SFFontStyleNode",
      // _SFGeometryNode
      "SFGeometryNode",
      // _SFLinePropertiesNode
      "SFLinePropertiesNode",
      // _SFMaterialNode
      "SFMaterialNode",
      // _SFNavigationInfoNode
      "SFNavigationInfoNode",
      // _SFNormalNode
      "SFNormalNode",
      // _SFStreamingNode
      "SFStreamingNode",
      // _SFTextureCoordinateNode
      "SFTextureCoordinateNode",
      // _SFTextureNode
      "SFTextureNode",
      // _SFTextureTransformNode
      "SFTextureTransformNode",
      // _SFTopNode
      "SFTopNode",
      // _SFViewpointNode
      "SFViewpointNode",
      // _SFVisemeNode
      "SFVisemeNode",
      // _SFWorldNode
      "SFWorldNode",
      // _SFViewportNode
      "SFViewportNode",
      // _SFBAPNode
      "SFBAPNode",
      // _SFBDPNode
      "SFBDPNode",
      // _SFBodyDefTableNode
      "SFBodyDefTableNode",
      // _SFBodySegmentConnectionHintNode
      "SFBodySegmentConnectionHintNode",
      // _SFPerceptualParameterNode
      "SFPerceptualParameterNode",
      // _SFTemporalNode
      "SFTemporalNode"
  };
    
  /**
   * Reads the field name at fieldNames[nodeIndex][fieldIndex] with no range checks. A negative
   * index, a nodeIndex of 120 or more, or a fieldIndex at or past that node's row length throws
   * ArrayIndexOutOfBoundsException. Field indexes are local to each node, so the same fieldIndex
   * means different fields on different nodes. For example, (45, 2) returns "children" while (93,
   * 2) returns "center". Pair this with getFieldTypes(nodeIndex)[fieldIndex] to learn that field's
   * type.
   */
  public static final String getFieldName(int nodeIndex, int fieldIndex) {
    // The outer subscript selects the node's row before the inner one is applied. A bad nodeIndex
    // therefore fails on that first step, and fieldIndex is never checked against any row.
    return fieldNames[nodeIndex][fieldIndex];
  }
  
  /**
   * Maps a node index straight to its stored name. 0 gives "Anchor", 80 gives "Shape" and 119
   * gives "MediaSensor". Any index below 0 or above 119 throws ArrayIndexOutOfBoundsException
   * because nothing is checked first. Names come back exactly as stored, including all-capital
   * ones such as "FAP" and "LOD".
   */
  public static final String getNodeName(int nodeIndex) {
    return nodeNames[nodeIndex];
  }

  /**
   * Package-private, so only code in package unnamed can call it. It returns the node's whole type
   * row, which is the very array held inside fieldTypes, not a copy. The row's length is the
   * node's field count: 2 for Shape (80), 1 for Box (14). Element i is the type of the field that
   * getFieldName(nodeIndex, i) names. A write into the returned array would change what every
   * later caller sees, so callers treat it as read-only. An out-of-range nodeIndex throws
   * ArrayIndexOutOfBoundsException.
   */
  static String[] getFieldTypes(int nodeIndex) {
    return fieldTypes[nodeIndex];
  }

  /**
   * Package-private reverse lookup from a type string to its position in sfTypeNames. It scans
   * from index 0 and returns the first exact, case-sensitive match under String.equals. "SF3DNode"
   * gives 1, "SFColorNode" gives 6 and "SFGeometryNode" gives 18. Strings absent from the list
   * give -1. These include value types such as "SFFloat" and every MF form used in fieldTypes,
   * such as "MF3DNode" or "MFTemporalNode". A null argument also gives -1, since
   * String.equals(null) is false. With 38 entries, a found result lies in 0 to 37.
   */
  static int getNodeDataTypeIndex(String sfTypeName) {
    // The result is a position, not a sorted rank. The list is not fully alphabetical:
    // "SFViewportNode" comes after "SFWorldNode", and body and temporal types close it. Inserting,
    // removing or reordering entries changes the number returned for every name after the edit
    // point. Appending at the end leaves existing results unchanged.
    for (int i = 0; i < sfTypeNames.length; i++)
      if (sfTypeNames[i].equals(sfTypeName)) return i;
    // Reached only when no entry matched. Callers must test for -1 before using the result as an
    // array index, or that use would throw.
    return -1;
  }
}
