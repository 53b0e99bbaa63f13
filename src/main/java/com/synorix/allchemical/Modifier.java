/*
 * Registers modifier prototypes under a numeric id and a text name, and converts modifiers between
 * a text form and a little-endian binary form. Parsing looks up a registered prototype by name or
 * id and asks it, through the abstract getInstance methods, for a new instance built from the
 * data. That instance then receives the prototype's id and name. The static helpers encode and
 * decode the payload pieces a modifier's data may contain: coordinates and component, attribute
 * and group ids.
 */
package com.synorix.allchemical;

import com.synorix.allchemical.modifier.EqualsModifier;
import com.synorix.allchemical.modifier.IfModifier;
import com.synorix.allchemical.modifier.IsComponentModifier;
import com.synorix.allchemical.modifier.NotModifier;
import com.synorix.allchemical.modifier.OrModifier;
import com.synorix.allchemical.modifier.PreserveModifier;
import com.synorix.allchemical.modifier.XorModifier;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class Modifier {
	/**
	 * Both maps hold the registered prototypes; only createModifier fills them, and the parse and
	 * getInstance methods read them.
	 */
	private static HashMap<Integer, Modifier> idMap = new HashMap<Integer, Modifier>();
	private static HashMap<String, Modifier> nameMap = new HashMap<String, Modifier>();
	
	protected String name;
	protected int id;
	
	static {
		// Built-in modifiers: the binary form stores the id, the text form uses the name.
		createModifier(1, "if", new IfModifier());
		createModifier(2, "not", new NotModifier());
		createModifier(3, "or", new OrModifier());
		createModifier(4, "xor", new XorModifier());
		createModifier(10, "iscomponent", new IsComponentModifier());
		createModifier(11, "equals", new EqualsModifier());
		createModifier(20, "preserve", new PreserveModifier());
	}
	
	/**
	 * Stamps id and name onto the prototype and registers it in both maps; a repeated id or name
	 * replaces the earlier entry.
	 */
	protected static Modifier createModifier(int id, String name, Modifier modifier) {
		modifier.id = id;
		modifier.name = name;
		idMap.put(id, modifier);
		nameMap.put(name, modifier);
		return modifier;
	}
	
	/**
	 * Layout is a two-byte total length, then a two-byte count, then each modifier's getData bytes
	 * behind their own two-byte length, all low byte first. One modifier with 3 data bytes gives
	 * [7,0, 1,0, 3,0, d0,d1,d2], nine bytes. Lengths and counts keep only their low 16 bits.
	 */
	protected static byte[] getModifiersAsBytes(ArrayList<Modifier> modifiers) {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		ByteArrayOutputStream subDataStream = new ByteArrayOutputStream();
		
		subDataStream.write(modifiers.size() & 0xFF);
		subDataStream.write((modifiers.size() >> 8) & 0xFF);
		for (Modifier modifier : modifiers) {
			byte[] modifierBytes = modifier.getData();
			subDataStream.write(modifierBytes.length & 0xFF);
			subDataStream.write((modifierBytes.length >> 8) & 0xFF);
			subDataStream.write(modifierBytes, 0, modifierBytes.length);
		}
		byte[] sub = subDataStream.toByteArray();
		dataStream.write(sub.length & 0xFF);
		dataStream.write((sub.length >> 8) & 0xFF);
		dataStream.write(sub, 0, sub.length);
		byte[] data = dataStream.toByteArray();
		dataStream.reset();
		
		return data;
	}
	
	// a modifier's data: its id, low byte first, then what it holds
	protected byte[] getDataWithId(byte[] data) {
		// The id lands right after the length prefix that getModifiersAsBytes adds, which is where
		// parseModifier(byte[]) reads it.
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		dataStream.write(id & 0xFF);
		dataStream.write((id >> 8) & 0xFF);
		dataStream.write(data, 0, data.length);
		return dataStream.toByteArray();
	}
	
	/**
	 * Collects true cells row by row as (column, row) coordinates: {{false,true},{true,false}}
	 * gives (1,0),(0,1) and so the bytes [2,0, 1,0,0,0, 0,0,1,0].
	 */
	protected static byte[] getMapAsBytes(boolean[][] map) {
		ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
		for (int y = 0; y < map.length; y++) {
			for (int x = 0; x < map[y].length; x++) {
				if (map[y][x]) coordinates.add(new Coordinate(x, y));
			}
		}
		return getCoordinatesAsBytes(coordinates);
	}
	
	/**
	 * Two-byte count, then four bytes per coordinate: x then y, each two bytes low first. Values
	 * outside 0 to 65535 keep only their low 16 bits.
	 */
	protected static byte[] getCoordinatesAsBytes(ArrayList<Coordinate> coordinates) {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		
		dataStream.write(coordinates.size() & 0xFF);
		dataStream.write((coordinates.size() >> 8) & 0xFF);
		for (int i = 0; i < coordinates.size(); i++) {
			Coordinate coordinate = coordinates.get(i);
			dataStream.write(coordinate.x & 0xFF);
			dataStream.write((coordinate.x >> 8) & 0xFF);
			dataStream.write(coordinate.y & 0xFF);
			dataStream.write((coordinate.y >> 8) & 0xFF);
		}
		byte[] data = dataStream.toByteArray();
		dataStream.reset();
		
		return data;
	}
	
	/**
	 * Two-byte count followed by each component id as four bytes, low first;
	 * parseComponents(byte[]) reads the same layout.
	 */
	protected static byte[] getComponentsAsBytes(ArrayList<Component> components) {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		
		dataStream.write(components.size() & 0xFF);
		dataStream.write((components.size() >> 8) & 0xFF);
		for (Component component : components) {
			dataStream.write(component.id & 0xFF);
			dataStream.write((component.id >> 8) & 0xFF);
			dataStream.write((component.id >> 16) & 0xFF);
			dataStream.write((component.id >> 24) & 0xFF);
		}
		byte[] data = dataStream.toByteArray();
		
		return data;
	}
	
	/**
	 * Same format as getComponentsAsBytes, with attribute ids.
	 */
	protected static byte[] getAttributesAsBytes(ArrayList<Attribute> attributes) {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		
		dataStream.write(attributes.size() & 0xFF);
		dataStream.write((attributes.size() >> 8) & 0xFF);
		for (Attribute attribute : attributes) {
			dataStream.write(attribute.id & 0xFF);
			dataStream.write((attribute.id >> 8) & 0xFF);
			dataStream.write((attribute.id >> 16) & 0xFF);
			dataStream.write((attribute.id >> 24) & 0xFF);
		}
		byte[] data = dataStream.toByteArray();
		
		return data;
	}
	
	/**
	 * Same format as getComponentsAsBytes, with group ids.
	 */
	protected static byte[] getGroupsAsBytes(ArrayList<Group> groups) {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		
		dataStream.write(groups.size() & 0xFF);
		dataStream.write((groups.size() >> 8) & 0xFF);
		for (Group group : groups) {
			dataStream.write(group.id & 0xFF);
			dataStream.write((group.id >> 8) & 0xFF);
			dataStream.write((group.id >> 16) & 0xFF);
			dataStream.write((group.id >> 24) & 0xFF);
		}
		byte[] data = dataStream.toByteArray();
		
		return data;
	}
	
	/**
	 * Splits text such as "if[a|b]|not" into modifiers. The "[" at 2 comes before the "|" at 4, so
	 * level becomes 1. At level 1 the next stop is the "]" at 6, which lowers level back to 0
	 * without splitting. The "|" at 7 then cuts off "if[a|b]", and "not" is parsed after the loop.
	 * Pieces that parseModifier rejects are dropped.
	 */
	public static ArrayList<Modifier> parseModifiers(String string) {
		ArrayList<Modifier> modifiers = new ArrayList<Modifier>();
		
		// "|" separates modifiers only outside of "[...]" blocks; level tracks the nesting depth
		int breakPos = 0, lastBreakPos = 0;
		int level = 0;
		// indexPos is moved onto the "[" or end position just handled, and the loop increment
		// steps past it.
		for (int indexPos = 0; (breakPos = string.indexOf("|", indexPos)) > -1; indexPos++) {
			int tagPos = string.indexOf("[", indexPos);
			int endPos = breakPos;
			// Inside a block the next "]" decides, not the separator, so a "|" within brackets
			// never splits.
			if (level > 0) endPos = string.indexOf("]", indexPos);
			if (tagPos > -1 && tagPos < endPos) {
				indexPos = tagPos;
				level++;
			} else {
				indexPos = endPos;
				if (level > 0) {
					level--;
				} else {
					Modifier currentModifier = parseModifier(string.substring(lastBreakPos, breakPos));
					if (currentModifier != null) {
						modifiers.add(currentModifier);
					}
					lastBreakPos = breakPos + 1;
				}
			}
		}
		Modifier currentModifier = parseModifier(string.substring(lastBreakPos));
		if (currentModifier != null) {
			modifiers.add(currentModifier);
		}
		
		return modifiers;
	}
	
	/**
	 * Skips the first two bytes, then reads records made of a two-byte length and that many bytes.
	 * Each record is passed on with its length prefix, which is why parseModifier(byte[]) reads
	 * the id at offset 2.
	 */
	protected static ArrayList<Modifier> parseModifiers(byte[] bytes) {
		ArrayList<Modifier> modifiers = new ArrayList<Modifier>();
		
		int length = 0;
		for (int i = 2; i < bytes.length; i += 2 + length) {
			length = (bytes[i] & 0xFF) | ((bytes[i + 1] & 0xFF) << 8);
			byte[] workBytes = Arrays.copyOfRange(bytes, i, i + 2 + length);
			modifiers.add(parseModifier(workBytes));
		}
		
		return modifiers;
	}
	
	/**
	 * The name is the text before the first "[" and the data is the text between it and the last
	 * "]", so nested brackets stay in the data: "if[not[x]]" gives "if" and "not[x]". Without "["
	 * the whole text is the name and the data is empty. An unknown name or a missing "]" gives
	 * null.
	 */
	protected static Modifier parseModifier(String string) {
		String modifierString = string;
		String data = "";
		
		int startModifier = string.indexOf("[");
		int endModifier = string.lastIndexOf("]");
		if (startModifier > -1) {
			if (endModifier == -1) return null;
			data = string.substring(startModifier + 1, endModifier);
			modifierString = string.substring(0, startModifier);
		}
		if (!nameMap.containsKey(modifierString)) return null;
		
		return getInstance(modifierString, data);
	}
	
	/**
	 * Expects the record form: two length bytes, two id bytes, then data. Everything from offset 4
	 * becomes the data, or an empty array if nothing follows. Unknown ids give null.
	 */
	protected static Modifier parseModifier(byte[] bytes) {
		if (bytes.length < 2) return null;
		int modifierId = (bytes[2] & 0xFF) | ((bytes[3] & 0xFF) << 8);
		byte[] data = new byte[0];
		if (bytes.length > 4) data = Arrays.copyOfRange(bytes, 4, bytes.length);
		
		if (!idMap.containsKey(modifierId)) return null;
		
		return getInstance(modifierId, data);
	}
	
	/**
	 * Reads every "(x,y)" group with Integer.decode, so "0x1F" and "#1F" are read as hexadecimal
	 * and spaces make decode throw. Groups without a comma are skipped, and parts after the second
	 * value are ignored.
	 */
	protected static ArrayList<Coordinate> parseCoordinates(String string) {
		ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
		
		int index = 0; 
		while (index < string.length() && (index = string.indexOf("(", index)) > -1) {
			int endIndex = string.indexOf(")", index);
			String subData = string.substring(index + 1, endIndex);
			index = endIndex + 1;
			if (subData.indexOf(",") == -1) continue;
			
			String[] splitData = subData.split(",");
			int x = Integer.decode(splitData[0]);
			int y = Integer.decode(splitData[1]);
			coordinates.add(new Coordinate(x, y));
		}
		
		return coordinates;
	}
	
	/**
	 * Inverse of getCoordinatesAsBytes: the count is at bytes 0-1 and coordinate i at 2+4i, so
	 * values come back in 0 to 65535.
	 */
	protected static ArrayList<Coordinate> parseCoordinates(byte[] bytes) {
		ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
		
		int length = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
		for (int i = 0; i < length; i++) {
			int x = (bytes[2 + 4 * i] & 0xFF) | ((bytes[3 + 4 * i] & 0xFF) << 8);
			int y = (bytes[4 + 4 * i] & 0xFF) | ((bytes[5 + 4 * i] & 0xFF) << 8);
			coordinates.add(new Coordinate(x, y));
		}
		
		return coordinates;
	}
	
	/**
	 * Names are joined with "+"; names for which Component.get returns null are left out, so "a+b"
	 * can yield fewer than two entries.
	 */
	protected static ArrayList<Component> parseComponents(String string) {
		ArrayList<Component> components = new ArrayList<Component>();
		
		String[] splitData = string.split("\\+");
		for (String data : splitData) {
			Component component = Component.get(data);
			if (component != null) components.add(component);
		}
		
		return components;
	}
	
	/**
	 * Count at bytes 0-1, then id i assembled from the four bytes at 2+4i, low first.
	 */
	protected static ArrayList<Component> parseComponents(byte[] bytes) {
		ArrayList<Component> components = new ArrayList<Component>();
		
		int length = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
		for (int i = 0; i < length; i++) {
			int id = (bytes[2 + 4 * i] & 0xFF) | ((bytes[3 + 4 * i] & 0xFF) << 8) | ((bytes[4 + 4 * i] & 0xFF) << 16) | ((bytes[5 + 4 * i] & 0xFF) << 24);
			components.add(Component.get(id));
		}
		
		return components;
	}
	
	/**
	 * Same scheme as parseComponents(String), using Attribute.get.
	 */
	protected static ArrayList<Attribute> parseAttribute(String string) {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		
		String[] splitData = string.split("\\+");
		for (String data : splitData) {
			Attribute attribute = Attribute.get(data);
			if (attribute != null) attributes.add(attribute);
		}
		
		return attributes;
	}
	
	/**
	 * Same layout as parseComponents(byte[]), using Attribute.get.
	 */
	protected static ArrayList<Attribute> parseAttributes(byte[] bytes) {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		
		int length = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
		for (int i = 0; i < length; i++) {
			int id = (bytes[2 + 4 * i] & 0xFF) | ((bytes[3 + 4 * i] & 0xFF) << 8) | ((bytes[4 + 4 * i] & 0xFF) << 16) | ((bytes[5 + 4 * i] & 0xFF) << 24);
			attributes.add(Attribute.get(id));
		}
		
		return attributes;
	}
	
	/**
	 * Same scheme as parseComponents(String), using Group.get.
	 */
	protected static ArrayList<Group> parseGroup(String string) {
		ArrayList<Group> groups = new ArrayList<Group>();
		
		String[] splitData = string.split("\\+");
		for (String data : splitData) {
			Group group = Group.get(data);
			if (group != null) groups.add(group);
		}
		
		return groups;
	}
	
	/**
	 * Same layout as parseComponents(byte[]), using Group.get.
	 */
	protected static ArrayList<Group> parseGroup(byte[] bytes) {
		ArrayList<Group> groups = new ArrayList<Group>();
		
		int length = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
		for (int i = 0; i < length; i++) {
			int id = (bytes[2 + 4 * i] & 0xFF) | ((bytes[3 + 4 * i] & 0xFF) << 8) | ((bytes[4 + 4 * i] & 0xFF) << 16) | ((bytes[5 + 4 * i] & 0xFF) << 24);
			groups.add(Group.get(id));
		}
		
		return groups;
	}
	
	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Asks the registered prototype for a fresh instance from the data and copies the prototype's
	 * id and name onto it, so a subclass getInstance need not set them. The name must be
	 * registered; the parse methods check nameMap first.
	 */
	protected static Modifier getInstance(String name, String string) {
		Modifier main = nameMap.get(name);
		Modifier instance = main.getInstance(string);
		instance.id = main.id;
		instance.name = main.name;
		return instance;
	}
	
	/**
	 * By-id counterpart; the parse methods check idMap first.
	 */
	protected static Modifier getInstance(int id, byte[] bytes) {
		Modifier main = idMap.get(id);
		Modifier instance = main.getInstance(bytes);
		instance.id = main.id;
		instance.name = main.name;
		return instance;
	}
	
	/**
	 * Each subclass builds its instances from text or bytes and supplies its data bytes through
	 * getData; the base class handles id, name and framing.
	 */
	protected abstract Modifier getInstance(String string);
	protected abstract Modifier getInstance(byte[] data);
	protected abstract byte[] getData();
}
