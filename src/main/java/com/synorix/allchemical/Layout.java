/*
 * Holds a width-by-height grid of Content cells, each with a quantity, and keeps ContentStack
 * lists in step with it: one list for every occupied cell, plus one each for Component, Attribute
 * and Group cells, with a cell's stack shared between its lists. setContent, setQuantity and
 * removeContent change the grid and the lists together, so edits should go through them rather
 * than the arrays. flip and mirror build new layouts from rearranged cells, and equals and
 * hashCode compare cell contents but not quantities. dumpData and loadData turn a layout into
 * bytes and back, using the Group, Attribute and Component id registries.
 */
package com.synorix.allchemical;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Layout {
	
	private int width;
	private int height;
	/**
	 * Indexed [y][x], row first; both arrays have height rows of width entries.
	 */
	private Content content[][];
	private int quantity[][];
	/**
	 * The three lists below hold the same stack objects filtered by kind; content of none of the
	 * three kinds appears only here.
	 */
	private ArrayList<ContentStack> contentList;
	private ArrayList<ContentStack> componentList;
	private ArrayList<ContentStack> attributeList;
	private ArrayList<ContentStack> groupList;
	
	/**
	 * Creates an empty grid with no stacks; cells are filled later through setContent.
	 */
	public Layout(int width, int height) {
		contentList = new ArrayList<ContentStack>();
		componentList = new ArrayList<ContentStack>();
		attributeList = new ArrayList<ContentStack>();
		groupList = new ArrayList<ContentStack>();
		this.width = width;
		this.height = height;
		content = new Content[height][width];
		quantity = new int[height][width];
		for(int i=0;i<width*height;i++) {
			int x = i%width;
			int y = i/width;
			content[y][x] = null;
			quantity[y][x] = 0;
		}
	}
	
	/**
	 * Adopts the given array itself rather than a copy, so later edits write into the caller's
	 * array. Width comes from the first row, and every occupied cell gets quantity 1 and a stack,
	 * added in row-major order.
	 */
	public Layout(Content content[][]) {
		contentList = new ArrayList<ContentStack>();
		componentList = new ArrayList<ContentStack>();
		attributeList = new ArrayList<ContentStack>();
		groupList = new ArrayList<ContentStack>();
		width = content[0].length;
		height = content.length;
		this.content = content;
		quantity = new int[height][width];
		for(int i=0;i<width*height;i++) {
			int x = i%width;
			int y = i/width;
			Content c = getAt(x, y);
			if(c != null) {
				quantity[y][x] = 1;
				ContentStack s = new ContentStack(c, 1, new Coordinate(x, y), false);
				contentList.add(s);
				if(c instanceof Component) componentList.add(s);
				if(c instanceof Attribute) attributeList.add(s);
				if(c instanceof Group) groupList.add(s);
			}
		}
	}
	
	/**
	 * toArray yields a Content[], which binds to the varargs constructor, so the list becomes a
	 * single row.
	 */
	public Layout(ArrayList<Content> content) {
		this(content.toArray(new Content[content.size()]));
	}
	
	/**
	 * Builds one row from the arguments in order, sharing the passed array as row 0; each position
	 * gets quantity 1 and a stack.
	 */
	public Layout(Content... content) {
		contentList = new ArrayList<ContentStack>();
		componentList = new ArrayList<ContentStack>();
		attributeList = new ArrayList<ContentStack>();
		groupList = new ArrayList<ContentStack>();
		width = content.length;
		height = 1;
		this.content = new Content[1][width];
		this.content[0] = content;
		quantity = new int[height][width];
		for(int i=0;i<width;i++) {
			Content c = getAt(i, 0);
			quantity[0][i] = 1;
			ContentStack s = new ContentStack(c, 1, new Coordinate(i, 0), false);
			contentList.add(s);
			if(c instanceof Component) componentList.add(s);
			if(c instanceof Attribute) attributeList.add(s);
			if(c instanceof Group) groupList.add(s);
		}
	}
	
	/**
	 * Copies the grid and quantities into new arrays and makes fresh stacks, so setQuantity on the
	 * copy leaves the source's stacks unchanged; Content objects and coordinates are shared.
	 */
	public Layout(Layout layout) {
		contentList = new ArrayList<ContentStack>();
		componentList = new ArrayList<ContentStack>();
		attributeList = new ArrayList<ContentStack>();
		groupList = new ArrayList<ContentStack>();
		width = layout.width;
		height = layout.height;
		content = new Content[height][width];
		quantity = new int[height][width];
		for(int i=0;i<width*height;i++) {
			int x = i%width;
			int y = i/width;
			content[y][x] = layout.content[y][x];
			quantity[y][x] = layout.quantity[y][x];
		}
		for(ContentStack stack : layout.contentList) {
			Content c = stack.content;
			ContentStack s = new ContentStack(c, stack.quantity, stack.coordinate, stack.used);
			contentList.add(s);
			if(c instanceof Component) componentList.add(s);
			if(c instanceof Attribute) attributeList.add(s);
			if(c instanceof Group) groupList.add(s);
		}
	}
	
	public void setContent(Content c, int x, int y) {
		// Clearing the old occupant first keeps the lists at one stack per cell; the new content
		// starts at quantity 1.
		if(content[y][x] != null) removeContent(x, y);
		content[y][x] = c;
		quantity[y][x] = 1;
		ContentStack s = new ContentStack(c, 1, new Coordinate(x, y), false);
		contentList.add(s);
		if(c instanceof Component) componentList.add(s);
		if(c instanceof Attribute) attributeList.add(s);
		if(c instanceof Group) groupList.add(s);
	}
	
	public void setQuantity(int q, int x, int y) {
		Content c = getAt(x, y);
		// An empty cell has no stack to update, so the quantity is not stored.
		if(c == null) return;
		quantity[y][x] = q;
		for(int i=0;i<contentList.size();i++) {
			ContentStack s = contentList.get(i);
			if(s.coordinate.x == x && s.coordinate.y == y) {
				s.quantity = q;
				break;
			}
		}
		// Stacks in the kind list are the same objects as in contentList. Content of none of the
		// three kinds leaves this an empty list, and the loop does nothing.
		ArrayList<ContentStack> sList = new ArrayList<ContentStack>();
		if(c instanceof Component) sList = componentList;
		if(c instanceof Attribute) sList = attributeList;
		if(c instanceof Group) sList = groupList;
		for(int i=0;i<sList.size();i++) {
			ContentStack s = sList.get(i);
			if(s.coordinate.x == x && s.coordinate.y == y) {
				s.quantity = q;
				break;
			}
		}
	}
	
	/**
	 * Drops the cell's stack from contentList and from its kind list; an empty cell is a no-op.
	 */
	public void removeContent(int x, int y) {
		Content c = content[y][x];
		if(c == null) return;
		content[y][x] = null;
		for(int i=0;i<contentList.size();i++) {
			ContentStack s = contentList.get(i);
			if(s.coordinate.x == x && s.coordinate.y == y) {
				contentList.remove(i);
				break;
			}
		}
		ArrayList<ContentStack> sList = new ArrayList<ContentStack>();
		if(c instanceof Component) sList = componentList;
		if(c instanceof Attribute) sList = attributeList;
		if(c instanceof Group) sList = groupList;
		for(int i=0;i<sList.size();i++) {
			ContentStack s = sList.get(i);
			if(s.coordinate.x == x && s.coordinate.y == y) {
				sList.remove(i);
				break;
			}
		}
	}
	
	public void removeContent(boolean[][] keepList) {
		// A keepList whose size differs from the grid is ignored silently. Each false entry
		// empties that cell, and each true entry keeps it.
		if(keepList.length != height || keepList[0].length != width) return;
		for(int y=0;y<height;y++) {
			for(int x=0;x<width;x++) {
				if(!keepList[y][x]) {
					removeContent(x, y);
				}
			}
		}
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public Coordinate getSize() {
		return new Coordinate(width, height);
	}
	
	public Content getAt(int x, int y) {
		return content[y][x];
	}
	
	public int getQuantityAt(int x, int y) {
		return quantity[y][x];
	}
	
	public boolean isComponentAt(int x, int y) {
		if(content[y][x] == null) return false;
		return(content[y][x] instanceof Component);
	}
	
	public int getContentSize() {
		return contentList.size();
	}
	
	/**
	 * Returns copies of the lists, so callers can't add or remove stacks, though the stacks
	 * themselves are shared and their quantity can change.
	 */
	public ArrayList<ContentStack> getContentList() {
		return new ArrayList<ContentStack>(contentList);
	}
	
	public ArrayList<ContentStack> getComponentList() {
		return new ArrayList<ContentStack>(componentList);
	}
	
	public ArrayList<ContentStack> getAttributeList() {
		return new ArrayList<ContentStack>(attributeList);
	}
	
	public ArrayList<ContentStack> getGroupList() {
		return new ArrayList<ContentStack>(groupList);
	}
	
	/**
	 * Reverses row order with copied rows. The result is rebuilt by the array constructor, so all
	 * its quantities are 1.
	 */
	public Layout flip() {
		Content newContent[][] = new Content[height][width];
		for(int y=0;y<height;y++) {
			newContent[y] = content[height-y-1].clone();
		}
		return new Layout(newContent);
	}
	
	/**
	 * Reverses each row left to right; as with flip, every quantity in the result is 1.
	 */
	public Layout mirror() {
		Content newContent[][] = new Content[height][width];
		for(int y=0;y<height;y++) {
			for(int x=0;x<width;x++) {
				newContent[y][x] = content[y][width-x-1];
			}
		}
		return new Layout(newContent);
	}

	@Override
	public int hashCode() {
		// Mixes size, each cell's kind and id, and positions, with int overflow wrapping. For a
		// 1x1 empty grid: 11+1=12, 12*13+1=157, 157*23=3611, 3611*3+0=10833, 10833*5+0=54165.
		int hash = 1;
		hash *= 11;
		hash += width;
		hash *= 13;
		hash += height;
		for(int y=0;y<height;y++) {
			for(int x=0;x<width;x++) {
				if(content[y][x] == null) hash *= 23;
				else if(content[y][x] instanceof Component) {
					hash *= 31;
					hash += content[y][x].getId();
				}
				else {
					Content slot = content[y][x];
					// Non-component content is weighted by its order(), e.g. 29*2 = 58 for an
					// Attribute.
					hash *= 29 * slot.order();
					hash += slot.getId();
				}
				hash *= 3;
				hash += x;
			}
			hash *= 5;
			hash += y;
		}
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof Layout)) return false;
		Layout layout = (Layout)object;
		// Cheap reject before the cell loop. Equal grids always give equal hashes, because
		// hashCode reads only size, cell kinds, ids and positions.
		if(layout.hashCode() != hashCode()) return false;
		if(height != layout.height || width != layout.width) return false;
		for(int y=0;y<height;y++) {
			for(int x=0;x<width;x++) {
				// Reference comparison: cells must hold the same objects, and quantities are not
				// compared.
				if(content[y][x] != layout.content[y][x]) return false;
			}
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Rows go in brackets joined by commas, with '-' for empty cells; a 2x1 grid with a
		// Component first gives [c:name,-].
		String s = "";
		for(int y=0;y<height;y++) {
			if(y>0) s += ",";
			s += "[";
			for(int x=0;x<width;x++) {
				if(x>0) s += ",";
				Content c = content[y][x];
				if(c == null) {
					s += "-";
				}
				else {
					if(c instanceof Component) s += "c:";
					if(c instanceof Attribute) s += "a:";
					if(c instanceof Group) s += "g:";
					s += c.getName();
				}
			}
			s += "]";
		}
		return s;
	}
	
	public byte[] dumpData() {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		// write size
		dataStream.write(width&0xff);
		dataStream.write((width>>8)&0xff);
		dataStream.write(height&0xff);
		dataStream.write((height>>8)&0xff);
		// write contents
		for(int x=0;x<width;x++) {
			for(int y=0;y<height;y++) {
				int type = 0;
				int id = 0;
				// get values
				Content c = getAt(x, y);
				int q = getQuantityAt(x, y);
				if(c instanceof Group) {type = 1;}
				if(c instanceof Attribute) {type = 2;}
				if(c instanceof Component) {type = 3;}
				if(c != null) {
					id = c.id;
				}
				// write data
				dataStream.write(type&0xff);
				dataStream.write(id&0xff);
				dataStream.write((id>>8)&0xff);
				dataStream.write((id>>16)&0xff);
				dataStream.write((id>>24)&0xff);
				dataStream.write(q&0xff);
				dataStream.write((q>>8)&0xff);
				dataStream.write((q>>16)&0xff);
				dataStream.write((q>>24)&0xff);
			}
		}
		byte[] data = dataStream.toByteArray();
		dataStream.reset();
		return data;
	}
	
	public static Layout loadData(byte[] data) {
		int width = (data[0]&0xff) | ((data[1]&0xff)<<8);
		int height = (data[2]&0xff) | ((data[3]&0xff)<<8);
		// Throws ArrayIndexOutOfBoundsException if data holds fewer than 4 + 9*width*height bytes.
		Layout layout = new Layout(width, height);
		// each cell as dumpData writes it: type, id and quantity, column by column
		for(int i=0;i<width*height;i++) {
			// Since cells are column-major, i/height is x and i%height is y; with height 3, i = 4
			// is cell (1, 1).
			int pos = 4 + 9*i;
			int id = (data[pos+1]&0xff) | ((data[pos+2]&0xff)<<8) | ((data[pos+3]&0xff)<<16) | ((data[pos+4]&0xff)<<24);
			int q = (data[pos+5]&0xff) | ((data[pos+6]&0xff)<<8) | ((data[pos+7]&0xff)<<16) | ((data[pos+8]&0xff)<<24);
			Content c = null;
			if(data[pos] == 1) c = Group.get(id);
			if(data[pos] == 2) c = Attribute.get(id);
			if(data[pos] == 3) c = Component.get(id);
			// Unknown types and ids missing from the registries leave the cell empty. Content is
			// set before the quantity because setQuantity ignores empty cells.
			if(c != null) {
				layout.setContent(c, i/height, i%height);
				layout.setQuantity(q, i/height, i%height);
			}
		}
		return layout;
	}

}
