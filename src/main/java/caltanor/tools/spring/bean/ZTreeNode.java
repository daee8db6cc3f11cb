/*
 * A tree node for the zTree widget, holding display fields, the parent and open flags, optional
 * extra info and child nodes. The info map and children list are created lazily by the add
 * methods, so nodes that never receive any keep them null.
 */
package caltanor.tools.spring.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * zTree树节点
 */
public class ZTreeNode {
	private String id;
	private String name;
	private String title;
	private String iconSkin;
	private boolean isParent;
	private boolean open;
	/** 节点的附加信息 */
	private Map<String, Object> info;
	private List<ZTreeNode> children;

	public void addChild(ZTreeNode node) {
		// The list is created on first use. setChildren may replace it, and later adds append to
		// whatever list was set.
		if (children == null) {
			children = new ArrayList<ZTreeNode>();
		}
		children.add(node);
	}

	public void addInfo(String key, Object value) {
		// The map is created lazily, as the children list is; a repeated key overwrites the
		// earlier value.
		if (info == null) {
			info = new HashMap<String, Object>();
		}
		info.put(key, value);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconSkin() {
		return iconSkin;
	}

	public void setIconSkin(String iconSkin) {
		this.iconSkin = iconSkin;
	}

	public boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public boolean getOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	public void setInfo(Map<String, Object> info) {
		this.info = info;
	}

	public List<ZTreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<ZTreeNode> children) {
		this.children = children;
	}
}
