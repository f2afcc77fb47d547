/*
 * Gathers the fixed texts, codes and default values that other code reads through static
 * references to BaseConstant, so every key, command name, file extension and result code is
 * spelled in one place. Most members are final, but a number of Strings, ints and booleans are
 * plain statics that any code can reassign at run time, and every reader then sees the new value.
 * The one collection, forbiddenPropertyList, is created when the class loads, grows only through
 * addForbiddenPropertyName and is never emptied here. Many groups reuse the same text or number,
 * so a value only has meaning together with the group it came from.
 */
package ht.svbase.base;

import java.util.ArrayList;

public class BaseConstant {
	
	public static final String 
		Version_Player = "7.2.1.0";
	
	//if it's for apk , it is true;
	public static boolean IsForAPP = false;
	
	public static final String LOGTAG = "SVIEW_LOG";
	public static final String Name = "SView";
	/**
	 * Same text as s_viewimages but without the trailing slash. This one names the folder itself,
	 * while s_viewimages is ready to have a file name appended.
	 */
	public static final String Name_ViewImages = "ViewImages";
	public static final String Device_ID_Preference = "Device_ID_Preference";
	/**
	 * Text form of minus one. Integer.parseInt(Find_NoN) gives -1, which is the starting value of
	 * invalidIntValue and the same text as s_1F.
	 */
	public static final String Find_NoN = "-1";

	/**
	 * Filter_conf, s_filter_common and s_keyboard are not final, so any code may reassign them at
	 * run time, and every later reader gets the new text.
	 */
	public static String Filter_conf = "filter_conf";
	
	public static String s_filter_common = "filter_common";
	
	public static String s_keyboard = "keyboard";
	
	//command bar second show state
	public final static int bar_commandbar_second_close = 0;
	/**
	 * Holds 0, the same value as bar_commandbar_second_close, so the two states cannot be told
	 * apart by comparing an int against either constant.
	 */
	public final static int bar_all_show = 0;
	
	/**
	 * Not final. It starts at -1, but code comparing against it sees whatever value it holds at
	 * that moment.
	 */
	public static int invalidIntValue = -1;
	
	/**
	 * Top background channels are scaled to the range 0 to 1 by dividing 8-bit values by 255:
	 * 148/255 ≈ 0.580, 202/255 ≈ 0.792 and 239/255 ≈ 0.937, with alpha 1.0 fully opaque. The .0f
	 * literals keep the division in float; 148/255 in int arithmetic would give 0.
	 */
	public final static float defaultTopBackgroundColor_R = 148.0f/255.0f;
	public final static float defaultTopBackgroundColor_G = 202.0f/255.0f;
	public final static float defaultTopBackgroundColor_B = 239.0f/255.0f;
	public final static float defaultTopBackgroundColor_A = 1.0f;
	
	/**
	 * Every bottom channel, alpha included, sits at 1.0, the top of the 0 to 1 range, which gives
	 * opaque white.
	 */
	public final static float defaultBottomBackgroundColor_R = 1.0f;
	public final static float defaultBottomBackgroundColor_G = 1.0f;
	public final static float defaultBottomBackgroundColor_B = 1.0f;
	public final static float defaultBottomBackgroundColor_A = 1.0f;
	
	public final static String s_selection = "selection";
	public final static String s_isUseAnimation = "isUseAnimation";
	public final static String s_childrenAnimation = "ChildrenAnimation";
	
	/**
	 * ITEM_ keys are plain reassignable statics. Each value is the exact, case-sensitive text that
	 * identifies a setting, so changing the text means data keyed by the old text is no longer
	 * matched.
	 */
	public static String ITEM_ISHEIHGPERFORMANCE = "highPerformanceView";
	public static String ITEM_ISUSELOD = "useLOD";
	public static String ITEM_ISUSEVBO = "useVBO";
	public static String ITEM_ISOPENSCALE = "isOpenScale";
	public static String ITEM_ISCONROTATE = "isConRotate";
	public static String ITEM_ISUSE_ANIMATION_CAMERA = "isUseAnimationCamera";
	
	/**
	 * The value text differs from the field name: these keys are "removeMode" and "removeSize",
	 * and data must use those spellings.
	 */
	public static String ITEM_LITTLE_MODEL_CULLER_STYLE = "removeMode";
	public static String ITEM_LITTLE_MODEL_CULLER_SIZE = "removeSize";
	//application default work and cache path
	public static String ITEM_APP_DEFAULT_WORK_PATH = "app_default_work_path";
	/**
	 * Same text, "fileCachePath", as ITEM_FILECACHE_PATH. Both fields therefore address one entry
	 * in any map keyed by these strings, and writing through one name changes what the other
	 * reads.
	 */
	public static String ITEM_APP_DEFAULT_CACHE_PATH = "fileCachePath";
	
	public static String ITEM_SHOW_TRANSPARENT = "showTransparent";
	public static String ITEM_USE_CATIAMODE = "useCatiaMode";
	public static String ITEM_LIGTHING_MODE = "lightingMode";
	public static String ITEM_SCREEN_WIDTH = "screenWidth";
	public static String ITEM_SCREEN_HEIGHT = "screenHeight";
	public static String ITEM_SCREEN_PPI = "screenPPI";
	public static String ITEM_TEXTNOTE_STYLE = "textNoteStyle";
	public static String ITEM_MEASURE_UNIT_STYLE = "measureUnitStyle";
	
	public static String ITEM_INTERNATIONAL_LANGUAGE = "internationalLanguage";
	public static String ITEM_IS_MODELVIEW = "isModelView";
	public static String ITEM_SHOW_SECTION = "showSection";
	
