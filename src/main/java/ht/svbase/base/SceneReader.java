/*
 * Reads a JSON ".scene" entry from a model package and applies its viewport background directly to
 * the view as colors, an image or a skybox. read records the archive path and passes the entry
 * text to initScene. For image and skybox backgrounds, initScene calls extractPic, which unzips
 * files from that recorded archive into the working directory. extractPic leaves the last
 * extracted file name in substring, which the caller uses to build the image path.
 */
package ht.svbase.base;

import ht.svbase.util.FileHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneReader {
    private SView sView;
    private String filePath;

    public SceneReader(SView view) {
        sView = view;
    }

    public boolean read(String path) {
        // The stored path, falling back to the view's open file, is the archive extractPic unzips
        // from.
        filePath =UIHelper.isNull(path)? sView.getRealPath():path;
        String sceneString = sView.getSVLManager().getFileDataBySuffix(path, ".scene");
        if (UIHelper.notNull(sceneString)) {
           return initScene(sceneString);

        }
        return false;
    }

    private boolean initScene(String info) {
        if (UIHelper.isNull(info))
            return false;
        // Becomes true only after a color pair or a skybox path is applied; an image background
        // leaves it false even when the image is set.
        boolean isSuccess = false;
        try {
            JSONObject json = new JSONObject(info);

            json.optString("version");

            JSONObject scene = json.optJSONObject("scene");
            if (UIHelper.notNull(scene)) {
                // background
                JSONObject background = scene.optJSONObject("viewportBackground");
                if (UIHelper.notNull(background)) {
                    int type = background.optInt("type", -1);
                    // A missing type returns false before any background flag on the view changes.
                    if (type == -1)
                        return isSuccess;

                    // 0: 颜色, 1: 图片, 2: 天空盒
                    sView.setBackgroundUseImage(type == 1);
                    // All three flags are set before the values are read, so the mode switches
                    // even if the colors or image that follow fail.
                    sView.setBackgroundUseSkybox(type == 2);
                    sView.setBackgroundUseColor(type == 0);

                    if (type == 0) {
                        JSONArray top = background.optJSONArray("backgroudTopColor");
                        JSONArray bottom = background.optJSONArray("backgroudBottomColor");
                        // Both arrays need exactly four numbers; index 0 is the top color and
                        // index 1 the bottom.
                        if (UIHelper.notNull(top, bottom) && top.length() == 4 && bottom.length() == 4) {
                            sView.setBackgroundColor(0, Float.valueOf(top.get(0).toString())
                                    , Float.valueOf(top.get(1).toString())
                                    , Float.valueOf(top.get(2).toString())
                                    , Float.valueOf(top.get(3).toString()));
                            sView.setBackgroundColor(1, Float.valueOf(bottom.get(0).toString())
                                    , Float.valueOf(bottom.get(1).toString())
                                    , Float.valueOf(bottom.get(2).toString())
                                    , Float.valueOf(bottom.get(3).toString()));
                            isSuccess = true;
                        }
                    } else if (type == 1) {
                        //picture
                        background.optString("imageName");
                        // The image path uses the last file extracted from the archive's
                        // background/picture entries.
                        if (extractPic(1, null)) {
                            String imagePath = sView.getConfig().getWorkingPath() + "background/picture/" + substring;
                            sView.setBackgroundImage(imagePath, 0);
                        }
                    } else if (type == 2) {
                        //skybox
                        String skyboxName = background.optString("skyboxName");
                        if (UIHelper.notNull(skyboxName)) {
                            // A stored path such as "data\background\skyboxes\sky1" is cut to its
                            // last segment, "sky1".
                            if (skyboxName.contains("data\\background\\skyboxes\\")) {
                                skyboxName = skyboxName.substring(skyboxName.lastIndexOf("\\") + 1, skyboxName.length());
                            }
                            String skyboxPath = sView.getConfig().getWorkingPath()
                                    + "data/skyboxes/"
                                    + skyboxName;
                            // A skybox already under data/skyboxes is used without extraction.
                            if (UIHelper.isExists(skyboxPath)) {
                                sView.setBackgroundSkyBoxPath(skyboxPath);
                            } else {
                                if (extractPic(2, skyboxName)) {
                                    skyboxPath = sView.getConfig().getWorkingPath()
                                            + "background/skyboxes/"
                                            + skyboxName;
                                } else {
                                    skyboxPath = null;
                                }
                            }
                            // When extraction fails, skyboxPath is cleared, so no path is set
                            // and the result stays false.
                            if (UIHelper.notNull(skyboxPath)) {
                                sView.setBackgroundSkyBoxPath(skyboxPath);
                                isSuccess = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    // 最后一个解压出的文件名
    String substring;
    /**
     * Same extraction as the info reader's: tag 1 picks archive entries under
     * "background/picture", and tag 2 picks those under "data/background/skyboxes/<name>". Matched
     * entries are saved by their last segment into the matching working-directory folder. Returns
     * true when any entry matched.
     */
    private boolean extractPic(int tag, String fileName) {
        if (UIHelper.isNull(filePath)) {
            return false;
        }
        if (tag != 1 && tag != 2) {
            return false;
        }
        if(tag == 2){
            fileName = fileName.substring(fileName.lastIndexOf("\\") + 1,fileName.length());
            if (!isSingleName(fileName)) {
                return false;
            }
        }
        String backgroundPath = tag == 1 ? "picture" :
                tag == 2 ? "skyboxes" + "/" + fileName : "";
        String outPath = sView.getConfig().getWorkingPath() +
                "background/" + backgroundPath;
        String prePath = tag == 1 ? "background/" + backgroundPath :
                tag == 2 ? "data/background/skyboxes/" + fileName : " ";

        // Files from an earlier extraction are deleted first, so the folder holds only this
        // archive's entries.
        FileHelper.deleteDirectory(outPath);
        boolean isSuccess = false;
        List<String> fileList = new ArrayList<>();
        try {
            ZipFile zip = new ZipFile(filePath);
            zip.setFileNameCharset("utf-8");
            @SuppressWarnings("unchecked")
            List<FileHeader> fileHeaders = zip.getFileHeaders();
            for (FileHeader fileHeader : fileHeaders) {
                if (fileHeader.getFileName().startsWith(prePath)
                        && !fileHeader.getFileName().equals(prePath)) {
                    fileList.add(fileHeader.getFileName());
                }
            }
            if (fileList.size() > 0) {
                if (!UIHelper.isExists(outPath)) {
                    new File(outPath).mkdirs();
                }
                for (String name : fileList) {
                    UnzipParameters unzipParam = new UnzipParameters();
                    // For example, "background/picture/bg.png" is saved as "bg.png" and also
                    // becomes substring.
                    String entryName = name.substring(name.lastIndexOf("/") + 1, name.length());
                    if (!isSingleName(entryName)) {
                        continue;
                    }
                    substring = entryName;
                    zip.extractFile(zip.getFileHeader(name), outPath, unzipParam, substring);
                }
                isSuccess = true;
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * True only for a name with no forward or back slash that is not "." or "..".
     */
    private static boolean isSingleName(String name) {
        return !name.contains("/") && !name.contains("\\")
                && !".".equals(name) && !"..".equals(name);
    }
}
