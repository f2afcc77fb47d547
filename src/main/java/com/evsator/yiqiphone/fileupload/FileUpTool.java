/*
 * Maps a file name to the drawable icon for its type, using the suffix returned by
 * FileUtil.parseFormat. Suffixes are compared exactly against lowercase literals. Anything
 * unmatched, including a null suffix, gets icon_file_default; for example "plan.docx" gives
 * icon_file_word.
 */
package com.evsator.yiqiphone.fileupload;

import com.evsator.yiqibase.R;
import com.prirozo.conference.util.FileUtil;

public class FileUpTool {
    public static int getResByType(String fileName){
        String suffix = FileUtil.parseFormat(fileName);
        if("svlx".equals(suffix) || "svl".equals(suffix)){
            return R.drawable.icon_file_3d;
        }
        if("doc".equals(suffix) || "docx".equals(suffix)){
            return R.drawable.icon_file_word;
        }
        if("xls".equals(suffix) || "xlsx".equals(suffix)){
            return R.drawable.icon_file_excel;
        }
        if("ppt".equals(suffix) || "pptx".equals(suffix)){
            return R.drawable.icon_file_ppt;
        }
        if("pdf".equals(suffix)){
            return R.drawable.icon_file_pdf;
        }
        if("txt".equals(suffix)){
            return R.drawable.icon_file_txt;
        }
        if("jpg".equals(suffix) || "png".equals(suffix)){
            return R.drawable.icon_file_img;
        }
        return R.drawable.icon_file_default;
    }
}
