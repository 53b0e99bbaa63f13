/*
 * Keeps every created component in two static maps, by id and by name, which the get methods read
 * back. Each add overload fills in missing values and ends in the constructor, which registers the
 * new object. A repeated id or name replaces the earlier entry in that map.
 */
package com.synorix.allchemical;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Component extends Content {
	
	private static HashMap<Integer, Component> idMap = new HashMap<Integer, Component>();
	private static HashMap<String, Component> nameMap = new HashMap<String, Component>();
	
	private Group group;
	private ArrayList<Attribute> attributes;
	
	private Component(int id, String name, String realName, String description, Group group,
			ArrayList<Attribute> attributes) {
		this.id = id;
		this.name = name;
		this.realName = realName;
		this.description = description;
		this.group = group;
		this.attributes = attributes;
		idMap.put(id, this);
		nameMap.put(name, this);
	}
	
	@Override
	public int order() {
		return 3;
	}
	
	public static Component add(int id, String name) {
		return add(id, name, name);
	}
	
	public static Component add(int id, String name, String realName) {
		return add(id, name, realName, realName);
	}
	
	public static Component add(int id, String name, String realName, String description) {
		return add(id, name, realName, description, null);
	}
	
	/**
	 * The name stands in for realName and description, so add(1, "water", liquids, wet) sets all
	 * three to "water"; the group may be null.
	 */
	public static Component add(int id, String name, Group group, Attribute... attributes) {
		return add(id, name, name, name, group, attributes);
	}
	
	public static Component add(int id, String name, String realName, String description, Group group,
			Attribute... attributes) {
		return new Component(id, name, realName, description, group,
				new ArrayList<Attribute>(Arrays.asList(attributes)));
	}
	
	public static Component get(int id) {
		return idMap.get(id);
	}
	
	public static Component get(String name) {
		return nameMap.get(name);
	}
	
	public Group getGroup() {
		return group;
	}
	
	/**
	 * Returns a copy, so changes made by the caller do not reach the stored attributes.
	 */
	public ArrayList<Attribute> getAttributes() {
		return new ArrayList<Attribute>(attributes);
	}
}