	public static String ITEM_SHOW_ROTATECENTER = "isShowRotateCenter";
	public static String ITEM_OPEN_FIRSTPERSION_CAMERA = "openFirstPersionCamera";
	public static String ITEM_CUBE_MAP = "cubeMapMode";
	public static String ITEM_AXIS_POS = "axisPosition";
	public static String ITEM_AXIS_IMAGE = "axisImage";
	public static String ITEM_CLIPPLANE_MODE = "clipPlaneMode";
	/**
	 * The key text is "front" rather than anything built from the field name, so an entry keyed by
	 * "front" is this setting.
	 */
	public static String ITEM_PERSPECTIVE_STYLE = "front";
	public static String ITEM_IS_SHOW_SPACEPOINT = "isShowSpacePoint";
	public static String ITEM_VIEW_RECORD_MODEL = "viewRecordModel";
	public static String ITEM_VIEW_RECORD_CAMERA = "viewRecordCamera";
	public static String ITEM_VIEW_RECORD_NOTE = "viewRecordNote";
	public static String ITEM_USE_COMPUTERPROPERTY= "useComputerCalculate";
	public static String ITEM_USE_PROTOTYPE_PROPERTY = "usePrototypeProperty";
	public static String ITEM_USE_INSTANCE_PROPERTY = "useInstanceProperty";
	public static String ITEM_IS_USER_DATA_BOM = "isUserDataBOM";
	public static String ITEM_IS_CHECKERRORPOIN = "isCheckErrorPoint";
	
	/**
	 * Same text as s_sys_showPMI. In the same way, ITEM_SHOW_FPS shares "showFPS" with
	 * s_sys_showFPS, so in a single map each pair lands on one entry.
	 */
	public static String ITEM_SHOW_PMI = "showPMI";
	public static String ITEM_SHOW_MODEL_EDGE = "showModelEdge";
	public static String ITEM_SHOW_TRI_EDGE = "showTriEdge";
	public static String ITEM_SHOW_MODEL_BOX = "showModelBox";
	public static String ITEM_SHOW_AXIS = "showAxis";
	public static String ITEM_MULTI_SELECT = "mulSelect";
	public static String ITEM_SHOW_FPS = "showFPS";
	public static String ITEM_IS_SHOW_CUTLINE = "IsShowCutLine";
	public static String ITEM_BACKTRANSPARENT = "backTransparent";
	public static String ITEM_USEBAKEIMAGE = "useBackImage";
	public static String ITEM_SHOW_SCENEBOX_NOTE = "IsShowSceneBoxNote";
	public static String ITEM_CullFace = "CullFace";
	public static String ITEM_IS_THREEDNOTE_ADSORPTION = "isThreeDNoteAdsorption";
	public static String ITEM_USE_LOADONDEMAND = "useLoadOnDemand";
	public static String ITEM_LOD_DEF_METHOD = "lodDefMethod";
	
	public static String ITEM_LOD_LEVEL = "lodLevel";
	public static String ITEM_USE_MIPMAP = "useMipmap";	
	public static String ITEM_VEC_LOD_RATE = "vecLodRate";
	public static String ITEM_USE_FILECACHE = "useFileCache";
	public static String ITEM_AUTO_CLEAR_FILECACHE = "autoClearFileCache";
	/**
	 * The second field holding "fileCachePath"; it is interchangeable with
	 * ITEM_APP_DEFAULT_CACHE_PATH wherever a key is compared.
	 */
	public static String ITEM_FILECACHE_PATH = "fileCachePath";
	
	
	public static String ITEM_SELECTED_STYLE = "selectedStyle";
	public static String ITEM_ANTIALIASING = "antialiasing";
	public static String ITEM_LoadExternInfo = "loadExternInfo";
	public static String ITEM_CLIP_NOTE_MEASURE = "clipNoteMeasure";
	public static String ITEM_SHOW_MODEL_PMI = "showModelPMI";

	/**
	 * The key texts do not follow the field names: Author holds "UserName" and DataKey holds
	 * "CreateTime".
	 */
	public final static String Author = "UserName";
	public final static String DataKey = "CreateTime";
	
	/**
	 * Action result codes run from 1000 to 1004, with success at 1000, so any value above 1000 in
	 * this group is an error. The same numbers recur among the S_ codes: 1001 is also
	 * S_failureUnZip and 1003 is also S_compressError.
	 */
	public final static int ACTION_SUCCESS = 1000;
	public final static int ACTION_ERRORCODE_MISS_PARA = 1001;
	public final static int ACTION_ERRORCODE_INVALID_PARA = 1002;
	public final static int ACTION_ERRORCODE_UNAVAILABLE = 1003;
	public final static int ACTION_ERRORCODE_UNIMPLEMENT = 1004;
	
	/**
	 * Key text for an action's name. The Action_ values below are compared exactly, so "SetLOD"
	 * and "SetLod" count as different names.
	 */
	public final static String Action_Name = "ActionName";
	
	public final static String Action_GetModel = "GetModel";
	public final static String Action_Save = "Save";
	
	public final static String Action_SelectShape = "SelectShape";
	public final static String Action_SelectShapes = "SelectShapes";
	public final static String Action_FocusModel = "FocusModel";
	public final static String Action_RestoreView = "RestoreView";
	public final static String Action_Explode = "Explode";
	public final static String Action_CancelExplosion = "CancelExplosion";
	public final static String Action_AutoRotate = "AutoRotate";
	public final static String Action_SetAutoSelectCenter = "SetAutoSelectCenter";
	public final static String Action_SetDrawMode = "SetDrawMode";
	public final static String Action_SetMultiSelect = "SetMultiSelect";
	public final static String Action_PickShape = "PickShape";
	public final static String Action_SetPickShapeType = "SetPickShapeType";
	public final static String Action_GetBackgroundType = "GetBackgroundType";
	public final static String Action_SetBackgroundType = "SetBackgroundType";
	public final static String Action_SetBackgroundColor = "SetBackgroundColor";
	public final static String Action_SetBackgroundImage = "SetBackgroundImage";
	public final static String Action_SetBackgroundSkyBox = "SetBackgroundSkyBox";
	public final static String Action_SetBackgroundWaterMarkText = "SetBackgroundWaterMarkText";
	public final static String Action_SetBackgroundWaterMarkImage = "SetBackgroundWaterMarkImage";
	public final static String Action_SetUpDirection = "SetUpDirection";
	public final static String Action_SetDefaultOrbitMode = "SetDefaultOrbitMode";
	public final static String Action_SetOrbitMode = "SetOrbitMode";
	public final static String Action_SetPerspectiveViewType = "SetPerspectiveViewType";
	public final static String Action_SetWalkThrough = "SetWalkThrough";
	public final static String Action_SetWalkThroughSpeed = "SetWalkThroughSpeed";
	public final static String Action_CancelWalkThrough = "CancelWalkThrough";
	public final static String Action_SetModelParent = "SetModelParent";
	public final static String Action_SetModelWorldPosition = "SetModelWorldPosition";

