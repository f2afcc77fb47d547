/*
 * Replays text-annotation commands on an SView. The factory methods pack an add, delete or edit
 * request into a JSON parameter string with an Operator field, and onHandler later parses that
 * string and dispatches to addTextNote, deleteTextNote or editTextNote. Add requests carry the
 * note's XML, which is picked apart by plain string search, filtered, and passed to the native
 * layer to build a TextNote that joins the view's measure list. Delete and edit requests find the
 * note by Guid. The static preferences field is set only by the constructor and is read by the
 * static add and edit paths, so at least one instance must be built before either runs.
 */
package ht.svbase.macro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TextNoteMacro extends Macro {

    public static final String NAME = "TextNote";
    public static final String ADD_TEXTNOTE = "AddTextNote";
    public static final String SELECT_TEXTNOTE = "SelectTextNote";
    public static final String DELETE_TEXTNOTE = "DeleteTextNote";
    public static final String TEXTNOTE_MARCO_UPDATE = "EditTextNote";//编辑文本标注
    public static final String TEXTNOTE_STRING = "NoteStr";
    public static final String TEXTNOTE_MACRO_NEWTEXTBIEW = "TextStr";//编辑时的新内容
    public static final String TEXTNOTE_CREATEDATE = "NoteCreateData";
    public static final String TEXTNOTE_AUTHOR = "NoteAuthor";



    /**
     * Shared by all instances and filled only by the constructor below. addTextNote and
     * editTextNote read the stored loginNickname from it to tell the local user's notes from other
     * users' notes.
     */
    private static SharedPreferences sp ;

    public TextNoteMacro(SView SView) {
        super(SView);
        this.setName(NAME);
        // Only the first instance opens the preferences; later instances reuse the same object
        // even when their view's Context differs.
        if (sp == null) {
            sp = SView.getContext().getSharedPreferences("Conference", Context.MODE_PRIVATE);
        }
    }

    @Override
    public boolean onHandler() {
        String paramString = getParameters();
        SView SView = getSView();
        // Without a loaded model, no operator is applied and the macro reports failure.
        if (SView.getModelView().getModel() == null) {
            return false;
        }

        JSONObject jsonObj = null;
        String operator = null;
        try {
            jsonObj = new JSONObject(paramString);
            operator = jsonObj.optString("Operator");
            // SELECT_TEXTNOTE and unknown operators match no branch, so the macro still returns
            // true after doing nothing; the helpers' own results are ignored.
            if (operator.equals(ADD_TEXTNOTE)) {

                addTextNote(SView, jsonObj);
            } else if (operator.equals(DELETE_TEXTNOTE)) {
                deleteTextNote(SView, jsonObj);
            }else if (operator.equals(TEXTNOTE_MARCO_UPDATE)){
                editTextNote(SView,jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 添加文本批注
     * <p>
     * 从NoteStr中的XML创建文本标注，并加入到测量列表中
     * <p>
     * 接受的数据格式：
     * {
     *     "Operator": "AddTextNote",
     *     "NoteStr": "标注的XML"
     * }
     */
    public static boolean addTextNote(SView SView, JSONObject jsonObj) {

        String nodeString = jsonObj.optString(TEXTNOTE_STRING);
        // The text is cut out between two literal markers, including the exact newline and
        // indentation of the XML, so a fragment formatted any other way is not matched. A missing
        // end marker gives an end of -1, and the begin>end test then rejects the note before
        // substring is called.
        int begin = nodeString.indexOf("<Text Value=\"")+"<Text Value=\"".length();
        int end = nodeString.indexOf("\">\n                    <TextStyle>");
        if(begin>end) return false;
        String textString = nodeString.substring(begin,end);

        // The author is read the same way, from the UserName attribute value up to the literal
        // close of the Attributes block.
        begin = nodeString.indexOf("<Attribute Key=\"UserName\" Value=\"")+"<Attribute Key=\"UserName\" Value=\"".length();
        end = nodeString.indexOf("\"/>\n    </Attributes>");
        if(begin>end) return false;
        String author = nodeString.substring(begin,end);
        // Notes whose author equals the stored nickname (or the device model when no nickname is
        // stored) get text style 0, and all others get style 1. The style is set on the shared
        // view parameters before the native note is created below.
        if(sp.getString("loginNickname", Build.MODEL).equals(author)){
            SView.getParameters().setTextNoteStyle(0);
            //去掉文本开头的作者名
            if (!author.isEmpty() && textString.startsWith(author) && textString.length() > author.length()){
                // Drops the author and the one character after it: author "abc" with text "abc:hi"
                // gives "hi". The XML is rewritten by replacing the whole marker-delimited
                // fragment, so only the text value changes.
                String newTextString = textString.substring(author.length()+1);
                nodeString = nodeString.replace("<Text Value=\""+textString+"\">\n                    <TextStyle>","<Text Value=\""+newTextString+"\">\n                    <TextStyle>");
                textString = newTextString;
            }
        }else {
            SView.getParameters().setTextNoteStyle(1);
        }

        // The filter runs over the markup fragment as well as the text. The markup is plain ASCII
        // plus a newline, which filterEmoji keeps, so only the text value can change.
        if(!TextUtils.isEmpty(textString)&&containsEmoji(textString)){
            String newSubStr = filterEmoji("<Text Value=\""+textString+"\">\n                    <TextStyle>");
            nodeString = nodeString.replace("<Text Value=\""+textString+"\">\n                    <TextStyle>",newSubStr);
        }

        TextNote note = new TextNote();
        // The native layer builds the note from the XML and returns its ID; nothing is added to
        // the measures when that ID is not valid.
        int id = ShapeNatives.CreateNoteFromXML(nodeString, SView.getNativeViewID());
        if (Natives.nativeIDValid(id)) {
            note.setsView(SView);
            note.initNative(id);
            note.setID(id);

            //  注释的信息需要另外加入到批注中
            String createTime = ShapeNatives.GetNoteProperty(
                    "CreateTime", note.getID(),
                    SView.getNativeViewID());
            String author2 = ShapeNatives.GetNoteProperty(
                    "UserName", note.getID(),
                    SView.getNativeViewID());
            String guid = ShapeNatives.GetNoteProperty(
                    "Guid", note.getID(),
                    SView.getNativeViewID());

            note.create();


            note.setAuthor(author2);
            // CreateTime is expected in yyyy-MM-dd HH:mm:ss form.
            note.setCreateDate(TimerHelper.getDateFromString(createTime,
                    "yyyy-MM-dd HH:mm:ss"));
            note.setGUID(guid);

            SView.getMeasures().add(note);
        }

        // Every path returns false, including a successful add; onHandler does not look at the
        // result.
        return false;
    }

    /**
     * 删除文本批注
     * <p>
     * 按Guid移除文本标注
     * <p>
     * 接受的数据格式：
     * {
     *     "Operator": "DeleteTextNote",
     *     "Guid": "标注的Guid"
     * }
     */
    public boolean deleteTextNote(SView SView, JSONObject jsonObj) {
        // optString gives an empty Guid when the key is missing, and that empty value is still
        // passed to removeMeasureByGUID.
        String guid = jsonObj.optString("Guid");

        // 移除批注测点
        SView.getMeasures().removeMeasureByGUID(guid);
        return false;
    }

//----------------------------文本标注编辑----------------------------

    /**
     * 更改文本内容
     * <p>
     * 1.更改文本标注内容
     * <p>
     * 接受的数据格式：
     * {
     *  "Operator": "EditTextNote",
     *  "Guid": "标注的Guid",
     *  "TextStr": "修改后的文本"
     * }
     */
    public static boolean editTextNote(SView SView, JSONObject jsonObj) {

        String guid = jsonObj.optString("Guid");
        // The measure found by Guid is cast to TextNote; a null result skips the edit entirely.
        TextNote textNote = (TextNote)SView.getMeasures().getMeasureByGUID(guid);

        if(textNote!=null){
            String subStr = jsonObj.optString(TEXTNOTE_MACRO_NEWTEXTBIEW);
            if(!TextUtils.isEmpty(subStr)&&containsEmoji(subStr)){
                // Replacing the whole string with its filtered form has the same effect as
                // assigning filterEmoji(subStr).
                subStr = subStr.replace(subStr,filterEmoji(subStr));
            }
            // A note with no author is left unchanged.
            if(textNote.getAuthor()!=null){
                if(textNote.getAuthor().equals(sp.getString("loginNickname",Build.MODEL))){
                    //修改本人的标注
                    if (!textNote.getAuthor().isEmpty() && subStr.startsWith(textNote.getAuthor()) && subStr.length() > textNote.getAuthor().length()){
                        textNote.editText(subStr.substring(textNote.getAuthor().length()+1));
                    }else {
                        textNote.editText(subStr);
                    }

                }else {//修改其他人的标注
                    // For another user's note, the stored text always starts with the author: "hi"
                    // becomes "abc:hi", while "abc:hi" is kept as it is.
                    if (subStr.startsWith(textNote.getAuthor())){
                        textNote.editText(subStr);
                    }else {
                        textNote.editText(textNote.getAuthor()+":"+subStr);
                    }

                }
            }
        }

        return false;
    }

    /**
     * 创建文本标注的指令集
     * <p>
     * 1.添加操作状态，通过NoteStr传递具体文本内容
     * <p>
     * 添加文本标注后传递的数据格式：
     * {
     *     Operator: "AddTextNote",
     *     NoteStr: "标注的XML"
     * }
     */
    public static TextNoteMacro createAddNTextNoteMacro(SView SView, String nodeStr) {
        // Returns null when no view is given. Any exception while building the JSON is swallowed
        // and leaves the macro without parameters. A null XML string yields a payload that holds
        // only the Operator.
        TextNoteMacro textNoteMacro = null;
        if (SView != null) {

            textNoteMacro = new TextNoteMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", ADD_TEXTNOTE);
                if (nodeStr != null) {
                    json.put(TEXTNOTE_STRING, nodeStr);
                }
                 textNoteMacro.setParameters(json.toString());


            } catch (Exception e) {

            }

            textNoteMacro.setDescription(DIS_ADDTEXTNOTE);

        }

        return textNoteMacro;
    }

    /**
     * 创建文本标注的指令集
     * <p>
     * 1.添加操作状态，通过NoteStr传递标注的XML
     * <p>
     * 添加文本标注后传递的数据格式：
     * {
     * Operator: "AddTextNote",
     * NoteStr: "标注的XML"
     * }
     */
    public static TextNoteMacro createAddNTextNoteMacro(SView SView, TextNote textNote) {
        TextNoteMacro textNoteMacro = null;
        if (SView != null) {

            textNoteMacro = new TextNoteMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", ADD_TEXTNOTE);
                // The XML is read from the native note by its ID, so it reflects the note's
                // current native state rather than any Java-side field.
                String nodeStr = ShapeNatives.GetNoteXMLValue(textNote.getID(),SView.getNativeViewID());

                if (nodeStr != null) {
                    json.put(TEXTNOTE_STRING, nodeStr);
                }
                textNoteMacro.setParameters(json.toString());


            } catch (Exception e) {

            }

            textNoteMacro.setDescription(DIS_ADDTEXTNOTE);

        }

        return textNoteMacro;
    }


    /**
     * 删除文本标注的指令集
     * <p>
     * 1.添加操作状态，删除状态
     * <p>
     * 删除后传递的数据格式：
     * {
     * "Operator": "DeleteTextNote",
     * "Guid": "标注的Guid"
     * }
     */
    public static TextNoteMacro createDeleteTextNoteMacro(SView SView, TextNote textNote) {
        TextNoteMacro macro = null;
        if (SView != null) {
            macro = new TextNoteMacro(SView);
            JSONObject json = new JSONObject();

            try {
                json.put("Operator", DELETE_TEXTNOTE);
                json.put("Guid", textNote.getGUID());
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            macro.setDescription(DIS_DELETETEXTNOTE);
        }
        return macro;
    }

    /**
     * 创建手工清除批注的指令集
     * <p>
     * 创建后传递的数据格式：
     * {
     * Operator: "DeleteTextNote",
     * "Guid": "标注的Guid"
     * }
     */
    public static TextNoteMacro createClearNoteMacro(SView SView, TextNote textNote) {
        // Builds the same payload and description as createDeleteTextNoteMacro, so replaying it
        // also goes through deleteTextNote.
        TextNoteMacro macro = null;
        if (SView != null) {
            macro = new TextNoteMacro(SView);
            JSONObject json = new JSONObject();

            try {
                json.put("Operator", DELETE_TEXTNOTE);
                json.put("Guid", textNote.getGUID());
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            macro.setDescription(DIS_DELETETEXTNOTE);
        }
        return macro;
    }



    /**
     * 创建文本标注修改的指令集
     * <p>
     * 1.添加操作状态，修改状态
     * <p>
     * 修改后传递的数据格式：
     * {
     * "Operator": "EditTextNote",
     * "Guid": "标注的Guid",
     * "TextStr": "修改后的文本"
     * }
     */
    public static TextNoteMacro createEditTextNoteMacro(SView SView, TextNote textNote) {
        TextNoteMacro macro = null;
        if (SView != null) {
            macro = new TextNoteMacro(SView);
            JSONObject json = new JSONObject();

            try {
                json.put("Operator", TEXTNOTE_MARCO_UPDATE);
                json.put("Guid", textNote.getGUID());
                // The author prefix and the character after it are removed before sending. On the
                // receiving side, editTextNote adds the prefix back for notes that do not belong
                // to the local user.
                String subStr = textNote.getText();
                if(textNote.getAuthor() != null && !textNote.getAuthor().isEmpty() && subStr.startsWith(textNote.getAuthor())
                        && subStr.length() > textNote.getAuthor().length())
                    subStr = subStr.substring(textNote.getAuthor().length()+1);
                json.put(TEXTNOTE_MACRO_NEWTEXTBIEW,subStr);
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            macro.setDescription(DIS_UPDATEMEASURE);
        }
        return macro;
    }

    //判断是否包含emoji表情字符
    public static boolean containsEmoji(String source) {
        // Scans the UTF-16 chars and returns at the first match. A high surrogate is combined with
        // the next char by the standard UTF-16 formula: 0xD83D followed by 0xDE00 gives 0x3D*0x400
        // + 0x200 + 0x10000 = 0x1F600, which lies in the tested range. A high surrogate in the
        // last position is ignored, and a lone low surrogate is checked against the single-char
        // ranges, none of which cover it.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (codePoint >= '\ud800' && codePoint <= '\udbff') {
                //高代理项，与下一个字符组成补充平面的码点
                if (len > 1 && i < len - 1) {
                    int fullCodePoint = (codePoint - 0xD800) * 0x400 + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    if (fullCodePoint >= 0x1D000 && fullCodePoint <= 0x1F77F) {
                        return true;
                    }
                }
            } else {
                if (codePoint >= '\u2100' && codePoint <= '\u27ff' && codePoint != '\u263b') {
                    return true;
                }
                if (codePoint >= '\u2b05' && codePoint <= '\u2b07') {
                    return true;
                }
                if (codePoint >= '\u2934' && codePoint <= '\u2935') {
                    return true;
                }
                if (codePoint >= '\u3297' && codePoint <= '\u3299') {
                    return true;
                }
                if (codePoint == '\u00a9' || codePoint == '\u00ae' || codePoint == '\u303d' || codePoint == '\u3030'
                        || codePoint == '\u2b55' || codePoint == '\u2b1c' || codePoint == '\u2b1b' || codePoint == '\u2b50'
                        || codePoint == '\u231a') {
                    return true;
                }
                //后面跟着组合用的键帽符号
                if (len > 1 && i < len - 1 && source.charAt(i + 1) == '\u20e3') {
                    return true;
                }
            }
        }
        return false;
    }
    //去除表情字符
    public static String filterEmoji(String source) {
        // Input that containsEmoji does not match is returned unchanged, so nothing is ever
        // removed unless containsEmoji first reports a match.
        if (!containsEmoji(source)) {
            return source;
        }
        StringBuilder buf = null;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // Keeps each char that isEmojiCharacter accepts and drops the rest. Because a char
            // never exceeds 0xFFFF, the dropped chars are control chars below 0x20 other than NUL,
            // tab, LF and CR, the surrogate range 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF. A
            // supplementary-plane character therefore loses both of its surrogate halves, while
            // single-char symbols stay.
            if (isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            }
        }
        // buf is null only when no char was kept, and then the original string is returned whole;
        // when nothing was dropped, the original is returned as well.
        if (buf == null) {
            return source;
        } else {
            if (buf.length() == len) {
                return source;
            } else {
                return buf.toString();
            }
        }
    }
    /**
     * Accepts NUL, tab, LF, CR and the ranges 0x20 to 0xD7FF and 0xE000 to 0xFFFD; the last range
     * can never match a char.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }




}
