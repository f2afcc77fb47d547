/*
 * Replays voice-annotation commands. The factories build a JSON payload with an Add or Delete
 * operator, and onHandler parses it to either build a VoiceNote from the carried XML and add it to
 * the view's measures, or remove a measure by Guid. Keys are read with getString, so a missing key
 * raises JSONException instead of yielding an empty string.
 */
package ht.svbase.macro;

import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceNoteMacro extends Macro {

    public static final String NAME = "VoiceNote";
    public static final String ADD = "Add";
    public static final String SELECT = "Select";
    public static final String DELETE = "Delete";

    public static final String VOICE_NOTE_AUTHOR = "Author";
    public static final String VOICE_NOTE_CREATEDATE = "CreateData";
    public static final String VOICE_NOTE_STRING = "NoteStr";

    public VoiceNoteMacro(SView SView) {
        super(SView);
        this.setName(NAME);

    }

    @Override
    public boolean onHandler() {
        boolean result = false;
        String paramString = this.getParameters();

        SView SView = this.getSView();

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(paramString);
            // A missing Operator throws here and the macro returns false; Select and unknown
            // operators do nothing but still return true.
            String operator = jsonObj.getString("Operator");

            if (operator.equals(ADD)) {
                this.addVoiceNote(SView, jsonObj);
            } else if (operator.equals(DELETE))
                this.deleteVoiceNote(SView, jsonObj);

            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 添加语音标注
     * <p/>
     * 从NoteStr中的XML创建语音标注，并加入到测量列表中
     * <p/>
     * {
     * "Operator": "Add",
     * "NoteStr": "标注的XML"
     * }
     */
    public boolean addVoiceNote(SView SView, JSONObject jsonObj) {

        try {
            // A missing NoteStr is caught below and nothing is added. The XML is also printed to
            // standard output.
            String nodeString = jsonObj.getString(VoiceNoteMacro.VOICE_NOTE_STRING);
            System.out.println(nodeString);
            // The note is built against this macro's own view but added to the view passed in;
            // onHandler passes the same view for both.
            VoiceNote vn = VoiceNote.createFromXml(nodeString,this.getSView());
            //语音标注添加到显示中
            SView.getMeasures().add(vn);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        return false;

    }


    /**
     * 删除语音标注
     * <p/>
     * 按Guid移除语音标注
     * <p/>
     * {
     * "Operator": "Delete",
     * "Guid": "标注的Guid"
     * }
     */
    public boolean deleteVoiceNote(SView SView, JSONObject jsonObj) {



        try {
            // A missing Guid is logged and nothing is removed.
            String guid = jsonObj.getString("Guid");

            //移除批注测点
            SView.getMeasures().removeMeasureByGUID(guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return false;

    }



    /**
     * 创建语音标注的指令集
     * <p/>
     * 1.添加操作状态，通过NoteStr传递标注的XML
     * <p/>
     * 添加语音标注后传递的数据格式：
     * {
     * "Operator": "Add",
     * "NoteStr": "标注的XML"
     * }
     */
    public static VoiceNoteMacro createAddVoiceNote(SView SView, VoiceNote vn) {
        VoiceNoteMacro voiceNoteMacro = null;
        if (SView != null) {

            voiceNoteMacro = new VoiceNoteMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", ADD);
                // The XML is read from the native note by ID. Any exception while building the
                // payload is swallowed and leaves the macro without parameters, while a null XML
                // leaves only the Operator.
                String str  = ShapeNatives.GetNoteXMLValue(vn.getID(), SView.getNativeViewID());
                if (str != null) {
                    json.put(VOICE_NOTE_STRING, str);
                }
                voiceNoteMacro.setParameters(json.toString());


            } catch (Exception e) {

            }

            voiceNoteMacro.setDescription(DIS_ADDVOCIENOTE);

        }

        return voiceNoteMacro;
    }


    /**
     * 删除语音标注的指令集
     * <p/>
     * 1.添加操作状态，删除状态
     * <p/>
     * 删除后传递的数据格式：
     * {
     * "Operator": "Delete",
     * "Guid": "要删除的标注的Guid"
     * }
     */
    public static VoiceNoteMacro createDeleteVoiceNote(SView SView, VoiceNote vn) {

        // Returns null when no view is given; otherwise the payload holds the note's Guid, which
        // deleteVoiceNote matches on replay.
        VoiceNoteMacro macro = null;
        if (SView != null) {
            macro = new VoiceNoteMacro(SView);
            JSONObject json = new JSONObject();

            try {
                json.put("Operator", DELETE);
                json.put("Guid", vn.getGUID());
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            macro.setDescription(DIS_DELETEVOCIENOTE);
        }
        return macro;
    }
}
