/*
 * Static helpers for the app's photo folder under the public Pictures directory, and for deleting
 * photo files by path.
 */
package com.apps.utility;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class GestIO {
	
	public final static File GetPathExternalData()
	{
		File directoryProgram = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BodyController");
		return directoryProgram;
	}
	
	/**
	 * Creates the folder only when it is absent; mkdir builds just the last level and its result
	 * is ignored.
	 */
	public final static void CreateBaseFolder()
	{
		File file = GetPathExternalData();
		if (ExistsBaseFolder(file) == false)
			file.mkdir();
	}
	
	public final static boolean ExistsBaseFolder(File file)
	{
		return file.exists() && file.isDirectory();
	}
	
	/**
	 * Returns false for a path that does not exist, otherwise the result of delete.
	 */
	public final static boolean DeletePhoto(String pathDecimalPhoto)
	{
		File file = new File(pathDecimalPhoto);
		if (file.exists())
			return file.delete();
		else
			return false;
	}
	
	public final static boolean DeletePhotos(ArrayList<CharSequence> arrayListPhotos)
	{
		boolean state = true;
		for(CharSequence photoUrl : arrayListPhotos)
		{
			// Each element is cast to String, so a CharSequence of another class throws
			// ClassCastException.
			File file = new File((String)photoUrl);
			
			// Every file is tried; one failure makes the result false. An empty list returns true.
			if (file.delete() && state)
				state = true;
			else
				state = false;
		}
		
		return state;
	}
}
