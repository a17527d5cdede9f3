/*
 * Copies a class-loader resource to a file on disk, 4096 bytes at a time.
 */
package launcher.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	public void copy(String jarFilePath, String targetName) throws IOException {
		InputStream in = null;
		FileOutputStream out = null;
		byte[] buffer = new byte[4096];
		int length;

		try{
			in = getClass().getResourceAsStream(jarFilePath);
			if(in == null)
				throw new FileNotFoundException(jarFilePath);
			out = new FileOutputStream(new File(targetName));

			while((length = in.read(buffer)) > 0){
				out.write(buffer, 0, length);
			}
		} finally {
			if(in != null)
				in.close();
			if(out != null)
				out.close();
		}
	}
}