	/**
	 * Animation, display and model-property action names follow the same PascalCase pattern as the
	 * view actions above. Any receiver must use this exact spelling for a name to match.
	 */
	public final static String Action_ActiveAnimation = "ActiveAnimation";
	public final static String Action_StopAnimation = "StopAnimation";
	public final static String Action_PlayAnimation = "PlayAnimation";
	public final static String Action_PauseAnimation = "PauseAnimation";
	public final static String Action_ContinueAnimation = "ContinueAnimation";
	public final static String Action_SetAnimationLoop = "SetAnimationLoop";
	public final static String Action_SetAnimationSinglePlay = "SetAnimationSinglePlay";
	public final static String Action_SetAnimationSpeed = "SetAnimationSpeed";
	public final static String Action_SetAnimationTick = "SetAnimationTick";
	public final static String Action_SetAnimationUseCamera = "SetAnimationUseCamera";
	public final static String Action_SetCullerSize = "SetCullerSize";
	public final static String Action_SetCullerStyle = "SetCullerStyle";
	public final static String Action_SetLOD = "SetLOD";
	public final static String Action_SetMeasureUnit = "SetMeasureUnit";
	public final static String Action_SetSelectedColor = "SetSelectedColor";
	public final static String Action_SetSelectedType = "SetSelectedType";
	public final static String Action_SetUpward = "SetUpward";
	public final static String Action_SetMergeFaceState = "SetMergeFaceState";
	public final static String Action_SetSurroundSpeed = "SetSurroundSpeed";
	public final static String Action_SetFixedPointSpeed = "SetFixedPointSpeed";
	public final static String Action_SetCameraFov = "SetCameraFov";
	public final static String Action_SetViewPoint = "SetViewPoint";
	public final static String Action_SetHighPerformanceMode = "SetHighPerformanceMode";
	public final static String Action_RandomColor = "RandomColor";
	public final static String Action_ResetModelColor = "ResetModelColor";
	public final static String Action_ResetModelAlpha = "ResetModelAlpha";
	public final static String Action_SetModelName = "SetModelName";
	public final static String Action_SetShowFPSState = "SetShowFPSState";
	public final static String Action_RefreshWindow = "RefreshWindow";
	public final static String Action_SetModelColor = "SetModelColor";
	public final static String Action_SetModelAlpha = "SetModelAlpha";
	public final static String Action_SetModelVisible = "SetModelVisible";
	public final static String Action_SetModelSelected = "SetModelSelected";
	
	public final static String Action_CreateAnnotation = "CreateAnnotation";
	public final static String Action_RemoveAnnotation = "RemoveAnnotation";
	public final static String Action_EditAnnotationText = "EditAnnotationText";
	public final static String Action_EditAnnotationFrameColor = "EditAnnotationFrameColor";
	public final static String Action_EditAnnotationFillColor = "EditAnnotationFillColor";
	public final static String Action_ScreenToWorldPoint = "ScreenToWorldPoint";
	
	public final static String Action_CreateMeasure = "CreateMeasure";
	
	public final static String Action_SetShowHotSpotState = "SetShowHotSpotState";
	public final static String Action_SetShowPMIState = "SetShowPMIState";
	public final static String Action_SetShowAxisState = "SetShowAxisState";
	public final static String Action_SetShowAxisSymbolState = "SetShowAxisSymbolState";
	public final static String Action_SetKeepRotateState = "SetKeepRotateState";
	public final static String Action_SetGLESVersion = "SetGLESVersion";
	
	/**
	 * Unlike the other Action_ values, these three are all lower-case, so a case-sensitive
	 * comparison against "Clip" or "CancelClip" does not match them.
	 */
	public final static String Action_Clip = "clip";
	public final static String Action_MultiClip = "multiclip";
	public final static String Action_Cancel_Clip = "cancelclip";
	public final static String Action_CreateModelView = "CreateModelView";
	public final static String Action_RemoveModelView = "RemoveModelView";
	public final static String Action_ShowModelView = "ShowModelView";
	
	/**
	 * In these annotation command names, Update_TAnnotation holds "UpdateMeasure" and
	 * Update_NumberAnnotation holds "EditSequenceNote", so the texts do not mirror the field
	 * names.
	 */
	public static final String Add_TAnnotation = "AddTextNote";
	public static final String Edit_TAnnotation = "EditTextNote";
	public static final String Delete_TAnnotation = "DeleteTextNote";
	public static final String Update_TAnnotation = "UpdateMeasure";
	public static final String Edit_TAnnotation_Text = "TextStr";
	public static final String Select_Annotation = "SelectTextNote";
	public static final String Add_NumberAnnotation = "AddSequenceNote";
	public static final String Delete_NumberAnnotation = "DeleteSequenceNote";
	public static final String Update_NumberAnnotation = "EditSequenceNote";
	public static final String Update_Pos_NumberAnnotation = "UpdatePosition";
	
	/**
	 * These names are the tails of the add commands: "Add" + AnnoMacro_Text_Name gives
	 * "AddTextNote", the text of Add_TAnnotation, and "Add" + AnnoMacro_Number_Name gives
	 * "AddSequenceNote", the text of Add_NumberAnnotation.
	 */
	public static final String AnnoMacro_Text_Name = "TextNote";
	public static final String AnnoMacro_Number_Name = "SequenceNote";
	
