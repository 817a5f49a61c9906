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
	
	public final static void CreateBaseFolder()
	{
		File file = GetPathExternalData();
		// mkdir creates only the last path level.
		if (ExistsBaseFolder(file) == false)
			file.mkdir();
	}
	
	public final static boolean ExistsBaseFolder(File file)
	{
		return file.exists() && file.isDirectory();
	}
	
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
			// Each entry must be a String, or the cast throws.
			File file = new File((String)photoUrl);
			
			// After the first failure, short-circuit evaluation skips delete() for every later
			// file. An empty list returns true.
			if (state && file.delete())
				state = true;
			else
				state = false;
		}
		
		return state;
	}
}
