/*
 * Pairs a ResourceType with an optional ItemPanel; the one-argument constructor leaves the panel
 * null, so getItem can return null.
 */
package game.terrain;

import game.item.ui.ItemPanel;

public final class Deposit {
	private ResourceType resource;
	private ItemPanel item;
	
	
	public Deposit(ResourceType resource){
		this.resource = resource;
	}
	public Deposit(ResourceType resource, ItemPanel item){
		this.resource = resource;
		this.item = item;
	}
	
	
	public final ResourceType getResource(){
		return resource;
	}
	
	public final ItemPanel getItem(){
		return item;
	}
}
