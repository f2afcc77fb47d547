/*
 * Toolbar showing SViewToolbarItem entries in a ten-column GridView. init inflates svbase_toolbar,
 * lets subclasses fill the list through initItems, and calls setToolbar, which removes all child
 * views, the inflated layout too, before adding the grid. A click maps the grid position to an
 * item; the avibegin, avipuse and avistop commands drive the animation player, and every click
 * shows the item's name.
 */
package ht.svbase.views;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 工具条.
 * 管理工具条的布局,图片,排列方式
 */
public class SViewToolbar extends FrameLayout{
	private SView sview;
	/**
	 * getToolbarItems returns this same list, and the adapter is built on it, so edits show when
	 * setToolbar runs again.
	 */
	private List<SViewToolbarItem> itemList = new ArrayList<SViewToolbarItem>();
	
	public SViewToolbar(SView sView)
	{
		super(sView.getContext());
		this.sview = sView;
	}
	
	public SView getSiew()
	{
		return this.sview;
	}
	
	public List<SViewToolbarItem> getToolbarItems()
	{
		return itemList;
	}
	
	public void init() {
		addView(LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "svbase_toolbar"), null));
		// initItems must run before setToolbar so the adapter sees the items.
		initItems();
		setToolbar();
	}
	
	/**
	 * name 名称, image 图片, command sView命令, method sView命令对应函数
	 */
	public class SViewToolbarItem {
		String name;
		String image;
		String command;
		String method;

		public SViewToolbarItem(String name, String image, String command) {
			this.name = name;
			this.image = image;
			this.command = command;
		}

		public SViewToolbarItem(String name, String image, String command, String method) {
			this.name = name;
			this.image = image;
			this.command = command;
			this.method = method;
		}
		
	}

	/**
	 * Empty here; subclasses override it to add items.
	 */
	protected void initItems() {
	}
	
	public void setToolbar() {
		removeAllViews();
		
		GridView gridView = new GridView(getContext());
		gridView.setNumColumns(10);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new SViewToolbarAdapter(getContext(),getToolbarItems()));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // The grid position indexes itemList directly, because the adapter was given the
				 // same list in the same order.
				 SViewToolbarItem item = itemList.get(position);
				 // item.command must not be null, because equals is called on it.
				 if(item.command.equals("avibegin")) 
				 {
					 getSiew().getAnimationPlayer().playAll();
				 }
				 else if(item.command.equals("avipuse")) 
				 {
					 getSiew().getAnimationPlayer().pause();
				 }
				 else if(item.command.equals("avistop")) 
				 {
					 getSiew().getAnimationPlayer().stopPlayer();
				 }
				 // Shown for every click, also for commands none of the branches match.
				 UIHelper.showMacroMessage(getSiew().getContext(), item.name);
			}
		});
		
		addView(gridView);
	}
}