	/**
	 * Same text, "Guid", as GUID, so both fields name one key.
	 */
	public static final String Annotation_Guid = "Guid";
	public static final String Annotation_CreateID = "createID";
	/**
	 * Same text, "type", as s_type, so the two are interchangeable wherever keys are compared.
	 */
	public static final String Annotation_Type = "type";
	public static final String Annotation_CenterPos = "centerPos";
	public static final String Annotation_Envelope = "envelope";
	public static final String Annotation_BroadPos = "broadPos";
	public static final String Annotation_FillColor = "fillColor";
	public static final String Annotation_FrameColor = "frameColor";
	public static final String Annotation_LeaderLine = "leaderLine";
	public static final String Annotation_Stub = "stub";
	public static final String Annotation_Fixed = "fixed";
	public static final String Annotation_AnnotationPos = "annotationPos";
	public static final String Annotation_Str = "NoteStr";
	
	/**
	 * The Point_ names pair get and set over the same tails: Position, Size, Style and Type.
	 * Point_SetName has no matching getter in this class.
	 */
	public static final String Point_GetPoint = "getPosition";
	public static final String Point_GetSize = "getSize";
	public static final String Point_GetStyle = "getStyle";
	public static final String Point_GetType = "getType";
	public static final String Point_SetName = "setName";
	public static final String Point_SetPoint = "setPosition";
	public static final String Point_SetSize = "setSize";
	public static final String Point_SetStyle = "setStyle";
	public static final String Point_SetType = "setType";
	
	/**
	 * Single-letter coordinate keys. They are distinct from s_PosX, s_PosY and s_PosZ, whose texts
	 * are "PosX", "PosY" and "PosZ".
	 */
	public static final String Pos_X = "X";
	public static final String Pos_Y = "Y";
	public static final String Pos_Z = "Z";
	
	/**
	 * s_Camera is "Camera" while s_camera is "camera". Case-sensitive matching treats them as
	 * different keys, and the same holds for s_Name and s_name, and for s_Type and s_type.
	 */
	public final static String s_Camera = "Camera";
	public final static String s_CameraFov = "CameraFov";
	public final static String s_FixedPointRotateSpeed = "FixedPointRotateSpeed";
	public final static String s_SurroundSpeed = "SurroundSpeed";
	public final static String s_WalkSpeed = "WalkSpeed";
	public final static String s_ID = "ID";
	public final static String s_Name = "Name";
	public final static String s_OpenGLESVersion = "OpenGLESVersion";
	public final static String s_Center = "Center";
	/**
	 * "Paras" is also the word s_format_notfound prints after the missing key's name.
	 */
	public final static String s_Paras = "Paras";
	public final static String s_ACTION = "Action";
	public final static String s_ACTIONS = "Actions";
	public final static String s_ShapeEnable = "ShapeEnable";
	
	public final static String s_startX = "StartX";
	public final static String s_startY = "StartY";
	public final static String s_endX = "EndX";
	public final static String s_endY = "EndY";
	public final static String s_strokeWidth = "StrokeWidth";
	public final static String s_clrR = "ClrR";
	public final static String s_clrG = "ClrG";
	public final static String s_clrB = "ClrB";
	public final static String s_clrA = "ClrA";
	public final static String s_Text = "Text";
	public final static String s_FontSize = "FontSize";
	
	public final static String s_FileUrl = "FileUrl";
	public final static String s_Conference = "Conference";
	
	public final static String s_PosX = "PosX";
	public final static String s_PosY = "PosY";
	public final static String s_PosZ = "PosZ";
	public final static String s_PartID = "PartID";
	public final static String s_Type = "Type";
	public final static String s_RadiusX = "RadiusX";
	public final static String s_RadiusY = "RadiusY";
	public final static String s_Point = "Point";
	
	public final static String s_Part = "Part";
	public final static String s_Parts = "Parts";
	
	public final static String s_Round = "Round";
	public final static String s_Problem = "Problem";
	public final static String s_Problems = "Problems";
	public final static String s_Stroke = "Stroke";
	public final static String s_B = "B";
	public final static String s_A = "A";
	public final static String s_R = "R";
	public final static String s_G = "G";
	public final static String s_Temp = "Temp";
	
	public final static String s_UpDirection = "UpDirection";
	/**
	 * Java matches charset names without regard to case, so s_UTF_8 and s_utf_8 resolve to the
	 * same charset when passed to String.getBytes(String) or new String(byte[], String).
	 */
	public final static String s_UTF_8 = "UTF-8";
	
	//walkthrough
	public final static String s_walkthrough_speed = "setWalkThroughSpeed";
	/**
	 * "surroundSpeed" differs from s_SurroundSpeed only in the case of its first letter, and the
	 * text above, "setWalkThroughSpeed", differs from Action_SetWalkThroughSpeed the same way, so
	 * each pair forms two separate keys.
	 */
	public final static String s_walkthrough_surroundSpeed = "surroundSpeed";
	public final static String s_walkthrough_fixedPoint_speed = "fixedPointSpeed";
	public final static String s_walkthrough_cameraFov = "cameraFov";
	public final static String s_walkthrough_upDirection = "upDirection";
	
	//read status
	public static String Read_Begin = "Begin Reading...";
	/**
	 * The read status texts are reassignable. Read_ing starts with a space so it can follow a name
	 * directly: "part.svl" + Read_ing gives "part.svl Reading".
	 */
	public static String Read_end = "End Reading...";
	public static String Read_ing = " Reading";
	
	/**
	 * Never initialised here, so it starts at Java's default of 0, the same as S_Success. It is
	 * not final, so code may change it.
	 */
	public static int IntSuccess;
	
	public static final String s_blankSpace = " ";
	public static final String s_colon = ":";
	/**
	 * Joining "a", s_double_colon and "b" gives "a::b". s_double_branch joins pieces the same way
	 * with ";;".
	 */
	public static final String s_double_colon = "::";
	public static final String s_double_branch = ";;";
	public static final String s_ins = "INS:";
	/**
	 * Used as a regular expression, a lone "?" is invalid, so String.split(s_question_mark) throws
	 * PatternSyntaxException. Splitting on a literal question mark needs
	 * Pattern.quote(s_question_mark).
	 */
	public static final String s_question_mark = "?";
	
