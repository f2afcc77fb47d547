/*
 * Static helpers for the device file system: they create directories, walk, copy, move, delete and
 * measure files, and convert between path strings, content URIs and raw bytes. Most methods take
 * path strings; copyGeneralFile and cutGeneralFile URL-decode them first and then dispatch to
 * copyFile or copyDirectory, which recurse into each other for nested folders. Deletion runs the
 * same way, through deleteGeneralFile, deleteDirectory and deleteFile. The SearchFile class walks
 * a tree once and caches what it finds. AssetCopyer reads an "assets.lst" index from the app
 * assets and writes each listed asset into a target directory.
 */
package ht.svbase.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import ht.svbase.util.log.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {
	
	public static final String foldername = "qualitytools";
	public static final int MAXSIZE = 30*1024*1024;
	public static final int cacheLength = 2*1024*1024;
	
	/**
	 * 检查文件路径是否存在，若不存在则创建
	 * @param filePath
	 */
	@SuppressWarnings("unused")
	public static void checkPath(String filePath){
		// Creates the parent of filePath rather than filePath itself: for "/a/b/c.txt", getDirPath
		// gives "/a/b" and only that directory is made.
		String path = getDirPath(filePath);
		File Path = new File(path);
		try {
			if (!Path.exists()) {
				Path.mkdirs();
			}
		}catch(Exception ex) {
			Log.e(ex);
		}
	}
	
	/**
	 * 创建文件夹路径
	 * @param dirPath
	 */
	public static void mkDirs(String dirPath){
		File Path = new File(dirPath);
		try {
			if (!Path.exists()) {
				Path.mkdirs();
			}
		}catch(Exception ex) {
			Log.e(ex);
		}
	}
	
	/**
	 * 得到指定的访问的文件（夹）目录*/
    public static List<File> serarchFile(String dirPath, String regex){
    	// The regex is matched with String.matches against each bare name, so it must match the
    	// whole name, not just part of it.
    	SearchFile sf = new SearchFile(dirPath, regex);
        return sf.allFilesAndDirectory();
    }
    
    public static final class SearchFile {
        private File file;
        private String regex;
        private List<File> fileList = new ArrayList<File>();       // 存储所有文件
        private List<File> directoryList = new ArrayList<File>();      // 存储所有目录
        /**
         * Filled only by search with the regular files whose names match the regex; it doubles as
         * the flag that the tree has already been walked.
         */
        private List<File> list = new ArrayList<File>();

        public SearchFile(File file) {
            this.file = file;
            this.regex = ".*";
        }
        public SearchFile(File file, String regex) {
            this.file = file;
            this.regex = regex;
        }
        public SearchFile(String file) {
            this.file = new File(file);
            this.regex = ".*";
        }
        public SearchFile(String file, String regex) {
            this.file = new File(file);
            this.regex = regex;
        }
        
        /**
         * Lists only the direct children of the root, both files and folders, whose names match;
         * it neither recurses nor touches the cached lists.
         */
        public List<File> files() {
            File[] files = file.listFiles();
            List<File> list = new ArrayList<File>();
            for (File f : files) {
                if (f.getName().matches(this.regex)) {
                    list.add(f);
                }
            }
            return list;
        }
        public List<File> allFiles() {
            // The walk runs only while list is still empty, so later calls return the cached
            // lists; if nothing matched, every call walks the tree again.
            if(list.isEmpty()) {
                search(file);
            }
            return fileList;
        }
        public List<File> allDirectory() {
            if(list.isEmpty()) {
                search(file);
            }
            return directoryList;
        }
        /**
         * Despite its name this returns list, which search fills with matching regular files only.
         */
        public List<File> allFilesAndDirectory() {
            if(list.isEmpty()) {
                search(file);
            }
            return list;
        }
        private void search(File file) {
            File[] fileArr = file.listFiles();
            if(fileArr == null || fileArr.length == 0) {
                return;
            }
            for(File f : fileArr) {
                if(f.isFile() && f.getName().matches(this.regex)) {
                    list.add(f);
                }
                if (f.isFile()&& f.getName().matches(this.regex)){
                    this.fileList.add(f);
                }
                else{
                	if(f.getName().matches(this.regex)){
                		this.directoryList.add(f);
                	}
                    search(f);
                }
            }
        }
    }

	/**
	 * 更名文件
	 *
	 * @param filePath
	 *            源文件路径
	 *
	 * @param newFileName
	 *            目标文件名称
	 * @return 重命名文件结果*/
	public static boolean renameFile(String filePath, String newFileName) {
		if (filePath.length() == 0)
			return false;// 路径为空
		boolean flag = false;
		// Keeps everything before the last "/": renaming "/sd/a/x.txt" to "y.txt" gives
		// "/sd/a/y.txt", in the same folder.
		String newPath = filePath.substring(0, filePath.lastIndexOf("/"));
		File orginFile = new File(filePath);
		if (orginFile.exists()) {
			File newFile = new File(newPath + "/" + newFileName);
			flag = orginFile.renameTo(newFile);
		}
		return flag;
	}

	/**
	 * 将文件拷贝到目标目录
	 *
	 * @param source
	 *            源文件路径
	 *
	 * @param target
	 *            目标文件名称
	 * @return 拷贝文件结果*/
	private static boolean copyDirectory(String source, String target) {

		File sourceFile = new File(source);

		if (!sourceFile.exists())
			return false;


		String dirName = getDirName(source);
		// The copy is nested under target by the source folder's name: source "/sd/a/docs" and
		// target "/sd/b" give "/sd/b/docs".
		String dirPath = target + File.separator + dirName;
		if (dirPath.equals(source)) {
			return false;
		}
		File newDir = new File(dirPath);
		// An existing destination folder aborts the copy rather than merging into it.
		if (newDir.exists()) {
			return false;
		}
		newDir.mkdirs();
		File[] listSource = sourceFile.listFiles();
		if(listSource.length==0){
			return true;
		}
		boolean flag = false;
		for (File s : listSource) {

			if (s.isFile()) {
				flag = copyFile(s.getAbsolutePath() , dirPath);
			} else if (s.isDirectory()) {
				// Each child folder recurses with the new folder as its target, so the tree is
				// rebuilt level by level; the first failing child stops the loop and its false is
				// returned.
				flag = copyDirectory(s.getAbsolutePath() , dirPath);
			}

			if (!flag) {
				break;
			}
		}
		return flag;
	}

	public	static boolean cutGeneralFile(String source, String target){
		String decodedSource = source;
		try {
			decodedSource = URLDecoder.decode(source, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// 解码失败时保留原路径
		}
		// copyGeneralFile URL-decodes the paths itself, so it takes them as given and the delete
		// below takes the source decoded once, the same way.
		boolean copyFlag = copyGeneralFile(source, target);
		if (!copyFlag)
			return false;

		// The source is deleted only after the copy reports success, so a failed copy leaves the
		// original in place.
		boolean deleFlag = deleteGeneralFile(decodedSource);
		if (!deleFlag)
			return false;
		return true;
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public	static boolean copyGeneralFile(String source, String target){
		try {
			source = URLDecoder.decode(source, "utf-8");
			target = URLDecoder.decode(target, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(e);
		}

		File check = new File(source);
		if (!check.exists())
			return false;

		boolean flag = false;
		if (check.isFile())
			flag = copyFile(source, target);
		else if (check.isDirectory()) {
			flag = copyDirectory(source, target);
		}
		return flag;
	}

	/**
	 * Shared by every copyFile call and overwritten on each one; it holds the path returned by
	 * TransePathUtil.transePath for the current copy.
	 */
	private static String path;
	/**
	 * 将文件拷贝到目录
	 *
	 * @param source
	 *            源文件路径
	 *
	 * @param target
	 *            目标文件名称
	 * @return 拷贝文件结果*/
	public static boolean copyFile(String source, String target) {
		path= TransePathUtil.transePath(source);
		File sourceFile = new File(path);
		if (!sourceFile.exists())
			return false;

		// The name keeps its leading separator: for "/sd/a/x.txt" this is "/x.txt", so target
		// "/sd/b" yields "/sd/b/x.txt" and target must not end in a separator.
		String fileName = path.substring(path.lastIndexOf(File.separator));
		String filePath = target + fileName;

		if (filePath.equals(path))
			return false;
		File newFile = new File(filePath);
		// An existing destination file is never overwritten; the call returns false instead.
		if (newFile.exists() && newFile.isFile())
			return false;

		new File(target).mkdirs();

		try {
			// Streams are closed only on the success path, and any IOException makes the method
			// return false.
			FileInputStream fileInput = new FileInputStream(path);
			FileOutputStream fileOutput = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024];
			int nNumber;
			while ((nNumber = fileInput.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, nNumber);
			}
			fileInput.close();
			fileOutput.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();

			return false;
		}

	}

	/**
	 * 删除指定路径的文件夹及文件*/
	public static boolean deleteDirectory(String dirPath) {
		File dirFile = new File(dirPath);
		boolean flag = false ;
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if(!UIHelper.isExists(dirPath)){
			// A missing path or a non-directory counts as success, unlike deleteGeneralFile, which
			// returns false for a missing path.
			return true;
		}
		if(!dirFile.isDirectory()){
			return true;
		}
		flag = true ;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for(int i = 0 ; i < files.length ; i++){
			//删除子文件
			if(files[i].isFile()){
				flag = deleteFile(files[i]) ;
			}
			//删除子目录
			else if (files[i].isDirectory()){
				flag = deleteDirectory(files[i].getAbsolutePath()) ;
			}
			// The first failed child stops the loop, but the folder delete below is still
			// attempted; the result depends only on that delete, which fails while children
			// remain.
			if(!flag)
				break;
		}

		//删除此目录
		if(dirFile.delete()){
			return true ;
		}else{
			return false;
		}
	}

	/**
	 * 删除文件
	 *
	 * @param file
	 *            文件
	 * @return 删除文件结果
	 * */
	public static boolean deleteFile(File file) {
		return file.delete();
	}

	/**
	 * 删除文件路径
	 *
	 * @param filePath
	 *            文件名称
	 * @return 删除文件结果*/
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static boolean deleteGeneralFile(String filePath) {
		File file = new File(filePath);

		// A missing path returns false, so cutGeneralFile treats it as a failure.
		if (!file.exists()) {
			return false;
		} else {// 若存在则执行删除
			if (file.isDirectory()) {
				return deleteDirectory(file.getAbsolutePath());
			} else if (file.isFile()) {
				return deleteFile(file);
			} else {
				return false;
			}
		}
	}

	/**
	 * 获取文件夹名称
	 *
	 * @param filePath
	 *            文件路径
	 * @return 文件夹名称*/
	public static String getDirName(String filePath) {
		// One trailing separator is dropped first, so "/a/b/" and "/a/b" both give "b".
		if (filePath.endsWith(File.separator))
			filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 从文件路径中获取文件夹地址
	 *
	 * @param filePath
	 *            文件路径
	 * @return 文件夹地址*/
	public static String getDirPath(String filePath) {
		if (filePath.endsWith(File.separator))
			filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		// For "/a/b/c.txt" this gives "/a/b", and for "/a/b/" it gives "/a".
		return filePath.substring(0, filePath.lastIndexOf(File.separator));
	}

	/**
	 * 获取指定文件的名称
	 *
	 * @param filePath
	 *            文件路径
	 * @return 文件名称*/
	public static String getFileName(String filePath) {
		if (filePath == null)
			return null;

		// All trailing separators are stripped: "/a/b//" becomes "/a/b" and returns "b". A bare
		// "/" becomes "", where cindex -1 is not below length-1 (-1), so the result is null.
		while (filePath.endsWith(File.separator))
			filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		int cindex = filePath.lastIndexOf("/");
		// With no "/" at all, cindex is -1 and the whole string is returned.
		if (cindex < filePath.length() - 1) {
			return filePath.substring(cindex + 1, filePath.length());
		}
		return null;
	}

	/**
	 * 获取标准存储路径*/
	public static String getAppWorkPath(String appworkfolder) {
		File basePath = null; 
		// The folder goes under getSDRootDir when ExistSDCard reports true, otherwise under the
		// system root directory; the path is returned even if mkdirs fails.
		if (SDCardHelper.ExistSDCard()) { 
			basePath = new File(SDCardHelper.getSDRootDir() + "/" + appworkfolder);
		} 
		else { 
			basePath = new File(Environment.getRootDirectory().getPath() + "/" + appworkfolder);
		}
		try {
			if (!basePath.exists())
				basePath.mkdirs();
		}catch (Exception ex){
			Log.e(ex);
		}
		return basePath.getPath();
	}

	/**
	 * 通过Uri路径 解析真实路径*/
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
		String result;
		// With no cursor, the URI string has its reserved characters escaped and then its path is
		// returned. Otherwise the "_data" column of the first row is read; a cursor with no row or
		// no such column gives the URI's path in the same way.
		if (cursor == null) {
			Uri uri = Uri.parse(encodeUnRecognChar(contentUri.toString()));
			result = uri.getPath();
		} else {
			boolean hasRow = cursor.moveToFirst();
			int idx = cursor.getColumnIndex("_data");
			result = hasRow && idx >= 0 ? cursor.getString(idx) : Uri.parse(encodeUnRecognChar(contentUri.toString())).getPath();
			cursor.close();
		}
		return result;
	}


	/**
	 * 获取文件路径下的所有文件（夹）*/
	public static List<File> getFiles(String path){
		File src = new File(path);
		List<File> ifiles = new ArrayList<File>();
		File[] files = src.listFiles();
		if (files==null||files.length==0)
		{
			return ifiles;
		}

		for (File f : files) {
			// Flattens the tree into a list of regular files only; folders are descended into but
			// not listed themselves.
			if (f.isDirectory()) {
				List<File> subfiles =getFiles(f.getPath());

				ifiles.addAll(subfiles);
			} else {
				// Files ending in ".svp" are left out of the result.
				if (!f.getName().endsWith(".svp"))// 去除svp格式的文件
					ifiles.add(f);
			}
		}
		return ifiles;
	}


	public static long getFolderSize(File folder){
		long folderSize = 0;
		try{
			// If listing fails, the exception is logged and the sum so far is returned; each
			// recursive call catches its own failure the same way.
			File[] filelist = folder.listFiles() ;
			for (int i = 0; i < filelist.length; i++) {
				if (filelist[i].isDirectory()) {
					folderSize += getFolderSize(filelist[i]);
				} else {
					folderSize += filelist[i].length();
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return folderSize;
	}

	public static long getFileSize(String filePath) {
		// Null, empty, missing and directory paths all give 0, so 0 does not prove an empty file
		// exists.
		if(filePath==null||filePath.length()<=0)
			return 0;
		File file = new File(filePath);
		if (file.exists()&&file.isFile())
			return file.length();
		else
			return 0;
	}



	public static File getFileFromBytes(String str, String filePath){
		BufferedOutputStream stream = null;
		File file = null;
		// getBytes without a charset uses the platform default encoding. The File is returned even
		// when writing failed.
		byte[] bytes=str.getBytes();
		try {
			file = new File(filePath);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks; any exception makes it return null.
	 */
	public static byte[] getByte(String filePath) {
		byte[] buffer = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			fis = new FileInputStream(filePath);
			bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}

	public static String getUTF8FilePath(String filePath){
		try {
			filePath = URLDecoder.decode(filePath, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(e);
			// Returns null when decoding fails, so callers must check for null before using the
			// path.
			return null;
		}
		return filePath;
	}

	/**
	 * Counts regular files in the whole tree; folders add only the files beneath them, not
	 * themselves.
	 */
	public static int GetFilesCount(File files)
	{
		int i = 0;
		File listfile[] = files.listFiles();
		if(listfile.length== 0)
		{
			return 0;
		}
		else
		{
			for (File fileIndex:listfile)
			{
				if (fileIndex.isDirectory())//判断是否是有子目录，如果有递归调用
				{
					i = i + GetFilesCount(fileIndex);
				}
				else
				{
					i ++;
				}
			}
		}

		return i ;
	}

	/** 
	 * 将目标文件拷贝至指定路径下
	 *
	 * @param in
	 *            目标inputstream
	 * @param out
	 *            指定输出路径
	 * @throws Exception
	 */
	public static void copyFile(InputStream in, String out) throws Exception {
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			byte[] tmp = new byte[10*1024];
			int byteread;
			while ((byteread = in.read(tmp)) != -1) {
				// 写入输出流
				fos.write(tmp, 0, byteread);
			}
		} finally {
			if (in != null) {
				// The caller's input stream is closed here as well, so it cannot be reused after
				// the call.
				in.close();
			}
			if (fos != null) {
				fos.close();
			}
		}

	}


	//export拷贝 asset文件到文件夹
	public static class AssetCopyer {
		public File getmAppDirectory() {
			return mAppDirectory;
		}

		public void setmAppDirectory(File mAppDirectory) {
			this.mAppDirectory = mAppDirectory;
		}

		private File mAppDirectory;

		private final AssetManager mAssetManager;
		private final Context mContext;

		/**
		 * Index file in the assets, one asset path per line; the copy methods read it through
		 * getAssetsList.
		 */
		private static final String ASSET_LIST_FILENAME = "assets.lst";

		public AssetCopyer(Context context) {
			mContext = context;
			mAssetManager = mContext.getAssets();
		}
		/**
		 * 将asset文件拷贝至sdcard中
		 *
		 * @param mAppDirectory
		 *            目标路径
		 * @return 返回结果
		 * @throws IOException */
		public boolean copyToDir(File mAppDirectory) throws IOException {
			List<String> preFilter = new ArrayList<String>();
			this.mAppDirectory = mAppDirectory;
			// Only a directory that already exists is accepted; anything else returns false
			// without copying.
			if (this.mAppDirectory.isDirectory()) {
				for (String asset : getAssetsList("")) {
					// Assets that already exist under the target are skipped, so earlier copies
					// are never refreshed.
					if (!new File(this.mAppDirectory, asset).exists()) {
						preFilter.add(asset);
					}
				}
				String filter[] = preFilter.toArray(new String[]{});
				boolean copied = true;
				for (String asset : filter) {
					if (copy(null, asset) == null)
						copied = false;
				}
				return copied;
			} else {
				return false;
			}
		}
		/**
		 * 将asset文件拷贝至sdcard中
		 *
		 * @return 返回结果
		 * @throws IOException */
		public boolean copy() throws IOException {
			List<String> preFilter = new ArrayList<String>();
			// getExternalFilesDir returns null when external storage is unavailable, in which case
			// nothing is copied.
			mAppDirectory = mContext.getExternalFilesDir(null);
			if (mAppDirectory == null) {
				return false;
			}
			for (String asset : getAssetsList("")) {
				if (!new File(mAppDirectory, asset).exists()) {
					preFilter.add(asset);
				}
			}
			String filter[] = preFilter.toArray(new String[]{});
			boolean copied = true;
			for (String asset : filter) {
				if (copy(null, asset) == null)
					copied = false;
			}
			return copied;
		}
		/**
		 * 获取asset路径下的文件列表
		 * @param subDir
		 *            路径下的文件（夹）
		 * @return 返回结果
		 * @throws IOException */
		public List<String> getAssetsList(String subDir) throws IOException {
			List<String> assets = new ArrayList<String>();
			String path = ""; 
			// A non-empty subDir looks for "subDir/assets.lst"; otherwise the index at the asset
			// root is read. Every line, blank ones included, becomes an entry.
			if(UIHelper.notNull(subDir)){
				path = subDir + File.separator;
			}
			InputStream assetsList = mAssetManager.open(new File(path + ASSET_LIST_FILENAME).getPath());
			BufferedReader reader = new BufferedReader(new InputStreamReader(assetsList));
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					assets.add(line);
				}
			} finally {
				reader.close();
			}
			return assets;
		}
		/**
		 * 将asset文件拷贝至预设路径文件
		 * @param file
		 *            路径下的文件（夹）
		 * @param current
		 *            预设路径文件夹
		 * @return 返回结果 */
		public File copy(String file, String current) {
			// file only prefixes the asset path that is read; the output is always
			// mAppDirectory/current, so mAppDirectory must be set before this is called.
			String path = (file != null ? file + File.separator + current : current);
			File out = new File(mAppDirectory, current);
			InputStream src = null;
			OutputStream dest = null;
			try {
				src = mAssetManager.open(new File(path).getPath());
				if (out.exists()) {
					out.delete();
				}
				// Missing parent folders are created so that nested entries such as "a/b.txt" can
				// be written.
				out.getParentFile().mkdirs();
				dest = new FileOutputStream(out);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = src.read(buffer)) != -1) {
					// A zero-length read falls back to reading a single byte; a negative value
					// from that read ends the copy.
					if (len == 0) {
						len = src.read();
						if (len < 0)
							break;
						dest.write(len);
					} else
						dest.write(buffer, 0, len);
				}
				dest.close();
			}catch (Exception ex){
				// A failure is printed and gives null; a partly written file is removed, so that a
				// later copy does not skip it as already present.
				ex.printStackTrace();
				if (dest != null) {
					out.delete();
				}
				return null;
			} finally {
				if (src != null) {
					try {
						src.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (dest != null) {
					try {
						dest.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return out;
		}
	}

	public static String encodeUnRecognChar(String source){
		if (source.contains("%")|| source.contains("#")|| source.contains("&")|| source.contains("=")) {
			try {
				// '%' must be escaped first: if '#' were first turned into "%23", that '%' would
				// then become "%25", giving "%2523".
				source =source.replaceAll("%", URLEncoder.encode("%", "utf-8"));
				source = source.replaceAll("#", URLEncoder.encode("#", "utf-8"));
				source = source.replaceAll("&", URLEncoder.encode("&", "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return source;
	}
}
