/*
 * Registers groups by id and by name in static maps as they are constructed, so get finds them
 * right after add. A missing realName defaults to the name and a missing description to the
 * realName; a repeated id or name replaces the earlier map entry.
 */
package com.synorix.allchemical;

import java.util.HashMap;

public class Group extends Content {
	
	private static HashMap<Integer, Group> idMap = new HashMap<Integer, Group>();
	private static HashMap<String, Group> nameMap = new HashMap<String, Group>();
	
	private Group(int id, String name, String realName, String description) {
		this.id = id;
		this.name = name;
		this.realName = realName;
		this.description = description;
		idMap.put(id, this);
		nameMap.put(name, this);
	}
	
	@Override
	public int order() {
		return 1;
	}
	
	public static Group add(int id, String name) {
		return add(id, name, name);
	}
	
	public static Group add(int id, String name, String realName) {
		return add(id, name, realName, realName);
	}
	
	public static Group add(int id, String name, String realName, String description) {
		return new Group(id, name, realName, description);
	}
	
	public static Group get(int id) {
		return idMap.get(id);
	}
	
	public static Group get(String name) {
		return nameMap.get(name);
	}
}