	/**
	 * These two differ only in the case of their first letter, so they are two different keys.
	 */
	public final static String S_Style = "Style";
	public final static String S_style = "style";
	
	/**
	 * Each template has one %s slot: String.format(s_format_null, "camera") gives "[camera] is
	 * null!". s_format_notfound starts with a space, so it can be appended after other text
	 * without adding one.
	 */
	public final static String s_format_null = "[%s] is null!";
	public final static String s_format_invalid = "[%s] para is invalid!";
	public final static String s_format_unfound = "[%s] para was not found!";
	public final static String s_format_unimplement = "[%s] was not implement!";
	public final static String s_format_notfound = " [%s] was not found in Paras!";

	//path
	public final static String s_separator = "/";
	public final static String s_underline = "_";
	
	/**
	 * A relative path piece that ends in "/", so a file name can be appended directly:
	 * s_datapreview + "a.png" gives "modelView/preview/a.png". s_hotspotres and s_viewimages end
	 * the same way.
	 */
	public final static String s_datapreview = "modelView/preview/";
	public final static String s_hotspotres = "hotspotres/";
	
	public final static String s_obj = "obj";
	public final static String s_png = "png";
	public final static String s_bom = "bom";
	public final static String s_mosha = "mosha";
	public final static String s_sample = "sample";
	public final static String s_model_views = "model_views";
	public final static String s_viewimages = "ViewImages/";
	public final static String s_imgPath = "imgPath";
	public final static String s_worldPosition = "worldPosition";
	public final static String s_camera = "camera"; 
	public final static String s_guangliang = "guangliang"; 
	public final static String g_hotspot = "hotspots";
	public final static String g_views = "views";
	public final static String s_link = "link";
	public final static String s_story = "story";
	public final static String s_lasi = "lasi";
	public final static String s_nothing = "nothing";
	public final static String s_text = "text";
	public final static String s_md5 = "md5";
	public final static String s_file = "file";
	public static final String s_utf_8 = "utf-8";
	public static final String s_sares = "sares";
	public final static String s_View_Refresh = "refresh";
	public final static String s_View_AutoRotate = "autoRotate";
	public final static String s_View_Restore = "restore";
	public final static String s_View_Type = "viewType";
	/**
	 * The key keeps the spelling "oribitMode", as s_sys_oribitMode does, and a lookup spelled
	 * "orbitMode" does not match it.
	 */
	public final static String s_View_OribitMode = "oribitMode";
	public final static String s_View_FocusModel = "focusModel";
	public final static String s_View_autoSelectCenter = "autoSelectCenter";
	public final static String s_View_drawMode = "drawMode";
	public final static String s_View_multiSelect = "multiSelect";
	public final static String s_View_pickShapeType = "pickShapeType";
	
	public static final String s_view = "view";
	/**
	 * s_view is "view" but s_view_ is "View_" with a capital V, so s_view_ + "1" gives "View_1",
	 * not "view_1".
	 */
	public static final String s_view_ = "View_";
	public static final String s_mesh = "mesh";
	public static final String s_light = "light";
	public static final String s_geo = "geo";
	public static final String s_stl = "stl";
	public static final String s_svp = "svp";
	public static final String s_material = "material";
	public static final String s_measure = "measure";
	public static final String s_animation = "animation";
	public static final String s_image = "image";
	public static final String s_info = "info";
	public static final String s_speed = "speed";
	public static final String s_lodLevel = "lodLevel";
	/**
	 * "lenderLine" and Annotation_LeaderLine's "leaderLine" are two distinct keys.
	 */
	public static final String s_lenderLine = "lenderLine";
	
	public final static String s_isMeeting = "isMeeting";
	public final static String s_isHost = "isHost";
	
	public final static String s_iState = "iState";
	public final static String s_point = "point";
	public final static String s_startPoint = "startPoint";
	public final static String s_endPoint = "endPoint";
	public final static String s_color = "color";
	public final static String s_startColor = "startColor";
	public final static String s_endColor = "endColor";
	
	public final static String s_value = "value";
	public final static String s_left = "left";
	public final static String s_top = "top";
	public final static String s_right = "right";
	
	/**
	 * "IsFill" starts with a capital letter, unlike the fillColor keys next to it.
	 */
	public final static String s_isFill = "IsFill";
	public final static String s_fillColorR = "fillColorR";
	public final static String s_fillColorG = "fillColorG";
	public final static String s_fillColorB = "fillColorB";
	public final static String s_fillColorA = "fillColorA";

	public final static String s_frameColorR = "frameColorR";
	public final static String s_frameColorG = "frameColorG";
	public final static String s_frameColorB = "frameColorB";
	public final static String s_frameColorA = "frameColorA";
	
	/**
	 * The digit texts run from "0" to "10", plus "0.1" and "0.2". Double.parseDouble(s_0_1) gives
	 * 0.1.
	 */
	public final static String s_true = "true";
	public final static String s_position = "position";
	public final static String s_0  = "0";
	public final static String s_0_1  = "0.1";
	public final static String s_0_2  = "0.2";
	public final static String s_1  = "1";
	public final static String s_2  = "2";
	public final static String s_3  = "3";
	public final static String s_4  = "4";
	public final static String s_5  = "5";
	public final static String s_6  = "6";
	public final static String s_7  = "7";
	public final static String s_8  = "8";
	public final static String s_9  = "9";
	public final static String s_10  = "10";
	/**
	 * "-1", the same text as Find_NoN, so the two can stand in for each other.
	 */
	public final static String s_1F  = "-1";
	public final static String s_type = "type";
	public final static String s_empty = "";
	
	/**
	 * As a regular expression, "+" alone is a dangling quantifier, so String.split(s_plus) throws
	 * PatternSyntaxException. s_equals has no special meaning and splits as written.
	 */
	public final static String s_plus = "+";
	public final static String s_equals = "=";
	
