/*
 * Extracts each entry of a zip file beneath a destination folder. Entries whose canonical path
 * would fall outside that folder are skipped.
 */
package launcher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {

	public static void process(String sourceFile, String destinationPath) throws IOException {

		byte[] buffer = new byte[1024];
		ZipInputStream zis = null;

		try {

			File folder = new File(destinationPath);
			// mkdir creates only the last folder level, so the parent of destinationPath must
			// already exist.
			if(!folder.exists())
				folder.mkdir();
			// The trailing separator keeps a sibling folder such as "/game2" from passing the
			// prefix check against "/game".
			String folderPath = folder.getCanonicalPath() + File.separator;

			zis = new ZipInputStream(new FileInputStream(sourceFile));
			ZipEntry ze = zis.getNextEntry();

			while(ze != null){

				String fileName = ze.getName();
				File newFile = new File(destinationPath + File.separator + fileName);

				// An entry named "../x" resolves above the folder and is skipped.
				if(!newFile.getCanonicalPath().startsWith(folderPath)){
					// entry would be written outside the destination folder, skip it
				} else if(ze.isDirectory()){
					new File(newFile.getParent()).mkdirs();
				} else {
					// File entries create their own parent folders, so nested files extract even
					// without directory entries.
					new File(newFile.getParent()).mkdirs();

					FileOutputStream fos = new FileOutputStream(newFile);

					int len;
					try {
						// zis.read returns only the current entry's bytes and ends at that entry's
						// end.
						while((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					} finally {
						fos.close();
					}
				}
				ze = zis.getNextEntry();
			}
			zis.closeEntry();

		} finally {
			if(zis != null)
				zis.close();
		}
	}
}
