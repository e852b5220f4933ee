/*
 * Holds one string, taken from the constructor's value argument and returned by getKey.
 */
package com.seltavik.ed.model;

public class AppConfig {
	private String key;
	public AppConfig(String key, String name, String value, String isParsed){
		this.key = value;
		String val = "pkg_iLP_" + key.replace("com.mediaagility.valleyoflanguages.", "");
	}
	
	public String getKey(){
		return this.key;
	}
	public void setEnabled(boolean enable){
		
	}
}