	public final static String s_annotationType = "annotationType";
	public final static String s_visible = "visible";
	public final static String s_selected = "selected";
	public final static String s_screenPos = "screenPos";
	public final static String s_config = "config";
	public final static String s_noteText = "noteText";
	public final static String s_description = "description";
	
	public final static String s_key = "key";
	/**
	 * s_key_default_rendermode holds "rendermode" with no "default_" prefix, unlike the
	 * "default_oribitmode" text here.
	 */
	public final static String s_key_default_oribitmode = "default_oribitmode";
	public final static String s_key_default_rendermode = "rendermode";
	public final static String s_start = "start";
	public final static String s_end = "end";
	public final static String s_status = "status";
	public final static String s_size = "size";
	public final static String s_name = "name";
		
	public final static String s_aviLoop = "aviLoop";
	public final static String s_avibegin = "avibegin";
	public final static String s_avistop = "avistop";
	public final static String s_avipuse = "avipuse";
	
	public final static String s_firstShapeID = "firstShapeID";
	public final static String s_secondShapePosX = "secondShapePosX";
	public final static String s_secondShapePosY = "secondShapePosY";
	
	public final static String s_firstShapePosX = "firstShapePosX";
	public final static String s_firstShapePosY = "firstShapePosY";
	
	public final static String s_StepID = "stepID";
	public final static String s_modelID = "modelID";
	public final static String s_modelViewID = "modelViewID";
	public final static String s_modelPlcPath = "modelPlcPath";
	
	public final static String s_multi_directionX = "directionX";
	public final static String s_multi_directionY = "directionY";
	public final static String s_multi_directionZ = "directionZ";
	public final static String s_multi_positionX = "positionX";
	public final static String s_multi_positionY = "positionY";
	public final static String s_multi_positionZ = "positionZ";
	public final static String s_multi_reverseClip = "reverseClip";
	
	//notification 
	public static final int MultiRead_Process = 105;
	/**
	 * Together with ShowModel_Msg and ShowCommand_Msg, these message codes use each number from
	 * 100 to 110 exactly once: 100 Begin, 101 ShowModel, 102 ShowCommand, 103 End, 104
	 * ChangePDVisible, 105 MultiRead, 106 ReadOOM, 107 INIT_PD, 108 Pre, 109 WaitView and 110
	 * open_setting. A switch over them therefore has no duplicate case labels.
	 */
	public static final int ReadOOM_Msg = 106;
	public static final int ChangePDVisible_Msg = 104;
	public static final int Change_WaitView = 109;
	public static final int open_setting = 110;
	public static final int INIT_PD_MSG = 107;
	public static final int OpenCommand_Pre_Msg = 108;
	public static final int OpenCommand_Begin_Msg = 100;
	public static final int OpenCommand_End_Msg = 103;
	
	/**
	 * Several data type names repeat other keys: "mesh" is also s_mesh, "measure" is s_measure,
	 * "animation" is s_animation, "geometry" is s_geometry and "annotation" is s_annotation. Any
	 * map keyed by text treats each pair as one entry.
	 */
	public final static String Data_Type_Begin = "begin";
	public final static String Data_Type_Section = "section";
	public final static String Data_Type_HotSpot = "hotspot";
	public final static String Data_Type_Annotation = "annotation";
	public final static String Data_Type_Measure = "measure";
	public final static String Data_Type_Task = "task";
	public final static String Data_Type_UserDefinedAttribute = "userDefinedAttribute";
	public final static String Data_Type_ModelAttribute = "modelAttribute";
	public final static String Data_Type_GeometryAttribute = "geometryAttribute";
	public final static String Data_Type_InstanceName = "instanceName";
	public final static String Data_Type_Geometry = "geometry";
	public final static String Data_Type_Group = "group";
	public final static String Data_Type_ModelView = "modelview";
	public final static String Data_Type_Mesh = "mesh";
	public final static String Data_Type_Animation = "animation";
	public final static String Data_Type_PMI = "pmi";
	
	public static final String s_direction = "direction";
	
	public static final String s_cameraProjectionType = "cameraProjectionType";
	public static final String s_ProcessID = "processID";
	
	public static final String s_state = "state";
	public static final String s_version = "version";
	public static final String s_coordinate = "coordinate";
	
	public static final String s_filePath = "filePath";
	public static final String s_imagePath = "imagePath";
	public static final String s_path = "path";
	/**
	 * The field is named s_waterMarkPath, but its key text is "waterMarkImage".
	 */
	public static final String s_waterMarkPath = "waterMarkImage";
	public static final String s_waterMarkText = "waterMarkText";
	
	public static final String s_res = "res";
	
	/**
	 * s_sys_showFPS and s_sys_showPMI share their text with ITEM_SHOW_FPS and ITEM_SHOW_PMI, so
	 * those pairs collide in one map.
	 */
	public static final String s_sys_axis = "axis";
	public static final String s_sys_axisSymbol = "axisSymbol";
	public static final String s_sys_showFPS = "showFPS";
	public static final String s_sys_showHotSpot = "showHotSpot";
	public static final String s_sys_showPMI = "showPMI";
	public static final String s_sys_focus = "focus";
	public static final String s_sys_keepRotate = "keepRotate";
	public static final String s_sys_selectColor = "selectColor";
	public static final String s_sys_selectType = "selectType";
	public static final String s_sys_upward = "upward";
	public static final String s_sys_measureUnit = "measureUnit";
	public static final String s_sys_oribitMode = "oribitMode";
	public static final String s_sys_gles = "gles";
	public static final String s_sys_cullerStyle = "cullerStyle";
	public static final String s_sys_cullerSize = "cullerSize";
	public static final String s_sys_highPerformance = "highPerformance";
	public static final String s_sys_lod = "lod";
	
	public static final String s_scene = "scene";
	public static final String s_geometry = "geometry";
	public static final String s_parent = "parent";
	/**
	 * All lower-case "parentid", so it does not match "parentID" in a case-sensitive comparison.
	 */
	public static final String s_parentID = "parentid";
	public static final String s_skyBox = "skyBox";
	/**
	 * These four are reassignable statics, unlike the final keys around them.
	 */
	public static String s_visiblestate = "visiblestate";
	public static String s_lockstate = "lockstate";
	public static String s_VirtualComp = "VirtualComp";
	public static String s_decomposedstate = "decomposedstate";
	
