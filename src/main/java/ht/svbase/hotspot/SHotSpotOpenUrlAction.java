/*
 * Hotspot action holding one URL string; the id and type fields set here are inherited from
 * SHotSpotAction.
 */
package ht.svbase.hotspot;

/**
 * 打开链接的热点动作（OpenFile、OpenWeb），url为文件相对路径或网址
 */
public class SHotSpotOpenUrlAction extends SHotSpotAction {

    String url;

    public SHotSpotOpenUrlAction(int id1, String type, String url) {
        id = id1;
        this.type = type;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
