/*
 * Hot-spot action with a URL; the constructor fills the id and type fields inherited from
 * SHotSpotAction, then its own url.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotOpenUrlAction extends SHotSpotAction{

	public String getUrl() {
		return url;
	}

	String url ;

	public SHotSpotOpenUrlAction(int id ,String type ,String url)
	{
		this.id = id ;
		this.type = type ;
		this.url = url ;
	}
}