	public static final String s_alpha = "alpha";
	
	public static final String s_paint_color = "paint_color";
	public static final String s_paint_width = "paint_width";
	
	public static final String s_data = "data";
	
	/**
	 * As a regular expression, "." matches any character, so "a.svl".split(s_dot) returns an empty
	 * array, and s_dot_star as a pattern matches any text. Splitting on a literal dot needs
	 * Pattern.quote(s_dot).
	 */
	public static final String s_dot = ".";
	public static final String s_dot_star = ".*";
	public static final String s_dot_measure = ".measure";
	public static final String s_dot_annotation = ".annotation";
	public static final String s_dot_view = ".view";
	public static final String s_dot_info = ".info";
	public static final String s_dot_geometry = ".geometry";
	/**
	 * Each s_dot_ suffix is s_dot plus a bare name: s_dot + s_svl equals s_dot_svl, and "model" +
	 * s_dot_svl gives "model.svl".
	 */
	public static final String s_dot_scene = ".scene";
	
	/**
	 * The same as s_dot + s_shotspot, ".shotspot".
	 */
	public static final String s_dot_shotspot = ".shotspot";
	public static final String s_dot_jpg = ".jpg";
	public static final String s_dot_png = ".png";
	public static final String s_dot_obj = ".obj";
	public static final String s_dot_light = ".light";
	public static final String s_dot_svl = ".svl";
	
	public static final String s_dot_svlx = ".svlx";
	public static final String s_dot_svp = ".svp";
	
	public static final String s_dot_stl = ".stl";
	
	public static final String s_svl = "svl";
	public static final String s_svl2 = "svl2";
	/**
	 * s_svl2 has no dotted counterpart among the suffixes above.
	 */
	public static final String s_svlx = "svlx";
	
