/*
 * Downloads a suggestion's image off the UI thread. doInBackground keeps the first Suggestion in a
 * field and passes its image URL to saveBinary, which streams the bytes into a file under the
 * default icon folder and returns it. A URL or I/O failure is printed and gives a null result.
 */
package com.belrorix.shot.services;

import android.os.AsyncTask;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Suggestion;
import com.web.snap.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SuggestionImageService extends AsyncTask<Suggestion, Integer, File>{
	
	Suggestion suggestion;
	

	@Override
	protected void onPostExecute(File result) {
	}
	
	@Override
	protected File doInBackground(Suggestion... params) {
		if (params.length == 0){
			return null;
		}
		
		suggestion = params[0];
		File out = null;
		try {
			out = saveBinary(suggestion.getImage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}
	
	public File saveBinary (String _url) throws MalformedURLException, IOException
    {
       // A malformed URL throws here, before any file or folder is created.
       URL url = new URL (_url);
       File file = Util.toFilename(Application.DEFAULT_ICON_FOLDER, _url);
       
       file.getParentFile().mkdirs();
       // createNewFile returns false if the file already exists; the stream below then truncates
       // and overwrites it.
       file.createNewFile();
       
       try (InputStream is     = url.openStream ();
            OutputStream os    = new FileOutputStream (file)) {
          byte[] b           = new byte[2048];
          int length;

          while ((length = is.read(b)) != -1) {
             os.write(b, 0, length);
          }
       }
       return file;
    }
	
}
