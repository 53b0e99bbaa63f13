/*
 * Keeps recipe templates keyed by id and name, each with a priority, plus a global list of recipes
 * built from them. The add overloads fill in defaults and hand the work to a template's add, then
 * stamp the template's id and name on the new recipe and list it. getResults sorts that list with
 * compareTo, greatest first, and lets each recipe match against a shared layout and mask,
 * gathering results and removing consumed quantities. dumpData and dumpFullData write recipes as
 * length-prefixed little-endian bytes.
 */
package com.synorix.allchemical;

import com.synorix.allchemical.recipe.ShapelessRecipe;
import com.synorix.allchemical.recipe.SizelessRecipe;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class Recipe implements Comparable<Recipe> {
	/**
	 * Shared by add, getResults and dumpFullData; getResults reorders it in place on each call.
	 */
	private static ArrayList<Recipe> recipeList = new ArrayList<Recipe>();
	protected static HashMap<Integer, Recipe> idTemplateMap = new HashMap<Integer, Recipe>();
	protected static HashMap<String, Recipe> nameTemplateMap = new HashMap<String, Recipe>();
	/**
	 * compareTo looks priority up by the recipe's name, so every recipe name needs an entry here.
	 */
	protected static HashMap<String, Integer> priorityMap = new HashMap<String, Integer>();
	
	static {
		// Shapeless recipes (200) sort ahead of sizeless ones (100) when both have the same
		// consumes setting.
		addTemplate(0, "sizeless", new SizelessRecipe(), 100);
		addTemplate(1, "shapeless", new ShapelessRecipe(), 200);
	}
	
	protected static void addTemplate(int id, String name, Recipe recipe, int priority) {
		recipe.id = id;
		recipe.name = name;
		idTemplateMap.put(id, recipe);
		nameTemplateMap.put(name, recipe);
		priorityMap.put(name,  priority);
	}
	
	/**
	 * The id and name overloads default consumes to false and use empty modifier and flag lists;
	 * an unknown template id or name returns null and lists nothing.
	 */
	public static Recipe add(int id, Layout layout, ArrayList<Component> result) {
		return add(id, layout, result, false);
	}
	
	public static Recipe add(int id, Layout layout, ArrayList<Component> result, boolean consumes) {
		return add(id, layout, result, consumes, new ArrayList<Modifier>());
	}
	
	public static Recipe add(int id, Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers) {
		
		if (!idTemplateMap.containsKey(id)) return null;
		return add(idTemplateMap.get(id), layout, result, consumes, modifiers);
	}
	
	public static Recipe add(int id, Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers, ArrayList<String> usageFlag) {
		
		if (!idTemplateMap.containsKey(id)) return null;
		return add(idTemplateMap.get(id), layout, result, consumes, modifiers, usageFlag);
	}
	
	public static Recipe add(String name, Layout layout, ArrayList<Component> result) {
		return add(name, layout, result, false);
	}
	
	public static Recipe add(String name, Layout layout, ArrayList<Component> result, boolean consumes) {
		return add(name, layout, result, consumes, new ArrayList<Modifier>());
	}
	
	public static Recipe add(String name, Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers) {
		
		if (!nameTemplateMap.containsKey(name)) return null;
		return add(nameTemplateMap.get(name), layout, result, consumes, modifiers);
	}
	
	public static Recipe add(String name, Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers, ArrayList<String> usageFlag) {
		
		if (!nameTemplateMap.containsKey(name)) return null;
		return add(nameTemplateMap.get(name), layout, result, consumes, modifiers, usageFlag);
	}
	
	private static Recipe add(Recipe templateRecipe, Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers) {
		
		return add(templateRecipe, layout, result, consumes, modifiers, new ArrayList<String>());
	}
	
	/**
	 * The template's add builds the concrete recipe. Copying id and name matters because dumpData
	 * writes the id and compareTo looks up priority by name.
	 */
	private static Recipe add(Recipe templateRecipe, Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers, ArrayList<String> usageFlag) {
		
		Recipe recipe = templateRecipe.add(layout, result, consumes, modifiers, usageFlag);
		recipe.id = templateRecipe.id;
		recipe.name = templateRecipe.name;
		recipeList.add(recipe);
		
		return recipe;
	}
	
	public static ArrayList<Recipe> getAll() {
		return new ArrayList<Recipe>(recipeList);
	}
	
	/**
	 * A null flag list turns the usage-flag filter off.
	 */
	public static Result getResults(Layout layout) {
		return getResults(layout, null);
	}
	
	public static Result getResults(Layout layout, ArrayList<String> usageFlag) {
		Result result = new Result();
		// Recipes consume from new Layout(layout) rather than from the argument.
		Layout used = new Layout(layout);
		// Reverse order puts first the recipes that compareTo ranks greatest: consuming ones, then
		// higher priority, then larger area.
		Collections.sort(recipeList, Collections.reverseOrder());
		// unused starts true for every cell that holds content. The same array is handed out as
		// result.consumedComponents, so later updates show there.
		boolean[][] unused = new boolean[used.getHeight()][used.getWidth()];
		int[][] consumeQuantity = new int[used.getHeight()][used.getWidth()];
		for (int i = 0; i < used.getHeight() * used.getWidth(); i++) {
			int x = i % used.getWidth();
			int y = i / used.getWidth();
			unused[y][x] = (used.getAt(x, y) != null);
		}
		result.consumedComponents = unused;

		for (int i = 0; i < recipeList.size(); i++) {
			Recipe recipe = recipeList.get(i);
			// An empty caller list matches only recipes with no flags. A non-empty list needs at
			// least one flag in common, and recipes without flags are skipped.
			if (usageFlag != null) {
				boolean hasFlag = usageFlag.isEmpty() && recipe.usageFlag.isEmpty();
				if (!hasFlag) {
					if (recipe.usageFlag.isEmpty() || usageFlag.isEmpty()) continue;
					for (String uFlag : usageFlag) {
						if (recipe.usageFlag.contains(uFlag)) {
							hasFlag = true;
							break;
						}
					}
				}
				if (!hasFlag) continue;
			}
			Result res = recipe.getResult(used, unused);
			if (!res.resultComponents.isEmpty()) {
				result.resultComponents.addAll(res.resultComponents);
				for (int j = 0; j < used.getHeight() * used.getWidth(); j++) {
					int x = j % used.getWidth();
					int y = j / used.getWidth();
					// A cell stays true only while each matching recipe's consumedComponents also
					// marks it true.
					unused[y][x] = unused[y][x] && res.consumedComponents[y][x];
					// consumeQuantity keeps the largest quantity any match so far has asked of the
					// cell.
					consumeQuantity[y][x] = Math.max(consumeQuantity[y][x], res.quantity[y][x]);
					// Consuming recipes take that quantity out and reset it. Quantity 5 less 2
					// leaves 3; quantity 2 less 3 clamps to 0 and clears the cell, so later
					// recipes see it empty.
					if (recipe.consumes && !unused[y][x]) {
						int q = Math.max(0, used.getQuantityAt(x, y) - consumeQuantity[y][x]);
						consumeQuantity[y][x] = 0;
						if (q > 0) {
							used.setQuantity(q, x, y);
						} else {
							used.removeContent(x, y);
						}
					}
				}
			}
		}
		
		return result;
	}
	
	protected boolean consumes;
	protected Layout layout;
	protected ArrayList<Component> result;
	protected ArrayList<Modifier> modifiers;
	protected ArrayList<String> usageFlag;
	
	protected String name;
	protected int id;
	
	public abstract Result getResult(Layout layout, boolean[][] unused);
	
	protected abstract Recipe add(Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers, ArrayList<String> usageFlag);
	
	public Layout getLayout() {
		return new Layout(layout);
	}
	
	public ArrayList<Component> getRawResult() {
		return new ArrayList<Component>(result);
	}
	
	public Coordinate getSize() {
		return layout.getSize();
	}
	
	public ArrayList<Modifier> getModifiers() {
		return new ArrayList<Modifier>(modifiers);
	}
	
	/**
	 * Writes a two-byte template id and a four-byte length, then the layout dump, result
	 * components, one consumes byte and the modifier block.
	 */
	public byte[] dumpData() {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		
		dataStream.write(id & 0xFF);
		dataStream.write((id >> 8) & 0xFF);
		
		ByteArrayOutputStream subStream = new ByteArrayOutputStream();
		byte[] data = layout.dumpData();
		subStream.write(data, 0, data.length);
		data = Modifier.getComponentsAsBytes(result);
		subStream.write(data, 0, data.length);
		subStream.write(consumes? 1 : 0);
		data = Modifier.getModifiersAsBytes(modifiers);
		subStream.write(data, 0, data.length);
		data = subStream.toByteArray();
		subStream.reset();
		
		dataStream.write(data.length & 0xFF);
		dataStream.write((data.length >> 8) & 0xFF);
		dataStream.write((data.length >> 16) & 0xFF);
		dataStream.write((data.length >> 24) & 0xFF);
		dataStream.write(data, 0, data.length);
		
		data = dataStream.toByteArray();
		dataStream.reset();
		
		return data;
	}
	
	/**
	 * Writes "RCP" and a zero byte, a four-byte length, a four-byte recipe count, then each
	 * recipe's dumpData. Recipes go out in the list's current order, which getResults may have
	 * re-sorted.
	 */
	public static byte[] dumpFullData() {
		Charset encoding = Charset.forName("UTF-8");
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		
		byte[] header = "RCP".getBytes(encoding);
		dataStream.write(header, 0, header.length);
		dataStream.write(0);
		ByteArrayOutputStream subStream = new ByteArrayOutputStream();
		subStream.write(recipeList.size() & 0xFF);
		subStream.write((recipeList.size() >> 8) & 0xFF);
		subStream.write((recipeList.size() >> 16) & 0xFF);
		subStream.write((recipeList.size() >> 24) & 0xFF);
		for (Recipe recipe : recipeList) {
			byte[] data = recipe.dumpData();
			subStream.write(data, 0, data.length);
		}
		byte[] data = subStream.toByteArray();
		subStream.reset();

		dataStream.write(data.length & 0xFF);
		dataStream.write((data.length >> 8) & 0xFF);
		dataStream.write((data.length >> 16) & 0xFF);
		dataStream.write((data.length >> 24) & 0xFF);
		dataStream.write(data, 0, data.length);
		
		data = dataStream.toByteArray();
		
		return data;
	}
	
	/**
	 * Orders by consumes (true is greater), then priority, area, height and width. After that it
	 * compares cell by cell in row order: a cell with content ranks above an empty one, and two
	 * contents use Content.compareTo. A 2x1 and a 1x2 recipe tie on area 2, but the 1x2 is taller,
	 * so it is greater.
	 */
	@Override
	public int compareTo(Recipe o) {
		if (this == o) return 0;
		if (consumes != o.consumes) return consumes? 1 : -1;
		if (priorityMap.get(name) != priorityMap.get(o.name)) {
			return priorityMap.get(name) > priorityMap.get(o.name)? 1 : -1;
		}
		
		Coordinate tSize = getSize();
		Coordinate oSize = o.getSize();
		
		if (tSize.x * tSize.y != oSize.x * oSize.y) {
			return (tSize.x * tSize.y > oSize.x * oSize.y)? 1 : -1;
		}
		
		if (tSize.y != oSize.y) {
			return tSize.y > oSize.y? 1 : -1;
		}
		
		if (tSize.x != oSize.x) {
			return tSize.x > oSize.x? 1 : -1;
		}
		
		for (int y = 0; y < tSize.y; y++) {
			for (int x = 0; x < tSize.x; x++) {
				Content tContent = layout.getAt(x, y);
				Content oContent = o.layout.getAt(x, y);
				boolean tNull = tContent == null;
				boolean oNull = oContent == null;
				if (tNull != oNull) return oNull? 1 : -1;
				if (tNull) continue;
				int comp = tContent.compareTo(oContent);
				if (comp != 0) return comp;
			}
		}
		
		return 0;
	}
}