	/**
	 * Entries are lower-case with a leading dot, so a case-sensitive comparison needs the file's
	 * extension lower-cased first: "Part.SVL" only matches ".svl" after toLowerCase. This list
	 * adds ".obj", ".3ds" and ".fbx" to the four in canDirectRead3DModelFileType, and its ".svp"
	 * literal is the same text as s_dot_svp. final fixes only the array reference; any code can
	 * overwrite an element, and every reader then sees the change.
	 */
	public static final String[] canDirectRead3DModelFileType1 = {s_dot_svl, s_dot_svlx, s_dot_stl , BaseConstant.s_dot_obj, ".3ds", ".fbx", ".svp"};
	public static final String[] canDirectRead3DModelFileType = {s_dot_svl, s_dot_svlx, s_dot_stl,  s_dot_svp};
	/**
	 * The same lower-case, leading-dot form as the 3D lists, and its elements can also be
	 * overwritten.
	 */
	public static final String[] canDirectRead2DModelFileType = {".dwg",".dxf"};
	/**
	 * Also holds the bare numeric extensions ".1" to ".10". For "part.prt.3", the text after the
	 * last dot gives ".3", which is in this list.
	 */
	public static final String[] convertFileType = {".stp", ".step", ".sat", ".asat", ".cgr", ".dlv", ".dlv3", ".exp", ".session", ".model", ".catpart", ".catproduct", ".3dxml",".ifc",".igs", ".iges", ".ipt", ".iam", ".jt",  //X_T  X_B
		".x_t", ".x_b", ".xmt_txt", ".xmt_bin", ".prt", ".3dm", ".par", ".psm", ".asm", ".sldprt", ".sldasm", ".rvm", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9", ".10", ".jcd"};
	/**
	 * Created once when the class loads and shared by all callers. It grows only through
	 * addForbiddenPropertyName and is never cleared by this class. ArrayList does no locking of
	 * its own, so adds from several threads need outside coordination.
	 */
	public static ArrayList<String> forbiddenPropertyList = new ArrayList<String>();
	/**
	 * A reassignable flag that stays true until some code sets it false.
	 */
	public static boolean isChangeHotImage = true;
	public static final long CACHETHR = 705032704L;
	
	public static final String s_shotspot = "shotspot";
	public static final String s_module = "module";
	/**
	 * Module codes use -1 to -4 for exit and configuration cases and 1 to 15, each once, for the
	 * rest. -1 also equals S_outOfMemory and invalidIntValue's start, and -4 equals S_verifyError,
	 * so a bare number does not show which group it came from.
	 */
	public final static int module_exit = -1;
	public final static int module_exit_passive = -2;
	public final static int module_conf_null = -3;
	public final static int module_reset_before_conf = -4;
	public final static int module_msg = 1;
	public final static int module_create = 2;
	public final static int module_memNum = 3;
	public final static int module_join = 4;
	public final static int module_bar = 5;
	public final static int module_role_update = 6;
	public final static int module_mem_change = 7;
	public final static int module_video = 8;
	public final static int module_audio = 9;
	public final static int module_role_apply = 10;
	public final static int module_vga_role_update = 11;
	public final static int module_vga_role_apply = 12;
	public final static int module_permission_location = 13;
	public final static int module_walking = 14;
	public final static int module_setting = 15;
	
	/**
	 * Same text as Annotation_Guid.
	 */
	public static final String GUID = "Guid";
	public static final String s_annotations = "annotations";
	public static final String s_annotation = "annotation";
	public static final String s_id = "id";
	public static final String s_notes = "notes";
	
	public static final String OPERATOR = "Operator";
	
	public static final String s_signs = "signs";
	public static final String s_sections = "sections";
	public static final String s_pmis = "pmis";
	public static final String s_null = "null";	
	public static final String s_seal = "seal";
	
	public static final String s_temp = "temp";
	public static final String s_WearingPart = "WearingPart";
	public static final String s_WearingParts = "WearingParts";
	
	public static final String s_PlcPath = "plcPath";
	/**
	 * Starts with a dot like the s_dot_ suffixes, so "x" + s_attribute gives "x.attribute".
	 */
	public static final String s_attribute = ".attribute";
	
	public static final String s_showCancel = "showCancel";
	/**
	 * Both s_showClipPlane and s_showCutPlane hold "showCutPlane", so they address one key.
	 */
	public static final String s_showClipPlane = "showCutPlane";
	public static final String s_showCutPlane = "showCutPlane";
	
	public final static String s_center = "center";
	
	/**
	 * Each view_ key is "view_" plus a plural key: "view_" + s_pmis gives "view_pmis", and the
	 * same holds for s_notes, s_signs and s_sections.
	 */
	public static final String s_view_pmis = "view_pmis";
	public static final String s_view_notes = "view_notes";
	public static final String s_view_signs = "view_signs";
	public static final String s_view_sections = "view_sections";
	
	/**
	 * These are named by their values. 4010 fills the gap in the 4001 to 4017 run of S_ codes and
	 * 8010 fills the gap in 8001 to 8011, so each number in those runs maps to exactly one S_
	 * field.
	 */
	public static final int S_4010 = 4010;
	public static final int S_8010 = 8010;
	
	/**
	 * 1003 is also ACTION_ERRORCODE_UNAVAILABLE, so results from the two groups cannot be told
	 * apart by number alone.
	 */
	public static final int S_compressError = 1003;
	
	/**
	 * Across all S_ fields no number repeats, so a switch over them compiles without duplicate
	 * labels. The runs 1001–1009, 3001–3008, 4001–4017, 6001–6006 and 8001–8011 are each filled
	 * completely.
	 */
	public final static int S_Success = 0;//成功
	public final static int S_nameOrPwdError = 3001;//用户名或密码错误
	public final static int S_noLoginToken = 3002;//参数缺少login_token
	public final static int S_inexistenceUser = 3004;//不存在该用户
	public final static int S_registeredUserName = 3005;//用户名已被注册
	public final static int S_noSpace = 4003;
	public final static int S_oldPwdError = 3006; //原密码错误
	public final static int S_onlyCanChangeOneMoreTime = 3007; //只能修改一次
	public final static int S_notAllowChange = 3008;//无权限
	
	public final static int S_notExistLogFile = 8009;
	public final static int S_converting = 8004;
	public final static int S_taskAlreadyDelete = 8006;
	/**
	 * The negative S_ codes are -1, -2, -4, -5, -6, -13, -22, -23, -27, -1000 and -1001. -3 is not
	 * among them, although module_conf_null uses it.
	 */
	public final static int S_notExistOutputFile = -6;
	public final static int S_errorConvert = 8001;
	public final static int S_outOfTimeConvert = 8002;
	
	public final static int S_onlyAllowWaitStateToTop = 8008;
	public final static int S_notAllowConvertStateWaitOrInProcess = 8007;
	public final static int S_onlyAllowWaitOrInProcessToBackground = 8011;
	
	public final static int S_verifyError = -4;
	public final static int S_createError_nameSame = 4017;
	public final static int S_notExistInputFile = -5;
	public final static int S_fileNotExist = 3;
	public final static int S_failureUnZip = 1001;
	
	public final static int S_readInputFileError = -22;
	public final static int S_generateError = -23;
	public final static int S_convertParaError = -13;
	public final static int S_openFileError = -2;
	public final static int S_paraError = 2;
	public final static int S_fileMoreThenMaxSize = 4002;
	
	public final static int S_generateFileError = 1005;
	public final static int S_ioError = 1006;
	public final static int S_illegalZipFile = 1004;
	public final static int S_noPermissionRemoveOtherView = 1007;
	public final static int S_noPermissionChangeOtherView = 1008;
	public final static int S_renameFileError = 1009;
	public final static int S_renameError_existSame = 4009;
	public final static int S_notExistReference = 4004;
	public final static int S_dbSaveError = 1002;
	/**
	 * 1 is also MultiFileOpen and module_msg, so the meaning depends on which group produced the
	 * value.
	 */
	public final static int S_paraNull = 1;
	public final static int S_oriFileAlreadyDelete = 8005;
	public final static int S_notExist =  4001;
	
	
	public final static int S_select_removeFile = 4013;
	public final static int S_outOfMemory = -1;
	public final static int S_notExistDestFolder = 4005;
	public final static int S_notSupportConvertType = -1000;
	public final static int S_notAllowUncompressOtherFile = 4014;
	public final static int S_notAllowRenameOtherFile = 4012;
	public final static int S_notAllowMoveToSame = 4007;
	public final static int S_notAllowMoveToSelf = 4006;
	public final static int S_notAllowMoveToChild = 4008;
	public final static int S_notAllowMoveOtherFile = 4011;
	public final static int S_noLogin = 3003;//未登陆
	public final static int S_confAlreadyExist = 6001;
	public final static int S_confNotExist = 6002;
	public final static int S_confAlreadyEnd = 6003;
	public final static int S_referenceFileNotExist = 6004;
	public final static int S_modelOrImgNull = 7001;
	public final static int S_uploadFileError = 6005;
	public final static int S_notExistModelInConf = 6006;
	public static final int S_unSupportConvert = 8003;
	public final static int S_uncompressError = 4016;
	public final static int S_uncompressError_typeError = 4015;
	public final static int S_unknownError = -1001;
	public final static int S_unSupportTypeVersion = -27;
	
	
	public static final int ShowModel_Msg = 101;
	public static final int ShowCommand_Msg = 102;
	/**
	 * The two open modes are 0 and 1. A value that is neither matches no mode here.
	 */
	public static final int MultiFileOpen = 1;
	public static final int SingleFileOpen = 0;
	
	  
	 /** 
     * 添加禁止改变属性名称
     */
    public static void  addForbiddenPropertyName(String name) {
    	// Appends without checking for null or duplicates: ArrayList accepts both, so adding
    	// "Name" twice stores it twice. Entries stay for the life of the class, because nothing
    	// here removes them.
    	forbiddenPropertyList.add(name);
    }

}
