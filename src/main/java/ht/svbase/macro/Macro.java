/*
 * Base type for recorded view operations: each macro holds a name, a free-form parameter string, a
 * readable description and the SView it acts on. Callers run it through handler, which defers to
 * onHandler; the base version does nothing and returns false, so subclasses override onHandler and
 * interpret the parameter string themselves. toJSON wraps the three strings under a single
 * SViewMacros key for storage. The many DIS_ constants are localized descriptions that subclass
 * factories assign in place of the default numeric description.
 */
package ht.svbase.macro;

import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class Macro {
    public static final String NAME = "Macro";
    /**
     * Outer key that toJSON wraps each macro's fields in, so one serialized macro has the shape
     * {SViewMacros: {Name, Parameters, Description}}.
     */
    public static final String SVIEWMACROS = "SViewMacros";
    /**
     * Keys of the inner object written by toJSON.
     */
    public static final String MACRO_NAME = "Name";
    public static final String PARAMETERS = "Parameters";
    public static final String DESCRIPTION = "Description";

    /**
     * Key that subclasses use inside their parameter JSON to pick which operation to run;
     * GestureNoteMacro, for example, writes AddGestureNote or DeleteGestureNote here.
     */
    public static final String OPERATOR = "Operator";

    /**
     * Every DIS_ string is looked up once, during class initialization, by resolving a resource
     * name to an id through ResUtil and reading it from the default context's resources; UIHelper
     * must therefore already have a default context before Macro or any subclass is first touched,
     * and later resource changes, such as a new locale, are not reflected.
     */
    public static final String DIS_SETCAMERA = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_setcamera"));
    // 设置渲染模式(SOLID, WIRE)
    public static final String DIS_SOLID_RENDER = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_solid_render"));
    /**
     * Read from the same macro_solid_render entry as DIS_SOLID_RENDER, so both yield identical
     * text.
     */
    public static final String DIS_SOLIDWIRE_RENDER = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_solid_render"));

    public static final String DIS_WIRE_RENDER = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_wire_render"));
    public static final String DIS_VIEW = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_view"));
    // 打开/关闭外接盒
    public static final String DIS_SHOW_BOX = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_show_box"));
    public static final String DIS_HIDE_BOX = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_hide_box"));

    public static final String DIS_HIDE_TRN = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_hide_trn"));
    public static final String DIS_SHOW_TRN = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_show_trn"));
    // 设置实体透明度
    public static final String DIS_SET_SHAPE_TRANS = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_shape_transparent"));

    // 显示/隐藏PMI
    public static final String DIS_SHOW_PMI = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_show_pmi"));
    public static final String DIS_HIDE_PMI = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_hide_pmi"));

    public static final String DIS_SHOW_TRI = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_show_tri"));
    public static final String DIS_HIDE_TRI = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_hide_tri"));

    // 显示/隐藏边线
    public static final String DIS_SHOW_EDGE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_show_edge"));
    public static final String DIS_HIDE_EDGE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_hide_edge"));

    public static final String DIS_SETANI_SPEED = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_setani_speed"));
    public static final String DIS_SETANI_USECAMERA = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_setani_usecamera"));
    public static final String DIS_SETANI_LOOP = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_setani_loop"));
    public static final String DIS_SET_PERCENT = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_setani_setpercent"));
    // 单步
    public static final String DIS_SET_SINGLESTEP = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_setani_step"));

    // 显示剖面
    public static final String DIS_SHOW_SECTION = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_show_section"));
    public static final String DIS_CLOSE_SECTION = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_close_section"));

    // 选中
    public static final String DIS_SEL_SHAPE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_sel_shape"));
    // 取消选中
    public static final String DIS_UNSEL_SHAPE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_unsel_shape"));
    public static final String DIS_TRAN_SHAPE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_tran_shape"));
    // 恢复
    public static final String DIS_RESTORE_SHAPE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_restore_shape"));
    // 恢复
    public static final String DIS_RESTORE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_restore"));

    // 添加文本注释
    public static final String DIS_ADDTEXTNOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_add_textnote"));
    // 添加数字注释
    public static final String DIS_ADDNUMBERNOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_add_numbernote"));
    // 删除数字注释
    public static final String DIS_DELETENUMBERNOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_delete_numbernote"));
    // 编辑数字注释
    public static final String DIS_EDITNUMBERNOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_edit_numbernote"));
    // 修改数字注释
    public static final String DIS_UPDATENUMBERNOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_update_numbernote"));

    // 删除文本注释
    public static final String DIS_DELETETEXTNOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_delete_textnote"));

    // 添加语音注释
    public static final String DIS_ADDVOCIENOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_add_voicenote"));

    // 删除语音注释
    public static final String DIS_DELETEVOCIENOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_delete_voicenote"));

    // 切换视图
    public static final String DIS_CHANGEVIEW = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_change_modelview"));

    // 添加手势注释
    public static final String DIS_ADDGESTURENOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_add_gesturenote"));

    /**
     * Used by GestureNoteMacro.createDeleteGestureNoteMacro to replace the numeric description of
     * a delete macro.
     */
    public static final String DIS_DELETEGESTURENOTE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_delete_gesturenote"));

    // 添加标注
    public static final String DIS_ADDMEASURE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_add_note"));
    // 更新标注
    public static final String DIS_UPDATEMEASURE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_update_note"));
    // 删除标注
    public static final String DIS_DELETEMEASURE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_delete_note"));
    // 重命名
    public static final String DIS_RENAME = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_rename"));

    // 创建视图
    public static final String DIS_CREATEVIEW = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_addview"));
    // 删除视图
    public static final String DIS_DELETEVIEW = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_deleteview"));

    // 漫游
    public static final String DIS_WALKTHROUGH = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_walkthrough"));
    // 漫游取消
    public static final String DIS_WALKTHROUGHCANCEL = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_walkthrough_cancel"));
    // 漫游参数
    public static final String DIS_WALKTHROUGHUpDIR = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_walkthrough_paramater"));


    public static final String DIS_SET_SHAPE_SHOW = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_shape_show"));
    public static final String DIS_SET_SHAPE_HIDE = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_shape_hide"));

    /**
     * 设置实体材质颜色
     */
    public static final String DIS_SET_SHAPE_COLOR = UIHelper.getDefaultContext().getResources()
            .getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "macro_shape_setcolor"));

    /**
     * Shared by all macros of every subclass; within this class only the constructor changes it,
     * by one per instance.
     */
    public static int macrosNo = 1;

    /**
     * Starts as an empty string, not null, so toJSON always writes a Name entry even when setName
     * was never called.
     */
    private String name = "";
    /**
     * Set by the constructor to the counter value and usually overwritten with one of the DIS_
     * texts.
     */
    private String description;
    /**
     * Opaque to the base class; each subclass decides its format, and GestureNoteMacro treats it
     * as JSON text. Remains null until setParameters is called.
     */
    private String parameters;
    /**
     * The view the macro reads from and acts on; the constructor stores whatever is passed,
     * including null.
     */
    private SView sView;

    /**
     * Each construction takes the current shared counter as its default description and then
     * increments it, so the first macro made in a process is described as "1", the next as "2",
     * and so on; factories that call setDescription afterwards overwrite the number, but the
     * counter has still moved on.
     */
    public Macro(SView sView) {
        setSView(sView);
        setDescription(macrosNo + "");
        macrosNo++;
    }

    /**
     * Empty for a bare Macro; subclasses such as GestureNoteMacro set their NAME in the
     * constructor.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Replaces the default counter number; the counter itself is not rolled back.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getParameters() {
        return parameters;
    }

    /**
     * Stored as given, without validation; a malformed value only surfaces when a subclass parses
     * it in onHandler.
     */
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * Public entry point for running a macro; it adds nothing of its own, so overriding onHandler
     * is enough to change behaviour.
     */
    public boolean handler() {
        return onHandler();
    }

    /**
     * Default for macros with no action: reports false, meaning not handled. Subclasses return
     * true once they have acted.
     */
    public boolean onHandler() {
        return false;
    }

    public SView getSView() {
        return sView;
    }

    public void setSView(SView sView) {
        this.sView = sView;
    }

    /**
     * Builds a fresh object on each call; a JSONException from put is printed and the partly
     * filled object is still returned, so callers always get a non-null result.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {

            // Inner object holding the three fields; parameters are stored as a string value, not
            // parsed, so a subclass's JSON appears nested as escaped text.
            JSONObject value = new JSONObject();
            value.put(MACRO_NAME, name);
            value.put(PARAMETERS, parameters);
            value.put(DESCRIPTION, description);

            // Placed under SVIEWMACROS last, so a failure while filling the inner object leaves
            // the outer one empty.
            jsonObject.put(SVIEWMACROS, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
