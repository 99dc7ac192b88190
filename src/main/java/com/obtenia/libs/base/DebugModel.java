/*
 * Subclass of BaseModel that adds nothing, so behaves as BaseModel.
 */
package com.obtenia.libs.base;

public class DebugModel extends BaseModel {
	
}
