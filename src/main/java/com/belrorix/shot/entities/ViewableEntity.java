/*
 * Declares the contract for entities that have a name, a link, an image file and a base file, can
 * be written to and rebuilt from CSV fields, and can delete themselves.
 */
package com.belrorix.shot.entities;

public abstract class ViewableEntity extends Entity {
	
	/************************
	 * Abstract Class Methods
	 */
	
	public abstract ViewableEntity fromCSV(String[] array);
	public abstract String getName();
	public abstract String getFavouriteId();
	public abstract String getImageFile();
	public abstract void setImageFile(String image);
	public abstract String getUrl();
	public abstract void setUrl(String url);
	public abstract String getBaseFile();
	public abstract void setBaseFile(String file);
	public abstract String toCSV();
	public abstract boolean delete();
	public abstract void setName(String string);
	
}
