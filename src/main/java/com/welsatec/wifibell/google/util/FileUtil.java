/*
 * Keeps app settings as key|value lines in the private file wifibell.dat: writeFileInfo replaces
 * the whole file with a given string and readFileInfo parses it back into a map. isDirectory
 * creates a directory path when it is missing.
 */
package com.welsatec.wifibell.google.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class FileUtil {

	public static HashMap<String, String> readFileInfo(Context context) {
		FileInputStream fin;
		HashMap<String, String> data = new HashMap<String, String>();
		
		try {
			// A missing file, as before the first write, or any read error makes the result null
			// rather than an empty map, so callers must check for null.
			fin = context.openFileInput("wifibell.dat");
			BufferedReader br = new BufferedReader(new InputStreamReader(fin));
			
			String info = null;
			String[] arrStr = null; 
			
			// each line is "key|value"
			while((info = br.readLine()) != null) {
				arrStr = info.split("\\|");
				// Lines without a value are skipped, e.g. "key|" splits to one field because split
				// drops trailing empties; fields after the second are ignored.
				if(arrStr.length > 1)
					data.put(arrStr[0], arrStr[1]);
			}
		    fin.close();
		} catch (FileNotFoundException e) {
			data = null; 
		} catch (IOException e) {
			data = null;
		}

		return data;
	}
	

	/**
	 * Overwrites the whole file, since MODE_PRIVATE does not append. Any Throwable, including one
	 * from write, returns false, and the file is closed either way.
	 */
	public static boolean writeFileInfo(Context context, String string) {
		boolean isSuccess = false;
		try (OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput("wifibell.dat", Context.MODE_PRIVATE))) {
	        out.write(string);
	        out.close();
	        isSuccess = true;
	    } catch (Throwable t) {
	    	isSuccess = false;
	    }
	    
	    return isSuccess;
	}

	public static boolean isDirectory(String dirPath) {
		boolean isSuccess = false;
		
		try {
			File fileDir = new File(dirPath);
			System.out.println("[fileDir isDirectory] >>>>>>>" + dirPath +":"+ fileDir.isDirectory());
			// A path with '/' uses mkdirs to create missing parents as well; the mkdir/mkdirs
			// results are not checked, so true means only that no exception was thrown.
			if(!fileDir.isDirectory()) {
				if (dirPath.indexOf("/") >= 0){
					fileDir.mkdirs();
				}else{
					fileDir.mkdir();
				}
			}
			File tmpDir = new File(dirPath); 
			System.out.println("[tmpDir isDirectory] >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "+tmpDir.isDirectory());
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
		}
		
		return isSuccess;
	}	
}
