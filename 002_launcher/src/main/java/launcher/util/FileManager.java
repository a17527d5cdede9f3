package launcher.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	public void copy(String jarFilePath, String targetName){
		InputStream in = null;
		FileOutputStream out = null;
		byte[] buffer = new byte[4096];
		int length;

		try{
			in = getClass().getResource(jarFilePath).openStream();
			out = new FileOutputStream(new File(targetName));

			while((length = in.read(buffer)) > 0){
				out.write(buffer, 0, length);
			}
		} catch(IOException e){
			e.printStackTrace();
		}

		try{
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
