/*
 * Checks Recipe: adding by template name or by number, matching components, attributes and groups
 * in any order, filtering by usage flags, shapeless refusal of extra components, and quantities. A
 * recipe's quantity is a least amount, and neither matching nor repeated calls change the caller's
 * layout.
 */
package com.synorix.allchemical;

import static com.synorix.allchemical.Fresh.list;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RecipeTest {
	
	@Test
	void registersByTemplateAndResolves() {
		Component water = Fresh.component("water", null);
		Component salt = Fresh.component("salt", null);
		Component brine = Fresh.component("brine", null);
		Component foam = Fresh.component("foam", null);
		Recipe byName = Recipe.add("shapeless", new Layout(salt, water), list(brine), true);
		Recipe byId = Recipe.add(0, new Layout(water), list(foam));
		// Adding under the name "shaped" with this layout gives null rather than a recipe.
		assertNull(Recipe.add("shaped", new Layout(water), list(foam)));
		assertTrue(Recipe.getAll().containsAll(Arrays.asList(byName, byId)));
		
		Layout layout = new Layout(water, salt);
		Result result = Recipe.getResults(layout);
		assertEquals(list(brine), result.resultComponents);
		// Neither the salt cell nor the water cell is marked consumed.
		assertFalse(result.consumedComponents[0][0] || result.consumedComponents[0][1]);
		// Water alone lacks the salt the brine recipe needs, so only the foam recipe matches.
		assertEquals(list(foam), Recipe.getResults(new Layout(water)).resultComponents);
	}
	
	@Test
	void filtersByUsageFlags() {
		Component water = Fresh.component("water", null);
		Component tea = Fresh.component("tea", null);
		ArrayList<String> cooking = new ArrayList<String>(Arrays.asList("cooking"));
		Recipe.add("sizeless", new Layout(water), list(tea), false, new ArrayList<Modifier>(), cooking);
		Layout layout = new Layout(water);
		assertEquals(list(tea), Recipe.getResults(layout, cooking).resultComponents);
		// Without a flag list the cooking recipe still matches, whereas a list lacking cooking,
		// even an empty one, matches nothing.
		assertEquals(list(tea), Recipe.getResults(layout).resultComponents);
		assertTrue(Recipe.getResults(layout, new ArrayList<String>(Arrays.asList("smithing"))).resultComponents.isEmpty());
		assertTrue(Recipe.getResults(layout, new ArrayList<String>()).resultComponents.isEmpty());
	}
	
	@Test
	void fillsComponentAttributeAndGroupSlots() {
		Attribute wet = Fresh.attribute("wet");
		Group minerals = Fresh.group("minerals");
		Component salt = Fresh.component("salt", null);
		Component water = Fresh.component("water", null, wet);
		Component stone = Fresh.component("stone", minerals);
		Component sand = Fresh.component("sand", null);
		Component mud = Fresh.component("mud", null);
		// The recipe wants salt, any wet component and any mineral. Sand beside them does not stop
		// a match, but leaving out any one of the three does.
		Recipe.add("sizeless", new Layout(salt, wet, minerals), list(mud));
		assertEquals(list(mud), Recipe.getResults(new Layout(stone, sand, water, salt)).resultComponents);
		assertTrue(Recipe.getResults(new Layout(stone, sand, salt)).resultComponents.isEmpty());
		assertTrue(Recipe.getResults(new Layout(water, sand, salt)).resultComponents.isEmpty());
		assertTrue(Recipe.getResults(new Layout(water, stone, sand)).resultComponents.isEmpty());
	}
	
	@Test
	void shapelessRefusesAnExtraComponent() {
		Component oil = Fresh.component("oil", null);
		Component vinegar = Fresh.component("vinegar", null);
		Component sand = Fresh.component("sand", null);
		Component dressing = Fresh.component("dressing", null);
		Recipe.add("shapeless", new Layout(oil, vinegar), list(dressing));
		assertEquals(list(dressing), Recipe.getResults(new Layout(vinegar, oil)).resultComponents);
		// Three components exceed the recipe's two filled cells, so ShapelessRecipe returns an
		// empty Result before any matching.
		assertTrue(Recipe.getResults(new Layout(vinegar, oil, sand)).resultComponents.isEmpty());
	}
	
	@Test
	void consumesOnlyWhatTheRecipeTakes() {
		Component salt = Fresh.component("salt", null);
		Component water = Fresh.component("water", null);
		Component cucumber = Fresh.component("cucumber", null);
		Component brine = Fresh.component("brine", null);
		Component pickle = Fresh.component("pickle", null);
		Recipe.add("sizeless", new Layout(salt, water), list(brine), true);
		Recipe.add("sizeless", new Layout(salt, cucumber), list(pickle), true);
		Layout layout = new Layout(salt, water, cucumber);
		layout.setQuantity(2, 0, 0);
		Result result = Recipe.getResults(layout);
		// Both recipes share the salt cell and both results appear, while the salt cell stays
		// unconsumed and its quantity stays 2.
		assertTrue(result.resultComponents.containsAll(list(brine, pickle)));
		assertFalse(result.consumedComponents[0][0]);
		assertEquals(2, layout.getQuantityAt(0, 0));
		Component ice = Fresh.component("ice", null);
		Layout twoIce = new Layout(ice);
		twoIce.setQuantity(2, 0, 0);
		Recipe.add("sizeless", twoIce, list(water));
		// One ice is fewer than the two the recipe's layout asks for.
		assertTrue(Recipe.getResults(new Layout(ice)).resultComponents.isEmpty());
	}
	
	@Test
	void takesPartOfALargerStackAndLeavesTheCallersLayout() {
		Attribute wet = Fresh.attribute("wet");
		Component water = Fresh.component("water", null, wet);
		Component puddle = Fresh.component("puddle", null);
		Layout recipeLayout = new Layout(wet);
		recipeLayout.setQuantity(2, 0, 0);
		Recipe.add("sizeless", recipeLayout, list(puddle), true);
		Layout layout = new Layout(water);
		layout.setQuantity(3, 0, 0);
		Result first = Recipe.getResults(layout);
		assertEquals(list(puddle), first.resultComponents);
		assertFalse(first.consumedComponents[0][0]);
		// A second call gives the same result and the quantity stays 3, so the two taken from the
		// stack of three are not subtracted from the caller's layout.
		assertEquals(list(puddle), Recipe.getResults(layout).resultComponents);
		assertEquals(3, layout.getComponentList().get(0).quantity);
	}
}
