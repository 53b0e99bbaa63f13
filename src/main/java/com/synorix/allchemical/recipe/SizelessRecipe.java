/*
 * Matches a recipe against an input layout by comparing lists of stacks rather than cell
 * positions, and reports which input cells are used up, by how much, and what is produced.
 * getResult first pairs each required component with an unclaimed input stack. It then hands
 * attribute and group requirements to the recursive getCorrectResult, which backtracks over the
 * remaining stacks. Choices are tracked by index into the sorted input component list: indices
 * holds unclaimed positions, quantities the amount taken from each claimed one. The chosen stacks
 * are written into a copy of the recipe layout so modifiers can inspect concrete items.
 */
package com.synorix.allchemical.recipe;

import com.synorix.allchemical.Attribute;
import com.synorix.allchemical.Component;
import com.synorix.allchemical.ConditionalModifier;
import com.synorix.allchemical.Content;
import com.synorix.allchemical.ContentStack;
import com.synorix.allchemical.Coordinate;
import com.synorix.allchemical.Group;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Modifier;
import com.synorix.allchemical.Recipe;
import com.synorix.allchemical.Result;
import com.synorix.allchemical.ResultModifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class SizelessRecipe extends Recipe {

	public SizelessRecipe() {

	}

	protected SizelessRecipe(Content... content) {
		// Copies the varargs into a resizable list before building the layout.
		this(new ArrayList<Content>(Arrays.asList(content)));
	}

	protected SizelessRecipe(ArrayList<Content> content) {
		layout = new Layout(content);
	}

	@Override
	protected Recipe add(Layout layout, ArrayList<Component> result, boolean consumes,
			ArrayList<Modifier> modifiers, ArrayList<String> usageFlag) {
		// Builds the copy through create so an override returns its own type; the modifier and
		// flag lists are copied, while layout and result are shared with the caller.
		SizelessRecipe recipe = create();
		recipe.layout = layout;
		recipe.result = result;
		recipe.consumes = consumes;
		recipe.modifiers = new ArrayList<>(modifiers);
		recipe.usageFlag = new ArrayList<>(usageFlag);
		return recipe;
	}

	// the template's own kind of recipe, made by add
	protected SizelessRecipe create() {
		return new SizelessRecipe();
	}

	@Override
	public Result getResult(Layout layout, boolean[][] unused) {
		// Starts all false and is set true for each input cell holding a Component; true means
		// kept, and matched cells are flipped to false at the end.
		boolean[][] keepMap = new boolean[layout.getHeight()][layout.getWidth()];
		HashMap<Integer, Integer> quantities = new HashMap<>();
		ArrayList<Integer> indices = new ArrayList<>();
		ArrayList<ContentStack> componentList = layout.getComponentList();
		// Scratch list from which each recipe component is removed once found, so a component
		// required twice must be present twice.
		ArrayList<ContentStack> modifiedList = layout.getComponentList();
		ArrayList<ContentStack> orderedList = new ArrayList<>();
		ArrayList<Component> resultList = new ArrayList<>();
		ArrayList<ContentStack> components = this.layout.getComponentList();
		ArrayList<ContentStack> attributes = this.layout.getAttributeList();
		ArrayList<ContentStack> groups = this.layout.getGroupList();
		ArrayList<ContentStack> consumedList = new ArrayList<>();
		int[][] consumedQuantity = new int[layout.getHeight()][layout.getWidth()];
		// Walks the grid row by row; for width 3, i = 4 gives x = 1, y = 1.
		for (int i = 0; i < layout.getWidth() * layout.getHeight(); i++) {
			int x = i % layout.getWidth();
			int y = i / layout.getWidth();
			Content c = layout.getAt(x, y);
			int q = layout.getQuantityAt(x, y);
			if (c != null && c instanceof Component) {
				keepMap[y][x] = true;
				consumedList.add(new ContentStack(c, q, new Coordinate(x, y), !unused[y][x]));
			}
		}
		Collections.sort(consumedList);
		Collections.sort(componentList);
		Collections.sort(components);
		// The recipe's attribute and group lists are sorted here as getCorrectResult sorts its own
		// copies, so the offsets used to fill placeholders line up.
		Collections.sort(attributes);
		Collections.sort(groups);
		Result result = new Result();
		// Every early return below hands back this result with all component cells still marked
		// kept and no result components set.
		result.consumedComponents = keepMap;
		// Fails at once when the input has fewer component stacks than the recipe has content
		// entries.
		if (componentList.size() >= this.layout.getContentSize()) {
			for (int i = 0; i < componentList.size(); i++) {
				indices.add(i);
			}
			for (ContentStack componentStack : components) {
				boolean inModified = false;
				int iStack = 0;
				for (iStack = 0; iStack < modifiedList.size(); iStack++) {
					ContentStack modifiedStack = modifiedList.get(iStack);
					// Content is compared by identity, not equals.
					if (componentStack.content == modifiedStack.content) {
						inModified = true;
						break;
					}
				}
				if (inModified == false) {
					return result;
				} else {
					modifiedList.remove(iStack);
					orderedList.add(componentStack);
					boolean claimed = false;
					// Claims the first unclaimed input stack of that content holding at least the
					// required amount; quantities records the required amount, not the stack size.
					// E.g. needing 2 with stacks of 1 and 3 at indices 0 and 1, index 1 is claimed
					// with 2.
					for (int i = 0; i < componentList.size(); i++) {
						if (componentList.get(i).content == componentStack.content
								&& componentStack.quantity <= componentList.get(i).quantity
								&& indices.contains(i)) {
							quantities.put(i, componentStack.quantity);
							indices.remove(indices.indexOf(i));
							claimed = true;
							break;
						}
					}
					if (claimed == false) return result;
				}
			}
		} else {
			return result;
		}
		// Attributes come before groups, matching the attStart and grpStart offsets used below.
		ArrayList<ContentStack> content = new ArrayList<>();
		content.addAll(attributes);
		content.addAll(groups);
		if (!content.isEmpty()) {
			Subresult subresult = getCorrectResult(componentList, orderedList, content, indices, quantities);
			// An empty component list means no assignment passed the attribute, group and
			// conditional modifier checks.
			if (subresult.components.size() == 0) {
				return result;
			} else {
				indices = subresult.indices;
				quantities = subresult.quantities;
				orderedList = subresult.components;
			}
		}
		resultList.addAll(this.result);
		
		// orderedList holds recipe components first, then one matched stack per attribute, then
		// per group. Only the first row of the copy is scanned, and placedIndices keeps a repeated
		// attribute or group from reusing the same matched stack.
		Layout tLay = new Layout(this.layout);
		int attStart = this.layout.getComponentList().size();
		int grpStart = this.layout.getAttributeList().size() + attStart;
		ArrayList<Integer> placedIndices = new ArrayList<>();
		for(int x = 0; x < tLay.getWidth(); x++){
			Content tCont = tLay.getAt(x, 0);
			if(tCont instanceof Attribute){
				for(int aI = 0; aI < attributes.size(); aI++){
					if(tCont == attributes.get(aI).content && !placedIndices.contains(attStart + aI)){
						placedIndices.add(attStart + aI);
						tLay.setContent(orderedList.get(attStart + aI).content, x, 0);
						tLay.setQuantity(orderedList.get(attStart + aI).quantity, x, 0);
						break;
					}
				}
			}
			else if(tCont instanceof Group){
				for(int gI = 0; gI < groups.size(); gI++){
					if(tCont == groups.get(gI).content && !placedIndices.contains(grpStart + gI)){
						placedIndices.add(grpStart + gI);
						tLay.setContent(orderedList.get(grpStart + gI).content, x, 0);
						tLay.setQuantity(orderedList.get(grpStart + gI).quantity, x, 0);
						break;
					}
				}
			}
		}
		// Result modifiers see the layout with placeholders replaced by the concrete items chosen.
		for (Modifier modifier : this.modifiers) {
			if (modifier instanceof ResultModifier) {
				resultList.addAll(((ResultModifier) modifier).getResult(this, tLay));
			}
		}
		// For each claimed input stack, marks the first remaining cell with the same content as
		// consumed and removes it from consumedList, so a second claimed stack of that content
		// lands on another cell.
		for (int i = 0; i < componentList.size(); i++) {
			if (indices.contains(i) == false) {
				for (int j = 0; j < consumedList.size(); j++) {
					ContentStack consumedStack = consumedList.get(j);
					if (consumedStack.content == componentList.get(i).content) {
						keepMap[consumedStack.coordinate.y][consumedStack.coordinate.x] = false;
						consumedQuantity[consumedStack.coordinate.y][consumedStack.coordinate.x] = Math.max(
								consumedQuantity[consumedStack.coordinate.y][consumedStack.coordinate.x],
								quantities.get(i).intValue());
						consumedList.remove(j);
						break;
					}
				}
			}
		}
		result.consumedComponents = keepMap;
		result.resultComponents = resultList;
		result.quantity = consumedQuantity;
		return result;
	}

	/**
	 * Depth-first search that assigns content.get(0) to an unclaimed input stack, then recurses on
	 * the rest. Each candidate works on copies of indices, quantities and the current list, so a
	 * rejected branch leaves the caller's state untouched. E.g. needing attribute A then group G
	 * with unclaimed indices [1, 2]: if stack 1 has A it is claimed and G is sought in [2]; if
	 * that fails, stack 2 is tried for A.
	 */
	protected Subresult getCorrectResult(ArrayList<ContentStack> componentList,
			ArrayList<ContentStack> currentList, ArrayList<ContentStack> content,
			ArrayList<Integer> indices, HashMap<Integer, Integer> quantities) {
		ContentStack c = content.get(0);
		Subresult subresult = new Subresult();
		for (int i = 0; i < componentList.size(); i++) {
			ArrayList<Integer> tIndices = new ArrayList<>(indices);
			HashMap<Integer, Integer> tQuantities = new HashMap<>(quantities);
			ArrayList<ContentStack> tCurrentList = new ArrayList<>(currentList);
			ContentStack component = componentList.get(i);
			// An Attribute requirement needs the component to carry that attribute, a Group
			// requirement needs its group to be that exact group; the stack must also be unclaimed
			// and hold enough.
			if (((c.content instanceof Attribute && ((Component) component.content)
					.getAttributes().contains(c.content)) || !(c.content instanceof Attribute))
					&& ((c.content instanceof Group && ((Component) component.content).getGroup() == c.content)
							|| !(c.content instanceof Group))
					&& tIndices.contains(i)
					&& c.quantity <= component.quantity) {
				tQuantities.put(i, c.quantity);
				tIndices.remove(tIndices.indexOf(i));
				tCurrentList.add(component);

				// Last requirement: the full assignment is checked by filling placeholders as
				// getResult does and asking every ConditionalModifier.
				if (content.size() <= 1) {
					boolean isValid = true;
					Layout tLay = new Layout(this.layout);
					int attStart = this.layout.getComponentList().size();
					int grpStart = this.layout.getAttributeList().size() + attStart;
					ArrayList<Integer> placedIndices = new ArrayList<>();
					ArrayList<ContentStack> aList = this.layout.getAttributeList();
					ArrayList<ContentStack> gList = this.layout.getGroupList();
					Collections.sort(aList);
					Collections.sort(gList);
					for(int x = 0; x < tLay.getWidth(); x++){
						Content tCont = tLay.getAt(x, 0);
						if(tCont instanceof Attribute){
							for(int aI = 0; aI < aList.size(); aI++){
								if(tCont == aList.get(aI).content && !placedIndices.contains(attStart + aI)){
									placedIndices.add(attStart + aI);
									tLay.setContent(tCurrentList.get(attStart + aI).content, x, 0);
									tLay.setQuantity(tCurrentList.get(attStart + aI).quantity, x, 0);
									break;
								}
							}
						}
						else if(tCont instanceof Group){
							for(int gI = 0; gI < gList.size(); gI++){
								if(tCont == gList.get(gI).content && !placedIndices.contains(grpStart + gI)){
									placedIndices.add(grpStart + gI);
									tLay.setContent(tCurrentList.get(grpStart + gI).content, x, 0);
									tLay.setQuantity(tCurrentList.get(grpStart + gI).quantity, x, 0);
									break;
								}
							}
						}
					}
					for (Modifier modifier : this.modifiers) {
						if (modifier instanceof ConditionalModifier && !((ConditionalModifier) modifier).canCombine(this, tLay)) {
							isValid = false;
							break;
						}
					}
					if (isValid == false) {
						continue;
					} else {
						// No return here, so the loop continues and a later valid candidate for
						// the last requirement replaces this one.
						subresult.indices = tIndices;
						subresult.quantities = tQuantities;
						subresult.components = tCurrentList;
					}
				} else {
					ArrayList<ContentStack> tContent = new ArrayList<>(content);
					tContent.remove(0);
					subresult = getCorrectResult(componentList, tCurrentList, tContent, tIndices, tQuantities);
					// The first deeper success is returned at once; a failure moves on to the next
					// candidate.
					if (subresult.components.size() > 0) {
						return subresult;
					}
				}
			}
		}
		// Still the empty Subresult when no candidate worked, which callers read as failure.
		return subresult;
	}

	/**
	 * Fields start as empty collections so an unfilled Subresult reads as a failed search.
	 */
	protected class Subresult {
		public ArrayList<Integer> indices = new ArrayList<>();
		public HashMap<Integer, Integer> quantities = new HashMap<>();
		public ArrayList<ContentStack> components = new ArrayList<>();
	}
}
