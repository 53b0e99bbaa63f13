/*
 * Keeps a global registry of attributes: each one registers itself, when built, in maps by id and
 * by name and in a list in creation order. The add overloads are the only way to create one from
 * outside the class, with realName defaulting to name and description defaulting to realName.
 * dumpFullData serializes every registered attribute, in that order, as one tagged block.
 */
package com.synorix.allchemical;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class Attribute extends Content {
	
	private static HashMap<Integer, Attribute> idMap = new HashMap<Integer, Attribute>();
	private static HashMap<String, Attribute> nameMap = new HashMap<String, Attribute>();
	private static ArrayList<Attribute> attributeList = new ArrayList<Attribute>();
	
	/**
	 * A repeated id or name replaces the older map entry, but the list keeps both attributes, so
	 * getAll and dumpFullData still include the older one.
	 */
	private Attribute(int id, String name, String realName, String description) {
		this.id = id;
		this.name = name;
		this.realName = realName;
		this.description = description;
		idMap.put(id, this);
		nameMap.put(name, this);
		attributeList.add(this);
	}
	
	@Override
	public int order() {
		return 2;
	}
	
	public static Attribute add(int id, String name) {
		return add(id, name, name);
	}
	
	public static Attribute add(int id, String name, String realName) {
		return add(id, name, realName, realName);
	}
	
	public static Attribute add(int id, String name, String realName, String description) {
		return new Attribute(id, name, realName, description);
	}
	
	public static Attribute get(int id) {
		return idMap.get(id);
	}
	
	public static Attribute get(String name) {
		return nameMap.get(name);
	}
	
	/**
	 * Returns a copy, so callers can't change the registry through it.
	 */
	public static ArrayList<Attribute> getAll() {
		return new ArrayList<Attribute>(attributeList);
	}

	@Override
	public byte[] dumpData() {
		return(super.dumpData());
	}

	public static byte[] dumpFullData() {
		Charset encoding = Charset.forName("UTF-8");
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		// CC header
		byte[] header = "ATT".getBytes(encoding);
		dataStream.write(header, 0, header.length);	
		// Block layout: the tag bytes, a zero byte, a 4-byte little-endian length, then a 4-byte
		// attribute count followed by each attribute's dumpData, each prefixed with its own 4-byte
		// length.
		dataStream.write(0);
		// Attributes
		ByteArrayOutputStream subDataStream = new ByteArrayOutputStream();
		// Attribute Count
		subDataStream.write(attributeList.size()&0xff);
		subDataStream.write((attributeList.size()>>8)&0xff);
		subDataStream.write((attributeList.size()>>16)&0xff);
		subDataStream.write((attributeList.size()>>24)&0xff);
		for (Attribute att : attributeList) {
			byte[] subData = att.dumpData();
			// length
			subDataStream.write(subData.length&0xff);
			subDataStream.write((subData.length>>8)&0xff);
			subDataStream.write((subData.length>>16)&0xff);
			subDataStream.write((subData.length>>24)&0xff);
			// data
			subDataStream.write(subData, 0, subData.length);
		}
		byte[] allSub = subDataStream.toByteArray(); 
		subDataStream.reset();
		// Length
		dataStream.write(allSub.length&0xff);
		dataStream.write((allSub.length>>8)&0xff);
		dataStream.write((allSub.length>>16)&0xff);
		dataStream.write((allSub.length>>24)&0xff);
		// Data
		dataStream.write(allSub, 0, allSub.length);
		// finish up
		byte[] data = dataStream.toByteArray(); 
		dataStream.reset();
		return data;
	}

}
