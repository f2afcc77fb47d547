/*
 * One related image: a display name and a file path. The constructor takes the name first and the
 * path second.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SRelationImage {
	String imagePath;
	
	String name;
	public String getImagePath() {
		return imagePath;
	}

	public String getName() {
		return name;
	}

	/**
	 * The path is stored exactly as given and can be relative to an extraction folder.
	 */
	public SRelationImage(String name, String imaPath){
		this.imagePath = imaPath ;
		this.name = name;
	}
}
