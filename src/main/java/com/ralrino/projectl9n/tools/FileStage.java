/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrino.projectl9n.tools;

public class FileStage {
	
}
