/*
 * Plain holder for one notification row (title, text, optional large bitmap and source package
 * name), read by CustomListAdapter to fill a list item; every field stays null until its setter
 * runs.
 */
package com.mivolor.notification;

import android.graphics.Bitmap;

public class Model {
	
	String title;
	String text;
	Bitmap imaBitmap;
	String package_name;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String name) {
		title = name;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public String getPackageName() {
		return package_name;
	}
	public void setPackageName(String package_name) {
		this.package_name = package_name;
	}
	
	public Bitmap getImage() {
		return imaBitmap;
	}
	public void setImage(Bitmap imaBitmap ) {
		this.imaBitmap = imaBitmap;
	}
}
